// Stand-in for AndroidX ContextCompat (d.i.e.a; androidx.core.content.ContextCompat extends it): hands on to Context.
package d.i.e;

import android.content.Context;
import android.os.Process;

public class a {

    /** getColor. */
    public static int a(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
