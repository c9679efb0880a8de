// Stand-in for SubsamplingScaleImageView (com.davemorrissey.labs.subscaleview): an ImageView showing an image source
// fitted to the view.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(ImageSource imageSource) {
        setImageBitmap(imageSource.bitmap);
    }
}
