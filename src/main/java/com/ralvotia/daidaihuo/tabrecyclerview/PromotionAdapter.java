/*
 * Feeds a RecyclerView from a list of Promotion records. Each promotion_item row shows a title,
 * selling price, platform, sales count, struck-through original price and an image.
 * onCreateViewHolder inflates a row and builds a ViewHolder that caches its views and keeps the
 * click listeners current at creation. onBindViewHolder either blanks the row for a null entry or
 * fills it, mapping the shop to a platform label and the sales count to a 万 form, and then asks
 * the shared ImageLoader for the image. Clicks and long presses reach onItemClickGood and
 * onItemLongClickGood with the position and the whole list.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotia.daidaihuo.R;
import com.ralvotia.daidaihuo.model.Promotion;
import com.ralvotia.daidaihuo.utils.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {

    /**
     * The caller's own list, not a copy; its entries may be null, and a null list gives zero rows.
     */
    public ArrayList<Promotion> datas = null;
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;
    public String[] colorStr = new String[]{"#ff0000", "#ffff00", "#0000ff"};
    public Context mContext;

    public PromotionAdapter(ArrayList<Promotion> datas) {
        this.datas = datas;
    }

    //重写的Adapter的三个方法：
    @Override
    public ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promotion_item, parent, false);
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
        // Epoch seconds times 1000 gives the milliseconds Date expects, formatted in the default
        // time zone.
        Date date = new Date(Long.parseLong(seconds) * 1000L);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry empties the holder's views, so a recycled holder doesn't keep showing its
        // previous row; the empty tag also stops that row's image from landing here.
        if (datas.get(position) == null) {
            holder.mPromotionTitleTextView.setText("");
            holder.mPromotionPriceTextView.setText("");
            holder.mPromotionPlatformTextView.setText("");
            holder.mPromotionSellingTextView.setText("");
            holder.mPromotionOriginalPriceTextView.setText("");
            holder.mThumbImageView.setTag(null);
            holder.mThumbImageView.setImageDrawable(null);
            return;
        }
        // The text views are filled from the same entry, with both prices shown as the strings
        // they came in.
        holder.mPromotionTitleTextView.setText(datas.get(position).getTitle());
        holder.mPromotionPriceTextView.setText(datas.get(position).getSellingPrice());
        // The platform text comes from getShopName rather than from the raw shop name.
        holder.mPromotionPlatformTextView.setText(getShopName(datas.get(position)));
        holder.mPromotionSellingTextView.setText(getDianzanWan(datas.get(position).getSalesNum()));
        holder.mPromotionOriginalPriceTextView.setText(datas.get(position).getOriginalPrice());

        // The position tag is written before the load is requested; the null branch above clears
        // this same tag.
        holder.mThumbImageView.setTag(position + "");
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getImg(), holder.mThumbImageView);
    }

    /**
     * A null promotion gives "". A shop detail URL containing the fixed substring yields a fixed
     * platform label; otherwise, including when the URL is null, the shop name itself is shown.
     */
    private String getShopName(Promotion promo) {
        if (promo == null) {
            return "";
        }

        if (promo.getShopDetailUrl() != null) {
            if (promo.getShopDetailUrl().contains("taobao"))
                return "淘宝";
            else
                return promo.getShopName();
        } else {
            return promo.getShopName();
        }
    }

    private String getDianzanWan(String dianzan) {
        // A null or non-integer sales count is shown as it came. "10000" stays as is, and "25000"
        // becomes "2.5万".
        long num;
        try {
            num = Long.parseLong(dianzan);
        } catch (NumberFormatException e) {
            return dianzan;
        }
        if (num > 10000) {
            DecimalFormat df = new java.text.DecimalFormat("0.0");
            // For 123456 this gives 12.3456, which the "0.0" pattern formats as 12.3 before the
            // suffix is added.
            double result = num / 10000.0;


            return df.format((float) result) + "万";
        }
        return dianzan;
    }

    private String getCpiShow(String arg) {
        // Strings longer than five characters are cut two digits after the point, so "3.14159"
        // becomes "3.14"; shorter ones are returned unchanged.
        return arg.length() > 5 ? arg.substring(0, arg.indexOf(".") + 3) : arg == "null" ? "0" : arg;
    }
    private String dealDouyinName(String key){
        // Keeps only the text after the last marker occurrence; without the marker the nickname is
        // returned as is.
        if(key.contains("抖音")){
            return key.substring(key.lastIndexOf("抖音") + "抖音".length());
        }
        else
            return key;
    }

    // 重写的自定义的ViewHolder，这个布局文件还需要我们手动写，
    // Holder类似于ListView.setTag(holder)的作用，处理数据的显示，以及实现了条目的监听，并接口回调了
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // 每一个item的布局文件里面控件的定义
        public TextView mPromotionTitleTextView;
        public TextView mPromotionPriceTextView;
        public TextView mPromotionPlatformTextView;
        public TextView mPromotionSellingTextView;
        public TextView mPromotionOriginalPriceTextView;
        public ImageView mThumbImageView;

        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;


        /**
         * Looks up the row views once and registers the holder as the click and long-click handler
         * on the whole row.
         */
        public ViewHolder(View v, MyItemClickListener listener, MyItemLongClickListener mLongClickListener) {
            super(v);

            /*************关联布局文件的控件的id**********/
            mPromotionTitleTextView = (TextView) v.findViewById(R.id.goods_title);
            mPromotionPriceTextView = (TextView) v.findViewById(R.id.good_price);
            // setFlags replaces the paint's whole flag set, leaving exactly strike-through and
            // anti-aliasing; this is done once here because the paint stays with the view across
            // rebinds.
            mPromotionOriginalPriceTextView = (TextView) v.findViewById(R.id.promotion_original_price);
            // 原价加删除线
            mPromotionOriginalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|
                    Paint.ANTI_ALIAS_FLAG);
            mPromotionPlatformTextView = (TextView) v.findViewById(R.id.good_platform);
            mPromotionSellingTextView = (TextView) v.findViewById(R.id.good_selling);

            // A plain ImageView here, where the person rows use CircleImageView.
            mThumbImageView = (ImageView) v.findViewById(R.id.good_thumb);

            this.mListener = listener;
            this.mLongClickListener = mLongClickListener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }


        //单击回调
        @Override
        public void onClick(View view) {

            if (mListener != null) {
                // The listener receives the holder's current position and the adapter's list, and
                // reads the Promotion from the list; that entry may be null.
                mListener.onItemClickGood(view, getPosition(), datas);

            }
        }

        //长按回调
        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClickGood(v, getPosition(), datas);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }


    // 自定义的item点击事件的接口回调
    public static interface MyItemClickListener {
        public void onItemClickGood(View view, int position, ArrayList<Promotion> mDatas);
    }

    // 自定义的item长按事件的接口回调
    public static interface MyItemLongClickListener {
        public void onItemLongClickGood(View view, int position, ArrayList<Promotion> mDatas);
    }

    @Override
    public int getItemCount() {
        // Covers a null list.
        if (datas == null)
            return 0;

        return datas.size();
    }
}
