// Stand-in for AndroidX ViewCompat (d.i.l.r).
package d.i.l;

import android.view.View;

public class r {

    /** hasOverlappingRendering. */
    public static boolean u(View view) {
        return view.hasOverlappingRendering();
    }
}
