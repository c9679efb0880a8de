// Stand-in for AndroidX ActionBarDrawerToggle (d.b.k.c_2), Toolbar form: the toolbar's navigation button shows the
// drawer icon (d.b.m.a.d_2) and opens/closes the start drawer; drawer events move the icon between its two shapes.
package d.b.k;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import d.b.m.a.d_2;

public class c_2 implements DrawerLayout.DrawerListener {

    /** The toolbar side of the toggle (ActionBarDrawerToggle's ToolbarCompatDelegate). */
    public static class ToolbarCompatDelegate {
        private final Toolbar toolbar;

        ToolbarCompatDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** isNavigationVisible. */
        public boolean a() {
            return true;
        }

        /** setActionBarUpIndicator. */
        public void a(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(null);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }
    }

    public final ToolbarCompatDelegate a;
    public final DrawerLayout b;
    public d_2 c;
    /** drawerIndicatorEnabled. */
    public boolean e = true;
    /** Open / close drawer content descriptions. */
    public final int f;
    public final int g;
    /** warnedForDisplayHomeAsUp. */
    public boolean i;

    public c_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
               int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        a = new ToolbarCompatDelegate(toolbar);
        b = drawerLayout;
        c = new d_2(toolbar.getContext());
        f = openDrawerContentDescRes;
        g = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(v -> {
            if (e) {
                if (b.e(Gravity.START)) {
                    b.a(Gravity.START);
                } else {
                    b.openDrawer(Gravity.START);
                }
            }
        });
    }

    /** setPosition: 0 = drawer icon, 1 = arrow. */
    public void a(float position) {
        c.setProgress(position);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        a(Math.min(1.0F, Math.max(0.0F, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(1.0F);
        if (e) {
            a.a(c, g);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        a(0.0F);
        if (e) {
            a.a(c, f);
        }
    }
}
