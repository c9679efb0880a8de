/*
 * Adds gaps around the items of a RecyclerView grid. The horizontal spacing is split between
 * neighbouring columns so that every column gets the same total width. With includeEdge the outer
 * edges also get the full spacing; without it only the inner gutters do.
 */
package app.pinlock.keypad;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final int verticalSpacing;
    public final boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, int verticalSpacing,
                                     int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {

            // This uses integer division. With spacing 30 and spanCount 3, columns 0, 1 and 2 get
            // left/right offsets of 30/10, 20/20 and 10/30, so each inner gap adds up to 30.
            outRect.left =
                    spacing - column
                            * spacing / spanCount; //Spacing - column * (1f / spanCount) * spacing

            outRect.right =
                    (column + 1) * spacing
                            / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) // top edge
                outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // In the same example without edges, the offsets are 0/20, 10/10 and 20/0, which
            // leaves the outer edges flush and the inner gaps at 30.
            outRect.left =
                    column * spacing
                            / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right =
                    spacing
                            - (column + 1) * spacing
                            / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            // Only rows after the first get a top gap, so no space appears above the grid.
            if (position >= spanCount)
                outRect.top = verticalSpacing; // item top
        }
    }
}
