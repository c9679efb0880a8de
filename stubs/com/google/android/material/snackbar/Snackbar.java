// Stand-in for Material Snackbar: a bar (field view, holding a SnackbarContentLayout) added at the bottom of the
// activity's content FrameLayout when shown, and removed after LENGTH_LONG (unless LENGTH_INDEFINITE) or when dismissed.
// view and hasAction are public: MainActivity inlines setAction.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;

    public final ViewGroup view;
    public boolean hasAction;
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
        view = bar;
    }

    /** Every caller passes the activity's content FrameLayout (android.R.id.content), which takes the bar. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar((FrameLayout) view, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /** The callers' bars are LENGTH_LONG or LENGTH_INDEFINITE. */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration == LENGTH_LONG) {
            view.postDelayed(dismissRunnable, 2750);
        }
    }

    public void dismiss() {
        parent.removeView(view);
    }
}
