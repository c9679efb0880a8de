/*
 * A FrameLayout that caps its measured height. The constructor turns two optional attributes and
 * the display height into one pixel limit. onMeasure clamps the incoming height spec to that limit
 * before normal FrameLayout measuring.
 */
package com.torvevel.vault.keepsafe.filepicker;

import styles.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MaxHeightLayout extends FrameLayout {

    /**
     * Fraction of the display height used as the cap. The constructor then overwrites maxHeight
     * with the final limit in pixels.
     */
    public float maxHeightRatio = 0.6f;
    public float  maxHeight=0;

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.maxHeightLayout);
        int count = ta.getIndexCount();
        for (int i=0; i<count; i++){
            final int attrIdx = ta.getIndex(i);
            // Index 1 is the height ratio, index 0 the absolute max height
            if (attrIdx==1){
                maxHeightRatio = ta.getFloat(attrIdx, 0.6f);
            }else if (attrIdx==0){
                maxHeight = ta.getDimension(attrIdx, 0);
            }
        }
        ta.recycle();
        // With no positive absolute limit, the cap is the ratio times the display height;
        // otherwise it is the smaller of the two. For example, a 2000 px display, ratio 0.6 and an
        // 800 px attribute give min(800, 1200) = 800.
        maxHeight = maxHeight<=0 ? maxHeightRatio *((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                : Math.min(maxHeight,maxHeightRatio *((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // All three modes are clamped the same way and keep their mode, so an EXACTLY 1500 spec
        // with an 800 cap becomes EXACTLY 800.
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSize <= maxHeight ?heightSize :(int)maxHeight;
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = heightSize <= maxHeight ? heightSize : (int)maxHeight;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = heightSize <= maxHeight ?heightSize : (int)maxHeight;
        }
        int finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }
}
