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
 * A row of dots for the digits of a PinLockView. Indicator type 0 shows pinLength dots and fills
 * the entered ones; type 1 shows one dot per entered digit; type 2 does the same and lets each new
 * dot grow in.
 */
public class IndicatorDots extends LinearLayout {

    public int indicatorType = 0;
    public int pinLength = 15;
    public int dotDiameter;
    public int dotSpacing;
    public int dotColor;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        dotDiameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        dotSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        TypedArray themeColors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        dotColor = themeColors.getColor(0, Color.BLACK);
        themeColors.recycle();
        setMinimumHeight(dotDiameter);

        buildDots();
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        buildDots();
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
        buildDots();
    }

    /** Type 0 starts with pinLength empty dots, the other types with none. */
    public void buildDots() {
        removeAllViews();
        if (indicatorType == 0) {
            for (int i = 0; i < pinLength; i++) {
                addView(newDot(false));
            }
        }
    }

    /** Shows filledLength entered digits. */
    public void update(int filledLength) {
        if (indicatorType == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setBackground(dotDrawable(i < filledLength));
            }
        } else {
            while (getChildCount() > filledLength) {
                removeViewAt(getChildCount() - 1);
            }
            while (getChildCount() < filledLength) {
                View dot = newDot(true);
                addView(dot);
                if (indicatorType == 2) {
                    dot.setScaleX(0f);
                    dot.setScaleY(0f);
                    dot.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                }
            }
        }
    }

    public View newDot(boolean filled) {
        View dot = new View(getContext());
        LayoutParams params = new LayoutParams(dotDiameter, dotDiameter);
        params.setMargins(dotSpacing, 0, dotSpacing, 0);
        dot.setLayoutParams(params);
        dot.setBackground(dotDrawable(filled));
        return dot;
    }

    public GradientDrawable dotDrawable(boolean filled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (filled) {
            drawable.setColor(dotColor);
        } else {
            drawable.setStroke(Math.max(1, dotDiameter / 8), dotColor);
        }
        return drawable;
    }
}
