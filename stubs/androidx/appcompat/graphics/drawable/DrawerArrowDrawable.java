// Stand-in for AndroidX DrawerArrowDrawable: draws the three-bar drawer icon, which turns into a
// back arrow as the progress goes from 0 (closed) to 1 (open).
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int size;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Fixed at 24dp here, whereas the library reads the size and color from the theme's drawer
        // arrow style.
        size = Math.round(24 * density);
        TypedValue value = new TypedValue();
        int color = 0xFFFFFFFF;
        if (context.getTheme().resolveAttribute(android.R.attr.colorControlNormal, value, true)) {
            color = value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    /**
     * The library also rotates the icon while it turns into the arrow; this stub only moves the
     * bar ends.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float unit = bounds.width() / 24f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float barHalf = 9 * unit;
        float gap = 6 * unit;
        // Bars: the middle one stays, the outer ones fold towards its left end to form the arrow head.
        float arrowHalf = barHalf - progress * 2 * unit;
        float headX = cx - arrowHalf;
        path.rewind();
        path.moveTo(cx - arrowHalf, cy);
        path.lineTo(cx + arrowHalf, cy);
        for (int sign = -1; sign <= 1; sign += 2) {
            float startX = cx - barHalf + progress * (headX - (cx - barHalf));
            float startY = cy + sign * gap * (1 - progress);
            float endX = cx + barHalf - progress * (cx + barHalf - (headX + 6 * unit));
            float endY = cy + sign * (gap - progress * (gap - 6 * unit));
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
