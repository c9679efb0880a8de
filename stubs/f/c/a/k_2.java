// Stand-in for Glide RequestManager (f.c.a.k_2): starts drawable or bitmap requests for one context.
package f.c.a;

import android.content.Context;

public class k_2 {
    public final Context context;

    public k_2(Context context) {
        this.context = context;
    }

    /** load(String) as a drawable */
    public j_2 a(String model) {
        return c().a(model);
    }

    /** asBitmap() */
    public j_2 b() {
        return new j_2(context, true);
    }

    /** asDrawable() */
    public j_2 c() {
        return new j_2(context, false);
    }
}
