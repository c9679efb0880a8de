// Stand-in for SubsamplingScaleImageView's ImageSource (com.davemorrissey.labs.subscaleview.ImageSource).
package com.davemorrissey.labs.subscaleview;

import android.graphics.Bitmap;

public class ImageSource {
    public final Bitmap bitmap;

    public ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        // Null is accepted here; the library's bitmap() throws on null.
        return new ImageSource(bitmap);
    }
}
