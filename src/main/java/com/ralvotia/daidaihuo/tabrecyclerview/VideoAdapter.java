/*
 * Binds a list of Video records to video_item rows. The title, date, appreciation count and
 * comment count go into text views, and the thumbnail URL is handed to the shared ImageLoader.
 * Each row's view holder registers itself for clicks and long clicks and forwards them, with its
 * position and the whole list, to whichever listener was set. With no listener set, the event is
 * dropped.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotia.daidaihuo.R;
import com.ralvotia.daidaihuo.model.Video;
import com.ralvotia.daidaihuo.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 达人视频列表, 绑定到 video_item; 回调得到整个 datas
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * Public, and read by the holders at click time, so replacing the list changes what later
     * callbacks receive.
     */
    public ArrayList<Video> datas = null;
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;

    public VideoAdapter(ArrayList<Video> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(v);
    }

    // 处理item的点击事件
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    // 处理item的长按事件
    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 解析失败的视频是 null, 不绑定
        Video video = datas.get(position);
        if (video == null) {
            return;
        }
        holder.mTitleTextView.setText(video.getTitle());
        holder.mDateTextView.setText(video.getOpenDate());
        holder.mAppreciateTextView.setText(video.getAppreciateNum());
        holder.mCommentTextView.setText(video.getCommentNum());
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(video.getImgUrl(), holder.mThumbImageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView mThumbImageView;
        public TextView mTitleTextView;
        public TextView mDateTextView;
        public TextView mAppreciateTextView;
        public TextView mCommentTextView;

        public ViewHolder(View v) {
            super(v);
            mThumbImageView = (ImageView) v.findViewById(R.id.video_thumb);
            mTitleTextView = (TextView) v.findViewById(R.id.video_title);
            mDateTextView = (TextView) v.findViewById(R.id.video_date);
            mAppreciateTextView = (TextView) v.findViewById(R.id.video_appreciate);
            mCommentTextView = (TextView) v.findViewById(R.id.video_comment);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        //单击回调
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The holder's position in the RecyclerView is passed unchanged, so a caller whose
                // list has header rows must adjust it itself.
                mItemClickListener.onItemClickVideo(view, getPosition(), datas);
            }
        }

        //长按回调
        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClickVideo(v, getPosition(), datas);
            }
            // Returning true consumes the long press even when no listener is set, so it is never
            // also handled as a click.
            return true;
        }
    }

    // 自定义的item点击事件的接口回调
    public interface MyItemClickListener {
        void onItemClickVideo(View view, int position, ArrayList<Video> mDatas);
    }

    // 自定义的item长按事件的接口回调
    public interface MyItemLongClickListener {
        void onItemLongClickVideo(View view, int position, ArrayList<Video> mDatas);
    }
}
