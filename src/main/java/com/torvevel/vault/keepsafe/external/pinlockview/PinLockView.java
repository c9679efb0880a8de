package com.torvevel.vault.keepsafe.external.pinlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pinlock.keypad.GridSpacingItemDecoration;
import app.pinlock.keypad.KeypadStyle;
import app.pinlock.keypad.PinListener;
import app.pinlock.keypad.PinPadAdapter;

/**
 * A number pad in a 3-column grid (PinPadAdapter) that collects a pin of up to pinLength digits.
 * The keys themselves edit pin through the handlers installed into the adapter; the listener is
 * told about every change. XML: app:pinLength (default 15), app:showSubmit (default false).
 */
public class PinLockView extends RecyclerView {

    public String pin = "";
    public int pinLength = 15;
    public PinPadAdapter adapter;
    public PinListener pinListener;
    public IndicatorDots pinIndicator;
    public KeypadStyle keypadStyle;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean showSubmit = false;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("pinLength".equals(name)) {
                    pinLength = attrs.getAttributeIntValue(i, pinLength);
                } else if ("showSubmit".equals(name)) {
                    showSubmit = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }

        TypedArray themeColors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int textColor = themeColors.getColor(0, Color.BLACK);
        themeColors.recycle();

        // KeypadStyle.setButtonSize does not store the size, so the fields are written directly.
        keypadStyle = new KeypadStyle();
        keypadStyle.textColor = textColor;
        keypadStyle.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
        keypadStyle.buttonSize = dp(64);
        keypadStyle.deleteIconSize = dp(32);
        keypadStyle.submitIconSize = dp(32);
        keypadStyle.iconTint = Color.GRAY;
        keypadStyle.showDelete = true;
        keypadStyle.showSubmit = showSubmit;

        adapter = new PinPadAdapter(context);
        adapter.style = keypadStyle;
        adapter.numberListener = new PinNumberHandler(this);
        adapter.deleteListener = new PinDeleteHandler(this);
        adapter.submitListener = new PinSubmitHandler(this);

        setLayoutManager(new GridLayoutManager(context, 3));
        addItemDecoration(new GridSpacingItemDecoration(dp(16), dp(8), 3, false));
        setAdapter(adapter);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        pinIndicator = indicatorDots;
    }

    public boolean hasPinIndicator() {
        return pinIndicator != null;
    }

    public void setPinLockListener(PinListener pinListener) {
        this.pinListener = pinListener;
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    /**
     * With the delete key shown a full pin is kept (further digits report it complete again);
     * without it the pin starts over.
     */
    public boolean shouldKeepPin() {
        return keypadStyle.isShowDelete();
    }

    /** Clears the pin, hides the delete key and empties the indicator. */
    public void resetPinLockView() {
        pin = "";
        adapter.filledCount = 0;
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
        if (hasPinIndicator()) {
            pinIndicator.update(0);
        }
    }

    public void resetPin() {
        resetPinLockView();
    }

    /** The delete key has removed the last digit. */
    public void onPinCleared() {
        pin = "";
    }

    public static class PinNumberHandler implements PinPadAdapter.NumberListener {
        public PinLockView pinLockView;

        public PinNumberHandler(PinLockView pinLockView) {
            this.pinLockView = pinLockView;
        }
    }

    public static class PinDeleteHandler implements PinPadAdapter.DeleteListener {
        public PinLockView pinLockView;

        public PinDeleteHandler(PinLockView pinLockView) {
            this.pinLockView = pinLockView;
        }
    }

    public static class PinSubmitHandler implements PinPadAdapter.SubmitListener {
        public PinLockView pinLockView;

        public PinSubmitHandler(PinLockView pinLockView) {
            this.pinLockView = pinLockView;
        }
    }
}
