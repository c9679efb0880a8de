// Stand-in for AndroidX MultiDexApplication: a plain Application (no multidex needed on the host) that attaches the
// process lifecycle (ProcessLifecycleOwner) to its activities.
package androidx.multidex;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

public class MultiDexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().attach(this);
    }
}
