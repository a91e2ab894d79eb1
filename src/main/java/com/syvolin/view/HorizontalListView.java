/*
 * Lays out every adapter item side by side in one row and scrolls the row horizontally by touch.
 * An adapter change sets a flag through the observer, and the next onMeasure rebuilds all children
 * from the adapter. onLayout then places them left to right and computes the scroll limit, and the
 * touch methods scroll within that limit. Every item is created at once and none is reused, so the
 * item count bounds memory and layout cost.
 */
package com.syvolin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 水平排列的列表：子项从左到右排开，手指左右滑动，点击子项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so that the first measure fills the children; fillChildren clears it.
     */
    private boolean mNeedFill = true;
    /**
     * This is the largest allowed scrollX: content width minus view width, never below 0. onLayout
     * sets it.
     */
    private int mMaxScrollX;
    /**
     * X of the last touch event. Intercept and touch handling share it to compute how far the
     * finger moved.
     */
    private float mLastX;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Children are rebuilt lazily in the next onMeasure, not here.
            mNeedFill = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        // Forces the first fill, as if the data had changed.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** 数据变化后重新生成全部子项 */
    private void fillChildren() {
        mNeedFill = false;
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so each fill gets a fresh view for every item.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // Items without layout params get wrap width and full height. The last argument, true,
            // stops each add from requesting its own layout pass.
            addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            // The listener captures this item's position and reports it to OnItemClickListener
            // through performItemClick. It replaces any click listener the adapter set on the
            // view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mNeedFill && mAdapter != null) {
            fillChildren();
        }
        int padV = getPaddingTop() + getPaddingBottom();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Width is unspecified, so each child takes its natural width however wide the row is.
            // Height follows the parent's spec minus the vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width comes from the parent spec. Height is the tallest child plus padding, e.g.
        // children 40 and 56 tall with 8+8 padding give 72.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: three 100px children, 10px padding on each side and a 200px-wide view. x ends
        // at 310, so the limit is 310+10−200=120.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Pulls the current scroll back inside the new limit after the content shrinks.
        scrollTo(Math.min(getScrollX(), mMaxScrollX), 0);
    }

    /** 横向移动超过 touch slop 时由自己接管滑动 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        // Only a move farther than the slop from the down point is taken from the children, so
        // taps still reach items as clicks.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Stops ancestors, such as a vertical scroller, from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Moving the finger left increases scrollX, and the result is clamped to [0,
            // mMaxScrollX].
            scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) (mLastX - ev.getX()))), 0);
        }
        // Updated on every event, so each move scrolls by the distance since the previous event.
        mLastX = ev.getX();
        // Consuming every event, down included, keeps the following moves arriving here.
        return true;
    }
}
