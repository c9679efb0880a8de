// Stand-in for AndroidX GridLayoutManager: a vertical grid of spanCount equal columns, filled row by row.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Each item takes one column; the library also lets a SpanSizeLookup widen items.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount;
            requestLayout();
        }
    }

    @Override
    int columns() {
        return spanCount;
    }
}
