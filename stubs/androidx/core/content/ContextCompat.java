// Stand-in for AndroidX ContextCompat under its real name: the same helpers as d.i.e.a.
package androidx.core.content;

import android.content.Context;

public class ContextCompat extends d.i.e.a {

    public static int checkSelfPermission(Context context, String permission) {
        return a(context, permission);
    }

    public static int getColor(Context context, int colorRes) {
        return a(context, colorRes);
    }
}
