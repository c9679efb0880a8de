// Stand-in for AndroidX RecyclerView, with its nested Adapter / ViewHolder / ItemDecoration / LayoutManager / Recycler /
// State. No recycling: every item has its own holder, created and bound through the adapter when the adapter is set and
// again (synchronously) when the adapter notifies. The layout manager places the item views in its span count of
// columns, one row under the other, with the item decorations' offsets; the view scrolls vertically when dragged.
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.Observable;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, every item view is measured and laid out on each pass, on screen or not, and
 * lifting the finger stops the scroll at once, with no fling.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    @SuppressWarnings("rawtypes")
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    /** Holder of position i is at index i, and its item view is child i. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            bindRange(positionStart, itemCount);
        }
    };
    private final int touchSlop;
    private float lastTouchY;
    private boolean dragging;
    private int contentHeight;
    boolean layingOut;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- adapter, layout manager, decorations

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.unregisterObserver(observer);
        }
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.mObservable.registerObserver(observer);
        }
        bindAll();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        // A layout manager already set on another RecyclerView is simply taken over here, while
        // that view keeps its own reference to it; the library throws IllegalArgumentException in
        // that case.
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    /** The adapter position of an item view, or NO_POSITION when the view is no item of this list. */
    public int getChildAdapterPosition(View child) {
        // A view that is not an item of this list gives NO_POSITION here, whereas the library
        // throws IllegalArgumentException for a view whose parent is not this RecyclerView.
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Every position in range has a holder here, so positions far off screen return one too;
        // the library gives null for positions that have no laid-out view.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    // ---------------------------------------------------------------- holders

    /** A whole data set change: every position is bound again, into the holder it had when the view type matches. */
    private void bindAll() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            ViewHolder old = holders.remove(holders.size() - 1);
            old.position = NO_POSITION;
            removeView(old.itemView);
        }
        for (int position = 0; position < count; position++) {
            if (position < holders.size() && holders.get(position).mItemViewType == adapter.getItemViewType(position)) {
                bind(holders.get(position), position);
            } else {
                install(position, createAndBind(position));
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Changed items get a fresh holder, as RecyclerView does with its change animations on. When the item count no
     * longer matches the holders, the data set changed underneath and everything is bound again.
     */
    private void bindRange(int positionStart, int itemCount) {
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() != holders.size()) {
            bindAll();
            return;
        }
        for (int position = positionStart; position < positionStart + itemCount && position < holders.size(); position++) {
            install(position, createAndBind(position));
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private ViewHolder createAndBind(int position) {
        int viewType = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
        holder.mItemViewType = viewType;
        bind(holder, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    private void install(int position, ViewHolder holder) {
        if (position < holders.size()) {
            ViewHolder old = holders.set(position, holder);
            old.position = NO_POSITION;
            removeView(old.itemView);
            addView(holder.itemView, position);
        } else {
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    // ---------------------------------------------------------------- measuring and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        contentHeight = getPaddingTop() + getPaddingBottom();
        if (layoutManager != null) {
            layoutManager.width = width;
            layoutManager.height = height;
            layoutPass();
        }
        int measuredWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : width;
        int measuredHeight;
        switch (MeasureSpec.getMode(heightSpec)) {
            case MeasureSpec.EXACTLY:
                measuredHeight = height;
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = Math.min(contentHeight, height);
                break;
            default:
                measuredHeight = contentHeight;
        }
        setMeasuredDimension(measuredWidth, Math.max(measuredHeight, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        if (layoutManager.width != r - l || layoutManager.height != b - t) {
            layoutManager.width = r - l;
            layoutManager.height = b - t;
            layoutPass();
        }
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            child.layout(holder.left, holder.top,
                    holder.left + child.getMeasuredWidth(), holder.top + child.getMeasuredHeight());
        }
        scrollTo(0, Math.min(getScrollY(), maxScroll()));
    }

    private void layoutPass() {
        layingOut = true;
        try {
            layoutManager.onLayoutChildren(recycler, state);
        } finally {
            layingOut = false;
        }
    }

    /** Measures every item view for a column of the given count and records where it goes (the layout managers' work). */
    void layoutItems(int columns) {
        int columnWidth = Math.max(0, layoutManager.width - getPaddingLeft() - getPaddingRight()) / columns;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        Rect offsets = new Rect();
        Rect itemOffsets = new Rect();
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            int column = i % columns;
            if (column == 0 && i > 0) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
            offsets.setEmpty();
            for (ItemDecoration decoration : itemDecorations) {
                itemOffsets.setEmpty();
                decoration.getItemOffsets(itemOffsets, child, this, state);
                offsets.left += itemOffsets.left;
                offsets.top += itemOffsets.top;
                offsets.right += itemOffsets.right;
                offsets.bottom += itemOffsets.bottom;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int horizontal = offsets.left + offsets.right + params.leftMargin + params.rightMargin;
            int vertical = offsets.top + offsets.bottom + params.topMargin + params.bottomMargin;
            child.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), horizontal, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), vertical, params.height));
            holder.left = getPaddingLeft() + column * columnWidth + offsets.left + params.leftMargin;
            holder.top = rowTop + offsets.top + params.topMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
        }
        contentHeight = rowTop + rowHeight + getPaddingBottom();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Item views get plain MarginLayoutParams here; the library hands out its own
        // RecyclerView.LayoutParams from the layout manager and throws when no layout manager is
        // set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- drawing and scrolling

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = lastTouchY - event.getY();
                if (!dragging && Math.abs(distance) > touchSlop && canScrollVertically(distance > 0 ? 1 : -1)) {
                    dragging = true;
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (lastTouchY - event.getY());
                lastTouchY = event.getY();
                scrollTo(0, Math.max(0, Math.min(getScrollY() + distance, maxScroll())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    // ---------------------------------------------------------------- nested types

    /** Carries the adapter's notifications to the RecyclerView(s) showing it. */
    public static class AdapterDataObservable extends Observable<AdapterDataObserver> {

        public void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }
    }

    /** Declares no field or member type named f, d, cn or b. mObservable is public: callers inline notifyDataSetChanged. */
    public abstract static class Adapter<VH extends ViewHolder> {

        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Overridden by IntruderPhotoAdapter; the list keeps no stable ids, so nothing asks for it. */
        public long getItemId(int position) {
            return NO_ID;
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1);
        }
    }

    /** Declares no field or member type named f, d, cn or b. */
    public abstract static class ViewHolder {
        public final View itemView;
        /** The item view type; public as PinPadAdapter reads it directly (inlined getItemViewType). */
        public int mItemViewType;
        private int position = NO_POSITION;
        private int left;
        private int top;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
        }
    }

    /**
     * Places the items of the RecyclerView it is set on. The getters read the RecyclerView's size (as given by its
     * parent while measuring) and padding.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int width;
        int height;

        /** Lays the items out in getSpanCount-like columns (see LinearLayoutManager). */
        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }

        void requestLayout() {
            if (recyclerView != null && !recyclerView.layingOut) {
                recyclerView.requestLayout();
            }
        }
    }

    public static class State {
    }

    /** Nothing is recycled here. */
    public static class Recycler {
    }
}
