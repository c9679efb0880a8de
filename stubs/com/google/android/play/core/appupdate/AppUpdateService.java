// Stand-in for Play Core's update service client (the library itself gives it an obfuscated name), which
// AppUpdateManager's getAppUpdateInfo() and completeUpdate() hand on to with the package name. There is no Play Store
// here, so it offers no update: getAppUpdateInfo(pkg) succeeds with updateAvailability 1 (UPDATE_NOT_AVAILABLE) and
// installStatus 0 (UNKNOWN); completeUpdate(pkg) fails, as there is no downloaded update to install.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class AppUpdateService {

    public AppUpdateService(Context context) {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo(String packageName) {
        return Task.forResult(new AppUpdateInfoImpl(1, 0));
    }

    public Task<Void> completeUpdate(String packageName) {
        return Task.forException(new IllegalStateException("No downloaded update to install for " + packageName));
    }
}
