// Stand-in for AndroidX LinearLayoutManager: a vertical list, one item per row (the app uses no other orientation).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    private final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recyclerView != null) {
            recyclerView.layoutItems(columns());
        }
    }

    int columns() {
        return 1;
    }
}
