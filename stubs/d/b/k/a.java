// Stand-in for AndroidX ActionBar (d.b.k.a; androidx.appcompat.app.ActionBar extends it): wraps the framework
// action bar of the activity.
package d.b.k;

public class a {
    private final android.app.ActionBar bar;

    public a(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void c(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setElevation. */
    public void a(float elevation) {
        bar.setElevation(elevation);
    }
}
