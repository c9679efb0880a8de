// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert.SweetAlertDialog): a Dialog built in Java with an icon (by
// alert type or custom image), a progress wheel (PROGRESS_TYPE), title and content TextViews, an optional custom
// view, and cancel / confirm Buttons. A button with a listener calls it and leaves the dialog open; without one it
// dismisses the dialog.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public int alertType;
    public int customImageResource;
    public final ImageView iconView;
    public final ProgressBar progressBar;
    public final ProgressHelper progressHelper;
    public final TextView titleTextView;
    public final TextView contentTextView;
    public final FrameLayout customViewContainer;
    public final Button cancelButton;
    public final Button confirmButton;
    public OnSweetClickListener cancelClickListener;
    public OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        iconView = new ImageView(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressHelper = new ProgressHelper(progressBar);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.DKGRAY);
        titleTextView.setGravity(Gravity.CENTER);
        contentTextView = new TextView(context);
        contentTextView.setTextSize(15);
        contentTextView.setTextColor(Color.GRAY);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setVisibility(View.GONE);
        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(View.GONE);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.addView(iconView);
        root.addView(progressBar);
        ViewGroup.LayoutParams wide = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(titleTextView, wide);
        root.addView(contentTextView, new LinearLayout.LayoutParams(wide));
        root.addView(customViewContainer, new LinearLayout.LayoutParams(wide));
        root.addView(buttons, new LinearLayout.LayoutParams(wide));
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changeAlertType(alertType);
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        int icon = 0;
        switch (alertType) {
            case ERROR_TYPE:
                icon = android.R.drawable.ic_delete;
                break;
            case SUCCESS_TYPE:
                icon = android.R.drawable.checkbox_on_background;
                break;
            case WARNING_TYPE:
                icon = android.R.drawable.ic_dialog_alert;
                break;
            case CUSTOM_IMAGE_TYPE:
                icon = customImageResource;
                break;
        }
        iconView.setImageResource(icon);
        iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleTextView.setText(text);
        titleTextView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentTextView.setText(text);
        contentTextView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        customImageResource = resourceId;
        if (alertType == CUSTOM_IMAGE_TYPE) {
            changeAlertType(CUSTOM_IMAGE_TYPE);
        }
        return this;
    }

    public SweetAlertDialog setCustomView(View view) {
        customViewContainer.removeAllViews();
        if (view != null) {
            customViewContainer.addView(view);
        }
        customViewContainer.setVisibility(view != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelButton(String text, OnSweetClickListener listener) {
        cancelClickListener = listener;
        return setCancelText(text);
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
