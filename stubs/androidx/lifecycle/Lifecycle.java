// Stand-in for AndroidX Lifecycle: the lifecycle states, the lifecycle events the process lifecycle moves through,
// and adding observers.
package androidx.lifecycle;

public abstract class Lifecycle {

    public enum State {
        INITIALIZED, CREATED, STARTED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public enum Event {
        ON_CREATE, ON_START, ON_STOP
    }

    public abstract void addObserver(LifecycleObserver observer);
}
