/*
 * Feeds a RecyclerView from a list of Person records, one inflated person_item row per entry.
 * onCreateViewHolder inflates a row and hands the click and long-click listeners current at that
 * moment to a new ViewHolder, which caches the row's views. onBindViewHolder then fills those
 * views from the list entry at the position, running the nickname, city, like count and cpi
 * through the private formatters, and starts the thumbnail load through the shared ImageLoader.
 * Clicks and long presses come back through the two nested listener interfaces with the position
 * and the adapter's whole list.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotia.daidaihuo.R;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.utils.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so later changes to it show up on the next bind;
     * null is accepted and counts as zero rows.
     */
    public ArrayList<Person> datas = null;
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;
    public String[] colorStr = new String[]{"#ff0000", "#ffff00", "#0000ff"};
    public Context mContext;

    public PersonAdapter(ArrayList<Person> datas) {
        this.datas = datas;
    }

    //重写的Adapter的三个方法：
    @Override
    public PersonAdapter.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.person_item, parent, false);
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
        // The input is epoch seconds, multiplied by 1000 because Date takes milliseconds: "86400"
        // is one day after the epoch, formatted in the device's default time zone.
        Date date = new Date(Long.parseLong(seconds) * 1000L);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mNickNameTextView.setText(dealDouyinName(datas.get(position).getNickName()));
        // The view bound from R.id.fans receives the city, with a missing value replaced by a
        // placeholder.
        holder.mFansTextView.setText(getCityDeal(datas.get(position).getCity()));
        holder.mDianZanTextView.setText(getDianzanWan(datas.get(position).getAppreciateNum()));
        holder.mVideosTextView.setText(datas.get(position).getVideoNum());
        holder.mGoodsTextView.setText(datas.get(position).getGoods());
        holder.mCpiTextView.setText(getCpiShow(datas.get(position).getCpi()));

        // The position string is stored as the thumbnail's tag just before the asynchronous load
        // is requested, recording which row the recycled view now belongs to.
        holder.mThumbImageView.setTag(position + "");
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getImgUrl(), holder.mThumbImageView);
    }
    private void loadImageAll(String url, ImageView imgVie) {
        final String urlFinal = url;
        final ImageView imgViewFinal = imgVie;
        new Thread(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(urlFinal, imgViewFinal);
            }
        }).start();
    }
    /**
     * Null and "-1" both mean no city was given and map to the same placeholder text; any other
     * value is shown unchanged.
     */
    private String getCityDeal(String city) {
        if (city == null)
            return "未填写";
        if ("-1".equalsIgnoreCase(city)) {
            return "未填写";
        }
        return city;
    }

    private String getDianzanWan(String dianzan) {
        if (dianzan == null)
            return dianzan;
        // Expects a decimal integer string, so a non-numeric value makes Long.parseLong throw;
        // null was returned untouched above.
        long num = Long.parseLong(dianzan);
        // Only counts above 10000 are scaled: "123456" gives 12.3456, formatted with "0.0" as
        // "12.3万", while "10000" itself stays as it came.
        if (num > 10000) {
            DecimalFormat df = new java.text.DecimalFormat("0.0");
            double result = num / 10000.0;


            return df.format((float) result) + "万";
        }
        return dianzan;
    }

    private String getCpiShow(String arg) {
        // Null and the literal text "null" pass through before any parsing.
        if (arg == null || "null".equals(arg))
            return arg;
        float num = Float.parseFloat(arg);
        // Here exactly 10000 already switches to the 万 form ("12345.6" becomes "1.2万"); below it,
        // strings longer than five characters are cut two digits after the point, with Math.min
        // keeping the cut inside the string: "3.14159" gives "3.14", and "1234.5" keeps all six
        // characters.
        if (num >= 10000) {
            DecimalFormat df = new java.text.DecimalFormat("0.0");
            double result = num / 10000.0;

            return df.format((float) result) + "万";
        } else {
            // 最多保留两位小数
            return arg.length() > 5 ? arg.substring(0, Math.min(arg.indexOf(".") + 3, arg.length())) : arg == "null" ? "0" : arg;
        }
    }

    // 重写的自定义的ViewHolder，这个布局文件还需要我们手动写，
    // Holder类似于ListView.setTag(holder)的作用，处理数据的显示，以及实现了条目的监听，并接口回调了
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // 每一个item的布局文件里面控件的定义
        public TextView mNickNameTextView;
        public TextView mFansTextView;
        public TextView mVideosTextView;
        public TextView mDianZanTextView;
        public TextView mGoodsTextView;
        public TextView mCpiTextView;
        public CircleImageView mThumbImageView;

        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;


        /**
         * Looks up the row's views once so each bind reuses them, and makes this holder the click
         * and long-click handler for the whole row.
         */
        public ViewHolder(View v, MyItemClickListener listener, MyItemLongClickListener mLongClickListener) {
            super(v);

            /*************关联布局文件的控件的id**********/
            mNickNameTextView = (TextView) v.findViewById(R.id.nickname);
            mFansTextView = (TextView) v.findViewById(R.id.fans);
            mVideosTextView = (TextView) v.findViewById(R.id.videos);
            mDianZanTextView = (TextView) v.findViewById(R.id.dianzan);
            mGoodsTextView = (TextView) v.findViewById(R.id.goods);
            mCpiTextView = (TextView) v.findViewById(R.id.cpi);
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
                // Passes the holder's current position and the adapter's whole list, so the
                // listener reads the clicked Person itself.
                mListener.onItemClick(view, getPosition(), datas);

            }
        }
        //长按回调
        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition(), datas);
            }
            // Returning true consumes the long press, so a plain click does not also fire after
            // it.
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
        // Keeps only the text after the last occurrence of the marker: a nickname ending with it
        // yields an empty string, and one without it is returned unchanged.
        if (key.contains("抖音")) {
            return key.substring(key.lastIndexOf("抖音") + "抖音".length());
        } else
            return key;
    }


    @Override
    public int getItemCount() {
        // Covers the null list the constructor accepts.
        if (datas == null)
            return 0;

        return datas.size();
    }
}
