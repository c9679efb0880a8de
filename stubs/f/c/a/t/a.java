// Stand-in for Glide AndroidResourceSignature (f.c.a.t.a): a Key. The stand-in Glide keeps no cache for a key to
// tell versions apart in, so the key carries nothing.
package f.c.a.t;

import android.content.Context;

public class a implements f.c.a.n.f {

    /** obtain(Context) */
    public static a a(Context context) {
        return new a();
    }
}
