// Stand-in for AndroidX ViewPager: keeps the current page and offscreenPageLimit pages on each side instantiated
// through its PagerAdapter, lays page i out at i page widths and scrolls to the current one. A horizontal
// swipe of a third of the width turns the page. On the adapter's notify it asks each page for its new position
// (POSITION_NONE destroys it) and reports the current page to the listeners when that page was removed or moved.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter adapter;
    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            for (ItemInfo info : items) {
                this.adapter.destroyItem(this, info.position, info.object);
            }
            items.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && !items.isEmpty()) {
            scrollToCurrent();
            return;
        }
        boolean selected = item != currentItem;
        currentItem = item;
        populate();
        scrollToCurrent();
        if (selected) {
            dispatchPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void dispatchPageSelected(int position) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(position);
        }
    }

    /** Instantiates the pages within offscreenPageLimit of the current one and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (Iterator<ItemInfo> iterator = items.iterator(); iterator.hasNext(); ) {
            ItemInfo info = iterator.next();
            if (info.position < first || info.position > last) {
                iterator.remove();
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.add(info);
            }
        }
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrentItem = currentItem;
        boolean currentChanged = false;
        for (Iterator<ItemInfo> iterator = items.iterator(); iterator.hasNext(); ) {
            ItemInfo info = iterator.next();
            int newPosition = adapter.getItemPosition(info.object);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPosition == PagerAdapter.POSITION_NONE) {
                iterator.remove();
                adapter.destroyItem(this, info.position, info.object);
                if (info.position == currentItem) {
                    newCurrentItem = Math.max(0, Math.min(currentItem, count - 1));
                    currentChanged = true;
                }
                continue;
            }
            if (info.position != newPosition) {
                if (info.position == currentItem) {
                    newCurrentItem = newPosition;
                    currentChanged = true;
                }
                info.position = newPosition;
            }
        }
        currentItem = newCurrentItem;
        populate();
        scrollToCurrent();
        if (currentChanged && count > 0) {
            dispatchPageSelected(currentItem);
        }
    }

    private void scrollToCurrent() {
        scrollTo(currentItem * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = adapter == null ? null : infoForChild(child);
            int left = getPaddingLeft() + width * (info == null ? currentItem : info.position);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollToCurrent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int width = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = currentItem * width + (int) (downX - event.getX());
                scrollTo(Math.max(0, Math.min(x, (adapter.getCount() - 1) * width)), 0);
                break;
            case MotionEvent.ACTION_UP:
                float distance = downX - event.getX();
                if (distance > width / 3f) {
                    setCurrentItem(currentItem + 1);
                } else if (distance < -width / 3f) {
                    setCurrentItem(currentItem - 1);
                } else {
                    scrollToCurrent();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollToCurrent();
                dragging = false;
                break;
        }
        return true;
    }
}
