// Stand-in for AndroidX ProcessLifecycleOwner (d.p.t): static field k is the one instance (see
// androidx.lifecycle.ProcessLifecycleOwner); its field h is the process lifecycle registry.
package d.p;

import androidx.lifecycle.ProcessLifecycleOwner;

public class t extends ProcessLifecycleOwner {
    public static final t k = new t();
}
