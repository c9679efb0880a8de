// Stand-in for AndroidX ActivityCompat: hands on to Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Always asks the Activity; the library first checks the API level.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
