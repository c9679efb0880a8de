// Stand-in for AndroidX AppCompatActivity (d.b.k.n): a plain framework Activity whose "support" action bar is the
// framework action bar (or the Toolbar set with setSupportActionBar), wrapped in the ActionBar stand-in.
package d.b.k;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class n extends Activity {

    /** getSupportActionBar under its short name. */
    public a s() {
        return getSupportActionBar();
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(this);
    }
}
