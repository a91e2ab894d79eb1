/*
 * Binds a list of Good items to good_item rows in a RecyclerView and requests each thumbnail from
 * ImageLoader. Each row shows the price, the original price struck through, a platform label and a
 * sales count. Each ViewHolder keeps the click and long-click listeners set when it was created
 * and reports the clicked position along with the adapter's whole list. Private helpers turn raw
 * strings into display text.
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
import com.ralvotia.daidaihuo.model.Good;
import com.ralvotia.daidaihuo.utils.ImageLoader;
import com.ralvotia.daidaihuo.utils.L;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GoodAdapter extends RecyclerView.Adapter<GoodAdapter.ViewHolder>{
    /**
     * This may be null, in which case getItemCount reports 0 and no rows are bound.
     */
    public ArrayList<Good> datas = null;
    public String[] colorStr = {"#ff0000","#ffff00","#0000ff"};
    public Context mContext;
    public GoodAdapter(ArrayList<Good> data) {
        datas = data;
    }
    public GoodAdapter.MyItemClickListener mItemClickListener;
    public GoodAdapter.MyItemLongClickListener mItemLongClickListener;

    @Override
    public GoodAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.good_item,parent,false);
        // Listeners are copied into each holder here, so they must be set before holders are
        // created. Later changes do not reach existing holders.
        GoodAdapter.ViewHolder viewHolder = new GoodAdapter.ViewHolder(view,mItemClickListener,mItemLongClickListener);
        return viewHolder;
    }
    public void setOnItemClickListener(GoodAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
    public interface MyItemClickListener{
        public void onItemClick(View view,int postion,ArrayList<Good> data);
    }
    public void setOnItemLongClickListener(GoodAdapter.MyItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }
    public interface MyItemLongClickListener{
        public void onItemLongClick(View view,int postion,ArrayList<Good> data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        public ImageView mThumbImageView;
        public TextView mGoodTitleTextView;
        public TextView mGoodPriceTextView;
        public TextView mGoodOriginalPriceTextView;
        public TextView mGoodPlatformTextView;
        public TextView mGoodSellingTextView;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;
        public ViewHolder(View itemView,MyItemClickListener listener,MyItemLongClickListener longClickListener) {
            super(itemView);
            mGoodTitleTextView = (TextView) itemView.findViewById(R.id.goods_title);
            mGoodPriceTextView = (TextView) itemView.findViewById(R.id.good_price);
            mGoodOriginalPriceTextView = (TextView) itemView.findViewById(R.id.good_original_price);
            // Setting the flags replaces any existing paint flags with strike-through plus
            // anti-aliasing.
            mGoodOriginalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线;
            mGoodPlatformTextView = (TextView) itemView.findViewById(R.id.good_platform);
            mGoodSellingTextView = (TextView) itemView.findViewById(R.id.good_selling);
            mThumbImageView = (ImageView) itemView.findViewById(R.id.good_thumb);
            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);//为ItemView设置监听器
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if(mListener != null){
                // The listener receives the holder's adapter position and the live list, not a
                // copy of the item.
                mListener.onItemClick(v,getPosition(),GoodAdapter.this.datas);
            }
        }
        @Override
        public boolean onLongClick(View v) {
            if(mLongClickListener != null){
                mLongClickListener.onItemLongClick(v,getPosition(),GoodAdapter.this.datas);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    @Override
    public void onBindViewHolder(GoodAdapter.ViewHolder holder, int position) {

        // Null entries leave the holder's views exactly as they were.
        if (datas.get(position) != null) {
            L.l("=====size:"+datas.size()+"obj:" + String.valueOf(datas.get(position)));
            holder.mGoodTitleTextView.setText(datas.get(position).getTitle());
            holder.mGoodPriceTextView.setText(datas.get(position).getSellingPrice());
            holder.mGoodOriginalPriceTextView.setText(datas.get(position).getOriginalPrice());
            holder.mGoodPlatformTextView.setText(getShopName(datas.get(position)));
            // A non-numeric or null sales string makes getDianzanWan throw while binding.
            holder.mGoodSellingTextView.setText(getDianzanWan(datas.get(position).getSalesNum()));
            holder.mThumbImageView.setTag("" + position);
            ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getImg(), holder.mThumbImageView);
        }
    }
    /**
     * This runs the same ImageLoader request from a newly started thread.
     */
    private void loadImageAll(final String url, final ImageView image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(url, image);
            }
        }).start();
    }


    private String getShopName(Good promotion) {
        String platName = "";
        if(promotion != null){

            if(promotion.getShopDetailUrl() != null){

                // A shop URL containing the fixed substring gets a fixed platform label. Any other
                // URL, or no URL at all, falls back to the shop's own name. A null item yields "".
                if(promotion.getShopDetailUrl().contains("taobao") ){
                    platName = "淘宝";
                }else{
                    platName = promotion.getShopName();
                }
            }else{
                platName = promotion.getShopName();
            }
        }
        return platName;
    }

    private String getDianzanWan(String salesNum) {
        long selling = Long.parseLong(salesNum);
        // Only counts strictly above 10000 are shortened. For example, "12345" becomes 1.2345,
        // formatted as "1.2万", while "10000" stays as it is.
        if(selling>10000){
            return new DecimalFormat("0.0").format((float)(selling/10000.0)) +"万";
        }
        return salesNum;
    }

    private String getCpiShow(String cpi) {
        String cpiShow="";
        // Strings longer than five characters are cut two characters after the first dot, so
        // "3.14159" becomes "3.14". Without a dot the index is -1, so "123456" becomes "12".
        if(cpi.length()>5){
            cpiShow = cpi.substring(0,cpi.indexOf(".")+3);
        }  else if(cpi=="null"){
            cpiShow = "0";
        }else{
            cpiShow = cpi;
        }
        return cpiShow;
    }

    private String dealDouyinName(String title){
        if(title.contains("抖音")){

            // This keeps only the text after the last occurrence of the marker, so a title ending
            // with the marker becomes an empty string.
            return title.substring(title.lastIndexOf("抖音")+"抖音".length());
        }else{
            return title;
        }
    }

    @Override
    public int getItemCount() {
        // This guards the null list so that onBindViewHolder is never reached when there is no
        // data.
        if(datas == null) {
            return 0;
        }
        return datas.size();
    }
}
