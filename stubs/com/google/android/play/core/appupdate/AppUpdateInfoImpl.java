// Stand-in for Play Core's AppUpdateInfo implementation (the library itself gives it an obfuscated name). No update
// is offered here, so isUpdateTypeAllowed allows none.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfoImpl extends AppUpdateInfo {

    public final int updateAvailability;
    public final int installStatus;

    public AppUpdateInfoImpl(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    @Override
    public int updateAvailability() {
        return updateAvailability;
    }

    @Override
    public int installStatus() {
        return installStatus;
    }

    @Override
    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }
}
