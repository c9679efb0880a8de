package com.torvevel.vault.keepsafe.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the upload alarms MainActivity schedules and hands each one, with its action, to
 * FileUploadService.
 */
public class ApplicationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent work = new Intent(context, FileUploadService.class);
        work.setAction(intent.getAction());
        FileUploadService.enqueueUploadWork(context, work);
    }
}
