// Stand-in for Material Snackbar: a bar (field c, holding a SnackbarContentLayout) added at the bottom of the nearest
// content FrameLayout when shown (h()), and removed after its duration unless LENGTH_INDEFINITE, or when dismissed.
package com.google.android.material.snackbar;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import f.h.b.c.w.h_2;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** The bar's view. */
    public final ViewGroup c;
    /** hasAction. */
    public boolean n;
    private final FrameLayout parent;
    private final int duration;
    private final Runnable dismissRunnable = this::dismiss;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        FrameLayout bar = new FrameLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setClickable(true);
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext());
        content.getMessageView().setText(text);
        bar.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        c = bar;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /** make. */
    public static Snackbar a(View view, CharSequence text, int duration) {
        return make(view, text, duration);
    }

    /** The android.R.id.content FrameLayout above the view, else the outermost FrameLayout. */
    private static FrameLayout findSuitableParent(View view) {
        FrameLayout fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (FrameLayout) view;
                }
                fallback = (FrameLayout) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Button action = ((SnackbarContentLayout) c.getChildAt(0)).getActionView();
        if (TextUtils.isEmpty(text) || listener == null) {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
            n = false;
        } else {
            n = true;
            action.setVisibility(View.VISIBLE);
            action.setText(text);
            action.setOnClickListener(new h_2(this, listener));
        }
        return this;
    }

    /** show. */
    public void h() {
        if (c.getParent() == null) {
            parent.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        c.removeCallbacks(dismissRunnable);
        if (duration != LENGTH_INDEFINITE) {
            c.postDelayed(dismissRunnable,
                    duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        c.removeCallbacks(dismissRunnable);
        if (c.getParent() == parent) {
            parent.removeView(c);
        }
    }
}
