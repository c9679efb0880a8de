// Stand-in for Play Core's AppUpdateManager implementation (the library itself gives it an obfuscated name):
// a = the update service client (AppUpdateService), c = Context. startUpdateFlowForResult starts nothing, as no
// update is ever offered (false).
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManagerImpl implements AppUpdateManager {

    public final AppUpdateService a;
    public final Context c;
    public final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    public AppUpdateManagerImpl(AppUpdateService serviceClient, Context context) {
        a = serviceClient;
        c = context;
    }

    @Override
    public synchronized void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int updateType, Activity activity,
            int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
