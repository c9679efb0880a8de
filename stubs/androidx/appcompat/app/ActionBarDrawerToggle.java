// Stand-in for AndroidX ActionBarDrawerToggle, Toolbar form: the toolbar's navigation button shows the drawer icon
// (DrawerArrowDrawable) and opens/closes the start drawer; drawer events move the icon between its two shapes. The
// fields the app's inlined syncState reads are public under the library's own field names.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    /** The side of the toggle that shows the indicator. */
    public interface Delegate {
        boolean isNavigationVisible();

        void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes);
    }

    /** The toolbar form of the Delegate. */
    static class ToolbarCompatDelegate implements Delegate {
        private final Toolbar mToolbar;

        ToolbarCompatDelegate(Toolbar toolbar) {
            mToolbar = toolbar;
        }

        @Override
        public boolean isNavigationVisible() {
            return true;
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            mToolbar.setNavigationIcon(upDrawable);
            if (contentDescRes == 0) {
                mToolbar.setNavigationContentDescription(null);
            } else {
                mToolbar.setNavigationContentDescription(contentDescRes);
            }
        }
    }

    public final Delegate mActivityImpl;
    public final DrawerLayout mDrawerLayout;
    public DrawerArrowDrawable mSlider;
    public boolean mDrawerIndicatorEnabled = true;
    public final int mOpenDrawerContentDescRes;
    public final int mCloseDrawerContentDescRes;
    public boolean mWarnedForDisplayHomeAsUp;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivityImpl = new ToolbarCompatDelegate(toolbar);
        mDrawerLayout = drawerLayout;
        mSlider = new DrawerArrowDrawable(toolbar.getContext());
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
        // Toggles on isDrawerOpen alone; the library also respects the drawer's lock mode and,
        // with the indicator disabled, calls a separately set navigation listener.
        toolbar.setNavigationOnClickListener(v -> {
            if (mDrawerIndicatorEnabled) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /** 0 = drawer icon, 1 = arrow. */
    public void setPosition(float position) {
        // The library also mirrors the arrow at positions 0 and 1; this stub only sets the
        // progress.
        mSlider.setProgress(position);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        setPosition(Math.min(1.0F, Math.max(0.0F, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1.0F);
        if (mDrawerIndicatorEnabled) {
            // Also sets the icon, whereas the library's onDrawerOpened and onDrawerClosed change
            // only the content description.
            mActivityImpl.setActionBarUpIndicator(mSlider, mCloseDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0.0F);
        if (mDrawerIndicatorEnabled) {
            mActivityImpl.setActionBarUpIndicator(mSlider, mOpenDrawerContentDescRes);
        }
    }
}
