// Stand-in for AndroidX ContextCompat: hands on to Context.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // A null permission goes straight to Context.checkPermission here, while the library
        // rejects it first.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
