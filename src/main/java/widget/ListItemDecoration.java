/*
 * Reserves a gap under every list row and paints a light-grey bar into it. getItemOffsets adds
 * dividerHeight of bottom space to each child. onDraw, which runs beneath the rows, fills that gap
 * from the list's left padding to its right padding.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin divider line under every row of a list.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();
    public final int dividerHeight;

    public ListItemDecoration(Context context) {
        // Converts 1dp to pixels. The cast rounds down, but the result is never below 1, so a
        // 0.75-density screen still gets a 1-pixel line.
        dividerHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
