// Stand-in for AndroidX FragmentTransaction: wraps a framework FragmentTransaction under the obfuscated method names.
package androidx.fragment.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace(containerViewId, fragment, tag) */
    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }
}
