// Stand-in for PatternLockView (com.andrognito.patternlockview.PatternLockView): an n x n grid of dots (3 x 3 unless
// setDotCount) that turns a touch drag into the ordered list of dots passed through (dots skipped over on a straight
// line are taken in between), drawn in the correct-state colour; listeners hear start, progress, completion on finger
// up and clearing.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** One dot of the grid. */
    public static class Dot {
        public final int row;
        public final int column;
        public final int dotCount;

        public Dot(int row, int column, int dotCount) {
            this.row = row;
            this.column = column;
            this.dotCount = dotCount;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Dot && ((Dot) other).row == row && ((Dot) other).column == column;
        }

        @Override
        public int hashCode() {
            return row * dotCount + column;
        }
    }

    public int dotCount = 3;
    public int normalStateColor = Color.DKGRAY;
    public int correctStateColor = Color.DKGRAY;
    public final List<Dot> pattern = new ArrayList<>();
    public final List<PatternLockViewListener> listeners = new ArrayList<>();
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean inProgress;
    public float lastX;
    public float lastY;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        pattern.clear();
        requestLayout();
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    public float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    public float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    public float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    public float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The dot whose hit circle holds the point, or null. */
    public Dot dotAt(float x, float y) {
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        if (column < 0 || row < 0 || column >= dotCount || row >= dotCount) {
            return null;
        }
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? new Dot(row, column, dotCount) : null;
    }

    /** Adds the dot under the point (and the unused dots on the straight line to it); true when the pattern grew. */
    public boolean addDotAt(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || pattern.contains(dot)) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowStep = dot.row - last.row;
            int columnStep = dot.column - last.column;
            int steps = greatestCommonDivisor(Math.abs(rowStep), Math.abs(columnStep));
            for (int i = 1; i < steps; i++) {
                Dot between = new Dot(last.row + rowStep / steps * i, last.column + columnStep / steps * i, dotCount);
                if (!pattern.contains(between)) {
                    pattern.add(between);
                }
            }
        }
        pattern.add(dot);
        return true;
    }

    public static int greatestCommonDivisor(int first, int second) {
        return second == 0 ? first : greatestCommonDivisor(second, first % second);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                inProgress = addDotAt(lastX, lastY);
                if (inProgress) {
                    notifyStarted();
                    notifyProgress();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean grew = false;
                for (int i = 0; i < event.getHistorySize(); i++) {
                    grew |= addDotAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                grew |= addDotAt(lastX, lastY);
                if (grew) {
                    if (!inProgress) {
                        inProgress = true;
                        notifyStarted();
                    }
                    notifyProgress();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    List<Dot> drawn = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(drawn);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                }
                return true;
        }
        return false;
    }

    public void notifyStarted() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onStarted();
        }
    }

    public void notifyProgress() {
        List<Dot> drawn = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(drawn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;
        pathPaint.setColor(correctStateColor);
        pathPaint.setStrokeWidth(radius / 1.5f);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean selected = pattern.contains(new Dot(row, column, dotCount));
                dotPaint.setColor(selected ? correctStateColor : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), selected ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
