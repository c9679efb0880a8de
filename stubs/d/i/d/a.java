// Stand-in for AndroidX ActivityCompat (d.i.d.a; androidx.core.app.ActivityCompat extends it): hands on to Activity.
package d.i.d;

import android.app.Activity;

public class a {

    /** shouldShowRequestPermissionRationale. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** requestPermissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
