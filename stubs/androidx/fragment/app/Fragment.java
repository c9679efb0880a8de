// Stand-in for AndroidX Fragment: the framework android.app.Fragment under the AndroidX name. The framework already
// hands the result of a startActivityForResult made by a fragment back to that fragment's onActivityResult.
package androidx.fragment.app;

import android.app.Activity;

public class Fragment extends android.app.Fragment {

    /** The activity this fragment is attached to (getActivity). */
    public Activity getLifecycleActivity() {
        return getActivity();
    }
}
