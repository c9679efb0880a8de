// Stand-in for AndroidX Fragment: the framework android.app.Fragment under the AndroidX name. The framework already
// hands the result of a startActivityForResult made by a fragment back to that fragment's onActivityResult.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
