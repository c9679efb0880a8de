// Stand-in for the yanzhenjie album Api21ItemDivider (com.yanzhenjie.album.widget.divider.Api21ItemDivider): spaces
// RecyclerView items by width x height and paints the gaps in the given colour.
package com.yanzhenjie.album.widget.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Api21ItemDivider extends RecyclerView.ItemDecoration {
    public final int width;
    public final int height;
    public final Paint paint = new Paint();

    public Api21ItemDivider(int color, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(width / 2, height / 2, width - width / 2, height - height / 2);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft() - width / 2, child.getTop() - height / 2, child.getRight() + width - width / 2, child.getTop(), paint);
            canvas.drawRect(child.getLeft() - width / 2, child.getBottom(), child.getRight() + width - width / 2, child.getBottom() + height - height / 2, paint);
            canvas.drawRect(child.getLeft() - width / 2, child.getTop(), child.getLeft(), child.getBottom(), paint);
            canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + width - width / 2, child.getBottom(), paint);
        }
    }
}
