package app.vault.common.ui.dialogs.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.torvevel.vault.keepsafe.notetaking.colorpicker.ColorPickerPalette;

import app.colorpicker.ColorSwatchView;

/**
 * A dialog with a palette of colour swatches. Arguments: "title_id" (string resource), "columns"
 * and "size" (1 large swatches, 2 small). Picking a swatch tells onColourSelectedListener, marks
 * the new selection and closes the dialog.
 */
public class ColourPickerDialog extends DialogFragment implements ColorSwatchView.OnColorSelectedListener {

    public int[] colours;
    public int selectedColour;
    public ColorSwatchView.OnColorSelectedListener onColourSelectedListener;
    public boolean showing;

    public int titleResId;
    public int columns;
    public int size;
    public ColorPickerPalette palette;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleResId = getArguments().getInt("title_id");
            columns = getArguments().getInt("columns");
            size = getArguments().getInt("size");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        palette = new ColorPickerPalette(getActivity());
        palette.configure(size, columns, this);
        refreshPalette();

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        FrameLayout content = new FrameLayout(getActivity());
        content.setPadding(padding, padding, padding, padding);
        content.addView(palette, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(content);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        return builder.create();
    }

    /** Draws the colours with the current selection; before the dialog is built there is nothing to draw on. */
    public void refreshPalette() {
        if (palette != null && colours != null) {
            palette.drawPalette(colours, selectedColour);
        }
    }

    @Override
    public void onColorSelected(int colour) {
        if (onColourSelectedListener != null) {
            onColourSelectedListener.onColorSelected(colour);
        }
        if (colour != selectedColour) {
            selectedColour = colour;
            refreshPalette();
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }
}
