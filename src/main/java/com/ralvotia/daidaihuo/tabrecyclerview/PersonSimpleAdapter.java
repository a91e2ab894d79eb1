/*
 * Feeds a RecyclerView from a list of Person records using the smaller person_simple_item row,
 * which shows only a nickname and a thumbnail. onCreateViewHolder inflates a row and builds a
 * ViewHolder that caches the two views and keeps the listeners set at that moment.
 * onBindViewHolder fills the views from the list entry at the position and starts the image load
 * through the shared ImageLoader. Clicks and long presses are forwarded through the nested
 * interfaces with the position and the adapter's whole list.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotia.daidaihuo.R;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.utils.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonSimpleAdapter extends RecyclerView.Adapter<PersonSimpleAdapter.ViewHolder> {

    /**
     * Refers to the caller's list directly; null is accepted and reported as zero items.
     */
    public ArrayList<Person> datas = null;
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;
    public String[] colorStr = new String[]{"#ff0000", "#ffff00", "#0000ff"};
    public Context mContext;

    public PersonSimpleAdapter(ArrayList<Person> datas) {
        this.datas = datas;
    }

    //重写的Adapter的三个方法：
    @Override
    public ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.person_simple_item, parent, false);
        //注意：这个mItemClickListener，为什么可以传入到ViewHolder中？因为我在ViewHolder中没有修改过这个值，所以每次都是传入的最近一次的mItemClickListener
        ViewHolder viewHolder = new ViewHolder(v, mItemClickListener, mItemLongClickListener);
        return viewHolder;
    }

    // 处理item的点击事件
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    // 处理item的长按事件
    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    // 秒级时间戳转为 yyyy-MM-dd
    private String changeTime(String seconds) {
        // Treats the string as epoch seconds and multiplies by 1000 for Date: "86400" is one day
        // after the epoch, formatted in the default time zone.
        Date date = new Date(Long.parseLong(seconds) * 1000L);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The nickname is shortened by dealDouyinName to the part after the last marker before
        // display.
        holder.mNickNameTextView.setText(dealDouyinName(datas.get(position).getNickName()));

        // The tag records the row position on the thumbnail right before the asynchronous load is
        // requested.
        holder.mThumbImageView.setTag(position + "");
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getImgUrl(), holder.mThumbImageView);
    }

    private String getDianzanWan(String dianzan) {
        if (dianzan == null)
            return dianzan;
        // Parsed as an int, so the count must fit in int range; "25000" gives 2.5 and shows
        // "2.5万", while 10000 and below are returned as they came.
        int num = Integer.parseInt(dianzan);
        if (num > 10000) {
            DecimalFormat df = new java.text.DecimalFormat("0.0");
            double result = num / 10000.0;


            return df.format((float) result) + "万";
        }
        return dianzan;
    }

    private String getCpiShow(String arg) {
        if (arg == null || arg == "null")
            return arg;
        float num = Float.parseFloat(arg);
        // Values of at least 10000 are scaled to the 万 form with one decimal, so "15000" shows
        // "1.5万"; below that, strings longer than five characters are cut two digits after the
        // point, as "3.14159" becomes "3.14".
        if (num >= 10000) {
            DecimalFormat df = new java.text.DecimalFormat("0.0");
            double result = num / 10000.0;

            return df.format((float) result) + "万";
        } else {
            return arg.length() > 5 ? arg.substring(0, arg.indexOf(".") + 3) : arg == "null" ? "0" : arg;
        }
    }

    // 重写的自定义的ViewHolder，这个布局文件还需要我们手动写，
    // Holder类似于ListView.setTag(holder)的作用，处理数据的显示，以及实现了条目的监听，并接口回调了
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // 每一个item的布局文件里面控件的定义
        public TextView mNickNameTextView;
        public CircleImageView mThumbImageView;

        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;


        /**
         * Finds the two row views once and makes the holder the click and long-click handler for
         * the whole row.
         */
        public ViewHolder(View v, MyItemClickListener listener, MyItemLongClickListener mLongClickListener) {
            super(v);

            /*************关联布局文件的控件的id**********/
            mNickNameTextView = (TextView) v.findViewById(R.id.nickname);
            mThumbImageView = (CircleImageView) v.findViewById(R.id.thumb);

            this.mListener = listener;
            this.mLongClickListener = mLongClickListener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }


        //单击回调
        @Override
        public void onClick(View view) {

            if (mListener != null) {
                // Forwards the holder's current position together with the adapter's list, from
                // which the listener picks the Person.
                mListener.onItemClick(view, getPosition(), datas);

            }
        }

        //长按回调
        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition(), datas);
            }
            // Consumes the long press so no click follows it.
            return true;
        }
    }


    // 自定义的item点击事件的接口回调
    public static interface MyItemClickListener {
        public void onItemClick(View view, int position, ArrayList<Person> mDatas);
    }

    // 自定义的item长按事件的接口回调
    public static interface MyItemLongClickListener {
        public void onItemLongClick(View view, int position, ArrayList<Person> mDatas);
    }

    // 去掉昵称中最后一个"抖音"及其之前的部分
    private String dealDouyinName(String key) {
        // Drops everything up to and including the last occurrence of the marker; a name ending
        // with it becomes empty.
        if (key.contains("抖音")) {
            return key.substring(key.lastIndexOf("抖音") + "抖音".length());
        } else
            return key;
    }


    @Override
    public int getItemCount() {
        // Lets the adapter run with the null list the constructor accepts.
        if (datas == null)
            return 0;

        return datas.size();
    }
}
