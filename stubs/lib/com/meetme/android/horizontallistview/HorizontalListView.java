// Stand-in for the HorizontalListView library (com.meetme.android.horizontallistview), not served: an AdapterView
// that lays the adapter's views left to right, scrolls and flings horizontally and reports item taps.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState { SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING }

        void onScrollStateChanged(ScrollState scrollState);
    }

    private ListAdapter adapter;
    private OnScrollStateChangedListener scrollListener;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final List<List<View>> recycled = new ArrayList<List<View>>();
    private int[] lefts; // lefts[i]: x of item i in the whole strip; lefts[count]: strip width
    private int scrollX;
    private int first;
    private int pendingSelection = -1;
    private boolean dataChanged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                scrollX += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(scrollX, 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                invalidate();
                return true;
            }

            // Only taps are reported here: unlike the library, a long press on an item reaches no
            // OnItemLongClickListener.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, first + i, adapter.getItemId(first + i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollListener = listener;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollX = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Always null in this stub, unlike the library, which returns the child at the index
        // setSelection last stored.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // This stub scrolls so the item's left edge sits at the start, clamped by maxScroll on the
        // next layout; the library's setSelection only records the index and does not scroll.
        pendingSelection = position;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return first;
    }

    @Override
    public int getLastVisiblePosition() {
        return first + getChildCount() - 1;
    }

    private int maxScroll() {
        return lefts == null ? 0 : Math.max(0, lefts[lefts.length - 1] - getWidth() + getPaddingLeft() + getPaddingRight());
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        while (recycled.size() <= type) {
            recycled.add(new ArrayList<View>());
        }
        List<View> pool = recycled.get(type);
        View view = adapter.getView(position, pool.isEmpty() ? null : pool.remove(pool.size() - 1), this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec = lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, getHeight() > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view;
    }

    private void recycle(int position, View view) {
        recycled.get(adapter.getItemViewType(position)).add(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View view = obtainView(0);
            int height = view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(0, view);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dataChanged || adapter == null) {
            removeAllViewsInLayout();
            recycled.clear();
            lefts = null;
            dataChanged = false;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                recycle(first + i, getChildAt(i));
            }
            removeAllViewsInLayout();
        }
        first = 0;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (lefts == null || changed) {
            lefts = new int[count + 1];
            for (int i = 0; i < count; i++) {
                View view = obtainView(i);
                lefts[i + 1] = lefts[i] + view.getMeasuredWidth();
                recycle(i, view);
            }
        }
        if (pendingSelection >= 0) {
            scrollX = lefts[Math.min(pendingSelection, count)];
            pendingSelection = -1;
        }
        scrollX = Math.max(0, Math.min(scrollX, maxScroll()));
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < count; i++) {
            if (lefts[i + 1] <= scrollX || lefts[i] >= scrollX + width) {
                continue;
            }
            if (getChildCount() == 0) {
                first = i;
            }
            View view = obtainView(i);
            addViewInLayout(view, -1, view.getLayoutParams(), true);
            int left = getPaddingLeft() + lefts[i] - scrollX;
            view.layout(left, getPaddingTop(), left + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            requestLayout();
            invalidate();
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A tap a child has taken is the child's click, not an item click.
        MotionEvent copy = MotionEvent.obtain(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_CANCEL);
        }
        gestures.onTouchEvent(copy);
        copy.recycle();
        return scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return true;
    }
}
