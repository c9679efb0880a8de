// Stand-in for Play Core's AppUpdateInfo (com.google.android.play.core.appupdate.AppUpdateInfo): updateAvailability()
// (1 none, 2 available), installStatus() (0 unknown, 11 downloaded), isUpdateTypeAllowed(updateType) (0 immediate,
// 1 flexible). The implementation is AppUpdateInfoImpl.
package com.google.android.play.core.appupdate;

public abstract class AppUpdateInfo {

    public abstract int updateAvailability();

    public abstract int installStatus();

    public abstract boolean isUpdateTypeAllowed(int updateType);
}
