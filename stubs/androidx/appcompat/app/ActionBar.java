// Stand-in for AndroidX ActionBar under its real name: the same type as d.b.k.a (see there).
package androidx.appcompat.app;

public class ActionBar extends d.b.k.a {

    public ActionBar(android.app.ActionBar bar) {
        super(bar);
    }
}
