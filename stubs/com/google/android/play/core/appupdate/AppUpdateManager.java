// Stand-in for Play Core's AppUpdateManager (com.google.android.play.core.appupdate.AppUpdateManager); its
// implementation is AppUpdateManagerImpl.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Unlike the library's interface, this has no getAppUpdateInfo() or completeUpdate().
 */
public interface AppUpdateManager {

    void registerListener(InstallStateUpdatedListener listener);

    void unregisterListener(InstallStateUpdatedListener listener);

    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException;
}
