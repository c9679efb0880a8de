/*
 * Draws a centred horizontal row of round dots, one per entered PIN digit. Each dot is 12dp wide
 * with 6dp margins on each side and uses the theme's primary text colour. update grows or shrinks
 * the row to the requested count, so callers only pass the current length. With indicatorType 2,
 * each new dot scales in over 150 ms.
 */
package com.torvevel.vault.keepsafe.external.pinlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots for the digits of a PinLockView, one dot per entered digit. With indicator type 2
 * each new dot grows in.
 */
public class IndicatorDots extends LinearLayout {

    public int indicatorType = 0;
    public int dotDiameter;
    public int dotSpacing;
    public int dotColor;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Sizes are given in dp and converted to pixels once here, so the dots look the same on
        // screens of any density; the minimum height keeps the row from collapsing when no digit
        // is entered.
        dotDiameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        dotSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        TypedArray themeColors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        dotColor = themeColors.getColor(0, Color.BLACK);
        themeColors.recycle();
        setMinimumHeight(dotDiameter);
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    /** Shows filledLength entered digits. */
    public void update(int filledLength) {
        // Extra dots are removed from the end first, then missing ones are added; for example,
        // update(3) after five digits removes the dots at indexes 4 and 3 and keeps the first
        // three.
        while (getChildCount() > filledLength) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < filledLength) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotDiameter, dotDiameter);
            params.setMargins(dotSpacing, 0, dotSpacing, 0);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(dotColor);
            dot.setBackground(drawable);
            addView(dot, params);
            if (indicatorType == 2) {
                dot.setScaleX(0f);
                dot.setScaleY(0f);
                dot.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }
    }
}
