// Stand-in for AndroidX PopupMenu (d.b.q.l0): wraps the framework PopupMenu; the caller inflates into field b and
// sets the item-click listener d_5 before b() shows it.
package d.b.q;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class l0 {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public final Context a_4;
    public final Menu b;
    public OnMenuItemClickListener d_5;
    private final PopupMenu popup;

    public l0(Context context, View anchor) {
        a_4 = context;
        popup = new PopupMenu(context, anchor);
        b = popup.getMenu();
    }

    /** show. */
    public void b() {
        popup.setOnMenuItemClickListener(item -> d_5 != null && d_5.onMenuItemClick(item));
        popup.show();
    }
}
