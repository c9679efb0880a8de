// Stand-in for AndroidX ProcessLifecycleOwner: one instance (get()), attached by the application's onCreate
// (MultiDexApplication); it counts started activities; the first start moves the process lifecycle to STARTED
// (ON_START), the last stop back to CREATED (ON_STOP).
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ProcessLifecycleOwner {
    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    /** The process lifecycle. */
    public LifecycleRegistry mRegistry = new LifecycleRegistry();
    private int startedCounter;

    private ProcessLifecycleOwner() {
    }

    public static ProcessLifecycleOwner get() {
        return sInstance;
    }

    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    /** Called once per process start, from the application's onCreate. */
    public void attach(Application application) {
        mRegistry = new LifecycleRegistry();
        startedCounter = 0;
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++startedCounter == 1) {
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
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
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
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
