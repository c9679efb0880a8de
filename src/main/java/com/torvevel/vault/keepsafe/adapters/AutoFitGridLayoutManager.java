package com.torvevel.vault.keepsafe.adapters;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link GridLayoutManager} that derives its span count from the available space and the
 * given column size.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    /**
     * The size of one column in the same units as the computed space, not a number of columns;
     * setColumnCount only ever stores a positive value here.
     */
    public int columnCount;
    public boolean needsResize = true;

    /**
     * Initializes a new {@link AutoFitGridLayoutManager}, setting the column size that
     * will be used for calculating the span count.
     *
     * @param context    the application {@link Context}.
     * @param numColumns the size of one column, used to derive the span count.
     */
    public AutoFitGridLayoutManager(Context context, int numColumns) {
        super(context, 1);
        this.setColumnCount(numColumns);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The positive check stops a division by zero if columnCount was set directly to 0.
        if (this.needsResize && this.columnCount > 0) {

            int totalSpace;
            int padding;
            int orientation = this.getOrientation();

            // 1 is the vertical orientation
            if (orientation == 1) {
                totalSpace = getWidth() - getPaddingRight();
                padding = getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop();
                padding = getPaddingBottom();
            }

            // Integer division rounds down: 1080 space, 40 padding, 260 size gives 1040 / 260 = 4.
            int columnWidth = (totalSpace - padding) / this.columnCount;
            // At least 1, so a size larger than the available space passes 1 instead of 0.
            this.setSpanCount(Math.max(1, columnWidth));
            // Later passes skip the calculation until needsResize is set again, as setColumnCount
            // does for a new positive size.
            this.needsResize = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Sets the column size used to derive the span count; ignored unless positive and changed.
     *
     * @param numColumns the size of one column, used to derive the span count.
     */
    public void setColumnCount(int numColumns) {
        if (numColumns > 0 && numColumns != this.columnCount) {
            this.columnCount = numColumns;
            this.needsResize = true;
        }
    }
}
