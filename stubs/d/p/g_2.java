// Stand-in for AndroidX Lifecycle (d.p.g_2; androidx.lifecycle.Lifecycle extends it): the lifecycle states (nested b
// = State) and adding observers.
package d.p;

import androidx.lifecycle.LifecycleObserver;

public abstract class g_2 {

    /** Lifecycle.State. */
    public enum b {
        INITIALIZED, CREATED, STARTED;

        /** isAtLeast. */
        public boolean a(b state) {
            return compareTo(state) >= 0;
        }
    }

    public abstract void addObserver(LifecycleObserver observer);
}
