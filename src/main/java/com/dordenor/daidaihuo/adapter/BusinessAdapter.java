/*
 * Binds a list of Business items to RecyclerView rows inflated from my_business_item, each with a
 * round logo, three product images, and name, location and description text. Click and long-click
 * listeners are stored on the adapter and copied into each ViewHolder when it is created. Holders
 * report the tapped position together with the adapter's whole list. Location and description
 * strings that parse to a number over 10000 are shown scaled to 万 with one decimal.
 */
package com.dordenor.daidaihuo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.view.CircleImageView;
import com.syvolin.view.RoundImageView;
import com.dordenor.daidaihuo.R;
import com.dordenor.daidaihuo.model.Business;
import com.ralvotia.daidaihuo.utils.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;

    public Context mContext;

    /**
     * Held by reference, not copied. setBusinessData only swaps the reference, so rows change
     * after the caller tells the RecyclerView to rebind.
     */
    public ArrayList<Business> datas = null;
    public String[] colorStr = new String[]{"#ff0000", "#ffff00", "#0000ff"};

    public BusinessAdapter(ArrayList<Business> datas) {
        this.datas = datas;
    }

    public void setBusinessData(ArrayList<Business> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Kept from the parent so code holding the adapter can reach the Context that rows were
        // inflated with.
        mContext = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_business_item, parent, false);
        // Listeners are copied into the holder here, so a listener set later reaches only holders
        // created after that call.
        return new ViewHolder(view,mItemClickListener, mItemLongClickListener);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public CircleImageView mBusinessLogoUrlImageView;
        public RoundImageView mBusinessProductImgFirstImageView;
        public RoundImageView mBusinessProductImgSecondImageView;
        public RoundImageView  mBusinessProductImgThirdImageView;
        public TextView mBusinessSimpleNameTextView;
        public TextView mBusinessLocationTextView;
        public TextView mBusinessDescriptionTextView;

        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View view, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(view);
            mBusinessLogoUrlImageView = (CircleImageView) view.findViewById(R.id.business_title_img);
            mBusinessProductImgFirstImageView = (RoundImageView) view.findViewById(R.id.business_product_first);
            mBusinessProductImgSecondImageView = (RoundImageView) view.findViewById(R.id.business_product_second);
            mBusinessProductImgThirdImageView = (RoundImageView) view.findViewById(R.id.business_product_third);
            mBusinessSimpleNameTextView = (TextView) view.findViewById(R.id.business_simple_name);
            mBusinessLocationTextView = (TextView) view.findViewById(R.id.business_location);
            mBusinessDescriptionTextView = (TextView) view.findViewById(R.id.business_description);
            this.mListener = listener;
            this.mLongClickListener = longClickListener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // Passes the holder's position and the adapter's current list, leaving the
                // listener to look up the item itself.
                mListener.onItemClickBusiness(view, getPosition(), datas);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClickBusiness(view, getPosition(), datas);
            }
            // Returns true even when no listener is set, which consumes the long press so no
            // ordinary click follows it.
            return true;
        }
    }

    private String changeTime(String oldTime){
        long time = Long.valueOf(oldTime);
        time *= 1000;//转为毫秒
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void onBindViewHolder(BusinessAdapter.ViewHolder holder,
                                 int position) {
        if(datas!=null) {
            holder.mBusinessSimpleNameTextView.setText(datas.get(position).getSimpleName());
        }
        // Location and description go through getDianzanWan, so numeric values over 10000 are
        // abbreviated.
        holder.mBusinessLocationTextView.setText(getDianzanWan(datas.get(position).getLocation()));
        holder.mBusinessDescriptionTextView.setText(getDianzanWan(datas.get(position).getDescription()));
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getRealLogoUrl(), holder.mBusinessLogoUrlImageView);
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getRealFirstUrl(), holder.mBusinessProductImgFirstImageView);
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getRealSecondUrl(), holder.mBusinessProductImgSecondImageView);
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getRealThirdUrl(), holder.mBusinessProductImgThirdImageView);
    }

    /**
     * Shows values above 10000 in units of 万 (ten thousand). For example, "123456" becomes
     * 12.3456, and the "0.0" pattern formats that as "12.3万". "10000" itself is returned
     * unchanged. Text that does not parse is returned as is, except the literal "null", which
     * becomes "0"; a null argument is returned as null.
     */
    private String getDianzanWan(String dianzan) {
        try {
            long mDianzan = Long.parseLong(dianzan);
            if (mDianzan > 10000L) {
                DecimalFormat df = new DecimalFormat("0.0");
                String message = df.format((float) (mDianzan / 10000.00));
                return message + "万";
            } else {
                return dianzan;
            }
        } catch (Exception e) {
            if ("null".equals(dianzan)) {
                return "0";
            }
            return dianzan;
        }

    }

    private String getCpiShow(String str) {
        int index = -1;
        if (str.length() > 5) {
            index = str.indexOf(".");
            return index < 0 ? str : str.substring(0, Math.min(index + 3, str.length()));
        } else {
            if ("null".equals(str)) {
                return "0";
            }
            return str;
        }
    }

    private String dealDouyinName(String nickname) {
        if (nickname.contains("抖音")) {
            int index = nickname.lastIndexOf("抖音");
            nickname = nickname.substring(index + "抖音".length());
        }
        return nickname;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before any data arrives.
        if(datas==null) {
            return 0;
        } else
            return datas.size();
    }

    /**
     * Row-tap callback; receives the tapped row view, its position and the adapter's list at the
     * moment of the tap.
     */
    public interface MyItemClickListener {
        public void onItemClickBusiness(View view,int position, ArrayList<Business> datas) ;
    }

    /**
     * Long-press callback with the same arguments as the tap callback; the holder consumes the
     * press whether or not one is set.
     */
    public interface MyItemLongClickListener {
        public void onItemLongClickBusiness(View view , int position, ArrayList<Business> datas);
    }
}
