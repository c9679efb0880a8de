// Stand-in for Glide (f.c.a.b ≈ com.bumptech.glide.Glide): with(..) hands out a request manager for the context.
package f.c.a;

import android.app.Activity;
import android.content.Context;

public class b {

    /** with(Activity) */
    public static k_2 a(Activity activity) {
        return new k_2(activity);
    }

    /** with(Context) */
    public static k_2 b(Context context) {
        return new k_2(context);
    }
}
