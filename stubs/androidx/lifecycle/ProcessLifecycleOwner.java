// Stand-in for AndroidX ProcessLifecycleOwner (d.p.t extends it and holds the instance): attached by the application
// (d.t.b.onCreate), it counts started activities; the first start moves the process lifecycle to STARTED (ON_START),
// the last stop back to CREATED (ON_STOP).
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ProcessLifecycleOwner {
    /** The process lifecycle. */
    public LifecycleRegistry h = new LifecycleRegistry();
    private int startedCounter;

    protected ProcessLifecycleOwner() {
    }

    public static ProcessLifecycleOwner get() {
        return d.p.t.k;
    }

    public Lifecycle getLifecycle() {
        return h;
    }

    /** Called once per process start, from the application's onCreate. */
    public void attach(Application application) {
        h = new LifecycleRegistry();
        startedCounter = 0;
        h.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++startedCounter == 1) {
                    h.handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedCounter == 0) {
                    h.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
