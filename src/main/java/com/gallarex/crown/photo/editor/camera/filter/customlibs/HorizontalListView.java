package com.gallarex.crown.photo.editor.camera.filter.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row holding a view for every item of its adapter, each as wide as its content and as high
 * as this view. A finger drag scrolls the row sideways and a tap on an item reports it to the
 * OnItemClickListener. The lists shown are short, so no views are recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final int touchSlop;
    // Where the finger went down and where it was at the last move, in this view's coordinates.
    private float downX, lastX;
    private boolean dragging;
    // Width of all items together, padding included.
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the items with the new adapter's and scrolls back to the start.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollTo(0, 0);
        fillChildren();
    }

    /**
     * Items are not selectable, only clickable.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Asks the adapter for a fresh view of every item.
     */
    private void fillChildren() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Without an exact height the row is as high as its tallest item. Every item is then measured
     * to that height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(unspecified, unspecified);
                tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
            }
            height = resolveSize(tallest + verticalPadding, heightMeasureSpec);
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - verticalPadding),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, childHeightSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // The row may have become shorter, so the scroll is brought back within it.
        scrollToClamped(getScrollX());
    }

    private void scrollToClamped(int x) {
        scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    /**
     * Every touch is handled here, so items never take a drag away from the row.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * A move past the touch slop starts a drag that scrolls the row with the finger. Lifting the
     * finger without a drag is a tap on the item under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollToClamped(getScrollX() + Math.round(lastX - event.getX()));
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Children sit at content positions, so the scroll is added to the touch.
                    int x = Math.round(event.getX()) + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
