// Stand-in for AndroidX ActivityCompat under its real name: the same helpers as d.i.d.a.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat extends d.i.d.a {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return a(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        a(activity, permissions, requestCode);
    }
}
