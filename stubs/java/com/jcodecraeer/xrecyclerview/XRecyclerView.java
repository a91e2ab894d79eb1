// Stand-in for the XRecyclerView library: a RecyclerView with a pull-to-refresh header row and load-more on reaching the last row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 位置 0 是刷新头，其后是 addHeaderView 加入的头，再后是数据行。
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = -1;
    private static final int TYPE_HEADER = -2; // 第 i 个头的类型为 TYPE_HEADER - i
    private final TextView mRefreshHeader;
    private final ArrayList<View> mHeaders = new ArrayList<>();
    private WrapAdapter mWrap;
    private LoadingListener mListener;
    private boolean mRefreshing, mLoading, mNoMore;
    private float mDownY = -1;

    public interface LoadingListener {
        void onRefresh();
        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new TextView(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setTextColor(Color.GRAY);
        int p = dp(6);
        mRefreshHeader.setPadding(p, p, p, p);
        mRefreshHeader.setCompoundDrawablePadding(p);
        mRefreshHeader.setText("下拉刷新");
        mRefreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /** 进度样式只是外观，这里的刷新头用文字表示状态 */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Ignores the style in this stub, as the refresh one does; the library applies it to the
     * progress indicator of its load-more footer.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (mWrap != null) mWrap.notifyItemInserted(mHeaders.size());
    }

    public void setLoadingListener(LoadingListener listener) {
        mListener = listener;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    public void refreshComplete() {
        mRefreshing = false;
        mRefreshHeader.setText("下拉刷新");
    }

    public void setIsnomore(boolean noMore) {
        mNoMore = noMore;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrap != null) mWrap.mInner.unregisterAdapterDataObserver(mWrap.mObserver);
        mWrap = new WrapAdapter(adapter);
        super.setAdapter(mWrap);
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position <= mHeaders.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** 滚到最后一行出现时加载更多 */
    @Override
    public void onScrolled(int dx, int dy) {
        // Fires on any scroll step that shows the last row; the library checks for load-more when
        // scrolling comes to rest (SCROLL_STATE_IDLE).
        super.onScrolled(dx, dy);
        if (mListener == null || mLoading || mNoMore || (dx == 0 && dy == 0)) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last == mWrap.getItemCount() - 1) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }

    /** 在顶部按下并向下拉过 60dp 后松手即刷新 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean pulled = mDownY >= 0 && e.getY() - mDownY > dp(60);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = canScrollVertically(-1) ? -1 : e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY >= 0 && !mRefreshing) mRefreshHeader.setText(pulled ? "释放立即刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mRefreshing) break;
                if (pulled && mListener != null && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mRefreshHeader.setText("正在刷新...");
                    mListener.onRefresh();
                } else {
                    mRefreshHeader.setText("下拉刷新");
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mInner;
        int mCount;
        // 内层的变化平移头数后转给外层；条数对不上时整表刷新
        final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mCount = mInner.getItemCount();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                if (same(0)) notifyItemRangeChanged(start + heads(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                if (same(0)) notifyItemRangeChanged(start + heads(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                if (same(count)) notifyItemRangeInserted(start + heads(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                if (same(-count)) notifyItemRangeRemoved(start + heads(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (same(0)) notifyItemMoved(from + heads(), to + heads());
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
            mCount = inner.getItemCount();
            inner.registerAdapterDataObserver(mObserver);
        }

        boolean same(int delta) {
            int n = mInner.getItemCount();
            boolean ok = n == mCount + delta;
            mCount = n;
            if (!ok) notifyDataSetChanged();
            return ok;
        }

        int heads() {
            return mHeaders.size() + 1;
        }

        /**
         * Counts only the refresh header, added headers and data rows; the library's wrapper also
         * counts a load-more footer after the data, so there the last data row is not the last
         * position.
         */
        @Override
        public int getItemCount() {
            return heads() + mInner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position < heads()) return TYPE_HEADER - (position - 1);
            return mInner.getItemViewType(position - heads());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType > TYPE_REFRESH) return mInner.onCreateViewHolder(parent, viewType);
            View v = viewType == TYPE_REFRESH ? mRefreshHeader : mHeaders.get(TYPE_HEADER - viewType);
            if (v.getLayoutParams() == null) {
                v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(v) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= heads()) mInner.onBindViewHolder(holder, position - heads());
        }
    }
}
