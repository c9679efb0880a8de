// Stand-in for AndroidX MultiDexApplication (d.t.b): a plain Application (no multidex needed on the host) that
// attaches the process lifecycle (ProcessLifecycleOwner) to its activities.
package d.t;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

public class b extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().attach(this);
    }
}
