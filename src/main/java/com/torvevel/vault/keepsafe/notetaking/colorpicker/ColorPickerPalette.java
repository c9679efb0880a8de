package com.torvevel.vault.keepsafe.notetaking.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.torvevel.vault.keepsafe.R;

import app.colorpicker.ColorSwatchView;

/**
 * A color picker custom view which creates a grid of color squares. The number of squares per
 * row and their size are set through {@link #configure}.
 */
public class ColorPickerPalette extends TableLayout {

    public int swatchSize;
    public int swatchMargins;
    public int columns;

    public ColorSwatchView.OnColorSelectedListener colorSelectedListener;

    /**
     * Clears the table and rebuilds it from colors. A null array returns early and leaves the
     * current swatches in place. It relies on configure having set swatchSize, swatchMargins and
     * columns. Rows alternate direction. With 4 columns and 6 colors, row 0 shows 0 1 2 3, and row
     * 1 shows blank blank 5 4.
     */
    public void drawPalette(int[] colors, int selectedColor) {
        if (colors == null) {
            return;
        }

        this.removeAllViews();

        int tableElements = 0;

        int rowNumber = 0;

        TableRow row = new TableRow(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);


        // Fills the table with the appropriate colors
        for (int color : colors) {

            // Every entry equal to selectedColor is marked selected, so a color listed twice gets
            // two marked swatches.
            FrameLayout colorSwatch = new ColorSwatchView(getContext(), color, color == selectedColor, colorSelectedListener);
            TableRow.LayoutParams swatchParams = new TableRow.LayoutParams(swatchSize, swatchSize);
            swatchParams.setMargins(swatchMargins, swatchMargins, swatchMargins, swatchMargins);
            colorSwatch.setLayoutParams(swatchParams);

            // Odd rows are filled in reverse order
            if (rowNumber % 2 == 0) {
                row.addView(colorSwatch);
            } else {
                row.addView(colorSwatch, 0);
            }
            tableElements++;

            // Breaks into rows
            if (tableElements == columns) {
                addView(row);
                row = new TableRow(getContext());
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);
                tableElements = 0;
                rowNumber++;
            }
        }

        // Appropriately pads blank squares at the end
        if (tableElements > 0) {
            while (tableElements != columns) {
                ImageView blankSwatch = new ImageView(getContext());
                TableRow.LayoutParams swatchParams = new TableRow.LayoutParams(swatchSize, swatchSize);
                swatchParams.setMargins(swatchMargins, swatchMargins, swatchMargins, swatchMargins);
                blankSwatch.setLayoutParams(swatchParams);
                if (rowNumber % 2 == 0) {
                    row.addView(blankSwatch);
                } else {
                    row.addView(blankSwatch, 0);
                }
                tableElements++;
            }
            addView(row);
        }
    }

    public ColorPickerPalette(Context context) {
        super(context);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initialize the size, columns, and listener. A size of 1 selects the large swatches, any
     * other value the small ones. The listener is handed to every color swatch.
     */
    public void configure(int size, int columns, ColorSwatchView.OnColorSelectedListener colorSelectedListener) {

        this.columns = columns;

        Resources res = getResources();
        // Only 1 picks the large dimensions. Any other value, including 0, picks the small ones.
        if (size == 1) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            swatchMargins = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            swatchMargins = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }

        this.colorSelectedListener = colorSelectedListener;
    }

    public void setColors(int[] colors, int selectedColor) {
        drawPalette(colors, selectedColor);
    }
}
