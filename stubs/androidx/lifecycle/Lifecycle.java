// Stand-in for AndroidX Lifecycle under its real name: the same type as d.p.g_2 (its State is the inherited nested
// type b), plus the lifecycle events the process lifecycle moves through.
package androidx.lifecycle;

public abstract class Lifecycle extends d.p.g_2 {

    public enum Event {
        ON_CREATE, ON_START, ON_STOP
    }
}
