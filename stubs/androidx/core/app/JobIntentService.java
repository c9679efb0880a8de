// Stand-in for AndroidX JobIntentService: a started Service whose intents (from startService or enqueueWork) are
// handed to onHandleWork one at a time on a single background thread shared by all such services.
package androidx.core.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {
    private static final ExecutorService WORK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JobIntentService");
        thread.setDaemon(true);
        return thread;
    });

    public static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        context.startService(new Intent(work).setComponent(component));
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WORK_EXECUTOR.execute(() -> onHandleWork(intent));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
