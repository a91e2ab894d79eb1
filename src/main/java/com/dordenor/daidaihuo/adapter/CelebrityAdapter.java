/*
 * Binds a list of Celebrity items to RecyclerView rows inflated from my_celebrity_item. Each row
 * shows a head image, a badge image, a nickname, a city, fan and vote totals and a domain tag.
 * onBindViewHolder picks one of two presentations for each item depending on whether it has a
 * non-empty username. Listeners are copied into each holder at creation, and taps report the
 * position and the adapter's whole list.
 */
package com.dordenor.daidaihuo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.view.CircleImageView;
import com.dordenor.daidaihuo.R;
import com.dordenor.daidaihuo.model.Celebrity;
import com.ralvotia.daidaihuo.utils.ImageLoader;
import com.ralvotia.daidaihuo.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CelebrityAdapter extends RecyclerView.Adapter<CelebrityAdapter.ViewHolder> {
    public MyItemClickListener mItemClickListener;
    public MyItemLongClickListener mItemLongClickListener;

    public Context mContext;

    /**
     * Held by reference; setCelebrityData only swaps it, so visible rows change after the caller
     * tells the RecyclerView to rebind.
     */
    public ArrayList<Celebrity> datas = null;
    public String[] colorStr = new String[]{"#ff0000", "#ffff00", "#0000ff"};

    public CelebrityAdapter(ArrayList<Celebrity> datas) {
        this.datas = datas;
    }

    public void setCelebrityData(ArrayList<Celebrity> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        mContext = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_celebrity_item, parent, false);
        // Listeners are copied into the holder here, so setting one later affects only holders
        // created afterwards.
        return new ViewHolder(view,mItemClickListener, mItemLongClickListener);
    }

    public void setOnItemCelebrityClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemCelebrityLongClickListener(MyItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public CircleImageView mCelebrityHeadImgImageView;
        public ImageView mCelebrityRenzhengImageView;
        public TextView mCelebrityNickNameTextView;
        public TextView mCelebrityLocationTextView;
        public TextView mCelebrityAllFansTextView;
        public TextView mCelebrityAllVotesTextView;
        public TextView mCelebrityDomainTagTextView;


        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View view, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(view);
            mCelebrityHeadImgImageView = (CircleImageView) view.findViewById(R.id.celebrity_title_img);
            mCelebrityRenzhengImageView = (ImageView) view.findViewById(R.id.celebrity_renzheng_img);
            mCelebrityNickNameTextView = (TextView) view.findViewById(R.id.celebrity_nick_name);
            mCelebrityLocationTextView = (TextView) view.findViewById(R.id.celebrity_location);
            mCelebrityAllFansTextView = (TextView) view.findViewById(R.id.celerity_all_fans);
            mCelebrityAllVotesTextView = (TextView) view.findViewById(R.id.celerity_all_votes);
            mCelebrityDomainTagTextView = (TextView) view.findViewById(R.id.celerity_domain_tag);
            this.mListener = listener;
            this.mLongClickListener = longClickListener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // Hands over the holder's position and the adapter's current list; the listener
                // indexes the list itself.
                mListener.onItemClickCelebrity(view, getPosition(), datas);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClickCelebrity(view, getPosition(), datas);
            }
            // Always returns true, consuming the long press so the ordinary click handler is not
            // also fired.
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
    public void onBindViewHolder(CelebrityAdapter.ViewHolder holder,
                                 int position) {
        if(datas!=null) {
            // An item with a non-empty username uses its own nickname and head image URL. A null
            // or "" username selects the other branch, which uses the platform nickname and the
            // default title image and shows the badge.
            if(datas.get(position).getUsername()!=null&&!datas.get(position).getUsername().equalsIgnoreCase("")) {
                // Rows are recycled, so each branch sets the badge visibility explicitly;
                // otherwise a reused row would keep the other branch's state. INVISIBLE keeps the
                // badge's space, so both kinds of row keep the same layout.
                holder.mCelebrityRenzhengImageView.setVisibility(View.INVISIBLE);
                holder.mCelebrityNickNameTextView.setText(datas.get(position).getNickName());
                holder.mCelebrityLocationTextView.setText(datas.get(position).getCity());
                // Fan and vote totals both go through Celebrity.getFormatWan before display.
                holder.mCelebrityAllFansTextView.setText(Celebrity.getFormatWan(datas.get(position).getAllFans()));
                holder.mCelebrityAllVotesTextView.setText(Celebrity.getFormatWan(datas.get(position).getAllVotes()));
                holder.mCelebrityDomainTagTextView.setText(datas.get(position).getDomainTag());
                L.l("====img url:"+datas.get(position).getRealHeadImgUrl());
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getHeadImgUrl(), holder.mCelebrityHeadImgImageView);
            } else {
                // Items without a username show the badge, and their name comes from the platform
                // nickname rather than the nickname field.
                holder.mCelebrityRenzhengImageView.setVisibility(View.VISIBLE);
                holder.mCelebrityNickNameTextView.setText(datas.get(position).getPlatformNickname());
                holder.mCelebrityLocationTextView.setText(datas.get(position).getCity());
                holder.mCelebrityAllFansTextView.setText(Celebrity.getFormatWan(datas.get(position).getAllFans()));
                holder.mCelebrityAllVotesTextView.setText(Celebrity.getFormatWan(datas.get(position).getAllVotes()));
                holder.mCelebrityDomainTagTextView.setText(datas.get(position).getDomainTag());
                L.l("==222==img url:"+datas.get(position).getRealDefaultTitleImg());
                // This branch loads the default title image URL into the same head image view the
                // other branch uses.
                ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getRealDefaultTitleImg(), holder.mCelebrityHeadImgImageView);
            }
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
        // A null list gives zero rows, which is also why onBindViewHolder checks datas before
        // indexing it.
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
        public void onItemClickCelebrity(View view,int position, ArrayList<Celebrity> datas) ;
    }

    public interface MyItemLongClickListener {
        public void onItemLongClickCelebrity(View view , int position, ArrayList<Celebrity> datas);
    }
}
