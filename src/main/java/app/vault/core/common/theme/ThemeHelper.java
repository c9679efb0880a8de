package app.vault.core.common.theme;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The app has no theme setting of its own, so the theme applied is the one the manifest gives
 * the activity (or the application): the activity keeps its theme.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        try {
            int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            if (theme != 0) {
                activity.setTheme(theme);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ThemeHelper", "Activity not found: " + activity.getComponentName(), e);
        }
    }
}
