// Stand-in for AndroidX PopupMenu: wraps the framework PopupMenu; the caller inflates into field mMenu and sets the
// item-click listener mMenuItemClickListener before show() shows it.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public final Context mContext;
    public final Menu mMenu;
    public OnMenuItemClickListener mMenuItemClickListener;
    private final android.widget.PopupMenu mPopup;

    public PopupMenu(Context context, View anchor) {
        mContext = context;
        mPopup = new android.widget.PopupMenu(context, anchor);
        mMenu = mPopup.getMenu();
    }

    public void show() {
        mPopup.setOnMenuItemClickListener(item -> mMenuItemClickListener != null
                && mMenuItemClickListener.onMenuItemClick(item));
        mPopup.show();
    }
}
