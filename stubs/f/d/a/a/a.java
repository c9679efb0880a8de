// Stand-in for SubsamplingScaleImageView's ImageSource (f.d.a.a.a).
package f.d.a.a;

import android.graphics.Bitmap;

public class a {
    public final Bitmap bitmap;

    public a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** bitmap(Bitmap) */
    public static a a(Bitmap bitmap) {
        return new a(bitmap);
    }
}
