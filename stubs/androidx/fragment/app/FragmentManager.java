// Stand-in for AndroidX FragmentManager: wraps the activity's framework FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(Activity activity) {
        this.manager = activity.getFragmentManager();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
