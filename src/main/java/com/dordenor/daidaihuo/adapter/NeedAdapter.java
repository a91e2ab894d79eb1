/*
 * Feeds a RecyclerView with Need items in two row layouts: the three-image layout when a Need
 * reports three cover URLs, and the single-image layout otherwise. getItemViewType returns the
 * layout resource id itself, onCreateViewHolder inflates that id and builds the matching holder,
 * and onBindViewHolder repeats the same three-cover test to cast the holder and fill in title,
 * author and covers. Click and long-click listeners are handed to each holder when it is created,
 * so they should be set before the list is first laid out. Holders read the adapter's datas at
 * click time and pass it to the callbacks.
 */
package com.dordenor.daidaihuo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.view.RoundImageView;
import com.dordenor.daidaihuo.R;
import com.dordenor.daidaihuo.model.Need;
import com.ralvotia.daidaihuo.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Null until the first onCreateViewHolder call, which takes it from the parent view.
     */
    public Context mContext;

    public List<Need> datas = null;

    public NeedAdapter(List<Need> data) {
        this.datas = data;
    }

    /**
     * Replaces the list reference only; the caller has to call one of RecyclerView's notify
     * methods afterwards for the rows to change.
     */
    public void setNeedData(List<Need> data){
        this.datas = data;
    }

    /**
     * 重写同名参数的方法 为每一个子项View设置监听器
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType matches neither layout id; getItemViewType returns only these two
        // ids, so this adapter never produces that case itself.
        RecyclerView.ViewHolder holder=null;
        mContext = parent.getContext();
        // viewType is a layout resource id, so the same value picks both the holder class and the
        // layout to inflate.
        if (viewType == R.layout.my_need_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_need_item, parent, false);
            // The current listener values are copied into the holder here; calling
            // setOnItemClickListener later does not reach holders that already exist.
            holder = new ViewHolder(view,mItemClickListener,mItemLongClickListener);
        }
        if (viewType == R.layout.my_need_item_three) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_need_item_three, parent, false);
            holder = new ViewThreeHolder(view,mItemClickListener,mItemLongClickListener);
        }
        return holder;
    }

    // 为子项View视图设置监听器
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;
    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener = listener;
    }
    public void setOnItemLongClickListener(MyItemLongClickListener listener){
        this.mItemLongClickListener = listener;
    }

    /**
     * 子项View点击回调接口
     */
    public interface MyItemClickListener {
        /**
         * Receives the whole list and the row position, so the receiver looks up the Need itself,
         * for example with list.get(position).
         */
        void onItemClickNeed(View view, int position, List<Need> list);
    }

    public interface MyItemLongClickListener {
        void onItemLongClickNeed(View view, int position, List<Need> list);
    }

    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView mNeedTitleTextView;
        public TextView mNeedAuthorTextView;
        public RoundImageView mNeedCoverImageView;
        public RelativeLayout mNeedOneImgLayout;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemClickListener itemClickListener, MyItemLongClickListener itemLongClickListener) {
            super(itemView);
            mNeedOneImgLayout = (RelativeLayout) itemView.findViewById(R.id.need_layout);
            mNeedCoverImageView = (RoundImageView) itemView.findViewById(R.id.need_cover_img);
            mNeedTitleTextView = (TextView) itemView.findViewById(R.id.need_title);
            mNeedAuthorTextView = (TextView) itemView.findViewById(R.id.need_author);
            this.mListener = itemClickListener;
            this.mLongClickListener = itemLongClickListener;
            // The listener sits on the whole row view, so a tap anywhere in the row counts unless
            // a child view consumes it.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        //实现OnClickListener接口重写的方法
        @Override
        public void onClick(View v) {
            //通过回调接口监听点击事件
            if (mListener != null) {
                // The position is read when the tap happens rather than when the row was bound,
                // and datas is whatever list the adapter holds at that moment.
                mListener.onItemClickNeed(v, this.getPosition(), datas);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClickNeed(v, this.getPosition(), datas);
            }
            // Returning true marks the long press as handled even when no listener is set, so no
            // ordinary click fires when the finger lifts.
            return true;
        }

    }
    /**
     * Holder for the three-image layout; it has a title and three covers but no author view, so
     * binding leaves the author out for these rows.
     */
    public class ViewThreeHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView mNeedTitleThreeTextView;
        public RoundImageView mNeedCoverFirstImageView;
        public RoundImageView mNeedCoverSecondImageView;
        public RoundImageView mNeedCoverThirdImageView;
        public RelativeLayout mNeedThreeImgLayout;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;
        public ViewThreeHolder(View itemView, MyItemClickListener itemClickListener, MyItemLongClickListener itemLongClickListener) {
            super(itemView);
            mNeedThreeImgLayout = (RelativeLayout) itemView.findViewById(R.id.need_layout_three_img);
            mNeedTitleThreeTextView = (TextView) itemView.findViewById(R.id.need_title_three_img);
            mNeedCoverFirstImageView = (RoundImageView) itemView.findViewById(R.id.need_cover_first);
            mNeedCoverSecondImageView = (RoundImageView) itemView.findViewById(R.id.need_cover_second);
            mNeedCoverThirdImageView = (RoundImageView) itemView.findViewById(R.id.need_cover_third);
            this.mListener = itemClickListener;
            this.mLongClickListener = itemLongClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        //实现OnClickListener接口重写的方法
        @Override
        public void onClick(View v) {
            //通过回调接口监听点击事件
            if (mListener != null) {
                // Uses the same callback as the single-image holder, so the listener can tell the
                // two row kinds apart only through the Need at that position.
                mListener.onItemClickNeed(v, this.getPosition(), datas);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClickNeed(v, this.getPosition(), datas);
            }
            return true;
        }
    }

    private String changeTime(String timeString) {
        long timeLong = Long.valueOf(timeString);
        Date date = new Date(timeLong * 1000);       //注意：我们要乘上1000变成毫秒。如果传过来的是13位时间戳，就不需要乘。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes datas without a null check; RecyclerView calls this only for positions below
        // getItemCount, which is zero when datas is null.
        if (datas.get(position).isHaveThreeCoverUrl()) {
            return R.layout.my_need_item_three;
        } else {
            return R.layout.my_need_item;
        }
    }

    // 从上至下，将子项View滚到适合位置时调用并显示
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (datas != null) {
            if (datas.get(position).isHaveThreeCoverUrl()) {
                // The cast matches the holder because getItemViewType made the same
                // isHaveThreeCoverUrl test; if that answer changes for a Need between view-type
                // lookup and binding without a notify, the cast throws ClassCastException.
                ViewThreeHolder threeHolder = (ViewThreeHolder) holder;
                threeHolder.mNeedTitleThreeTextView.setText(datas.get(position).getName());

                // Each of the three covers is a separate request to the shared loader, aimed at
                // its own image view.
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getCoverUrlFirst(), threeHolder.mNeedCoverFirstImageView);
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getCoverUrlSecond(), threeHolder.mNeedCoverSecondImageView);
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getCoverUrlThird(), threeHolder.mNeedCoverThirdImageView);

            } else {
                ViewHolder oneHolder = (ViewHolder) holder;
                oneHolder.mNeedTitleTextView.setText(datas.get(position).getName());
                oneHolder.mNeedAuthorTextView.setText(datas.get(position).getAuthorName());

                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getCoverUrlFirst(), oneHolder.mNeedCoverImageView);
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, which keeps getItemViewType and onBindViewHolder from
        // being called at all.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

}
