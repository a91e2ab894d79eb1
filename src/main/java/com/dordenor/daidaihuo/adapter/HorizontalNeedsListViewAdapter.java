/*
 * Supplies rows of Need items to a list-style AdapterView, filling each row with a Need's name,
 * author and first cover image. getView either inflates a new row and stores its child views in a
 * ViewHolder kept as the view's tag, or reuses the holder of a recycled row. The list is shared by
 * reference: setNeedData swaps it, and the caller must then ask the view to refresh because
 * nothing here notifies observers.
 */
package com.dordenor.daidaihuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.view.RoundNeedImageView;
import com.dordenor.daidaihuo.R;
import com.dordenor.daidaihuo.model.Need;
import com.ralvotia.daidaihuo.utils.ImageLoader;
import com.ralvotia.daidaihuo.utils.L;

import java.util.List;

/**
 * (数据类型)水平滑动listview的adapter
 */
public class HorizontalNeedsListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Held by reference, not copied, so outside changes to this list show up on the next getView;
     * null is allowed and means an empty list.
     */
    public List<Need> datas = null;
    public int screenWidth;


    public HorizontalNeedsListViewAdapter(Context context, List<Need> mDatas) {
        this.mContext = context;
        this.datas = mDatas;
    }

    /**
     * Leaves mContext null; getView does not need it because it inflates through the parent's
     * context.
     */
    public HorizontalNeedsListViewAdapter(List<Need> mDatas) {
        this.datas = mDatas;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setNeedData(List<Need> mDatas){
        this.datas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position and never
        // dereferences datas.
        if (datas == null) {
            return 0;
        } else {
            L.l("======size:" + datas.size());
            return datas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Need; callers who want the data must index datas
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //创建一个ViewHolder类来缓存Item内部的控件
    public class ViewHolder {
        public RelativeLayout mRelativeLayout;
        public RoundNeedImageView mNeedScreen;
        public TextView mDescriptionView;
        public TextView mAuthorTextView;

        //构造函数 在构造函数中为视图中的控件设置ID
        public ViewHolder(View v) {
            // Looked up once per inflated row; recycled rows reuse these references instead of
            // searching the view tree again.
            mNeedScreen = (RoundNeedImageView) v.findViewById(R.id.video_screen);
            mDescriptionView = (TextView) v.findViewById(R.id.description);
            mAuthorTextView = (TextView) v.findViewById(R.id.author);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.img_layout);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断convertView是否为空
        if (convertView == null) {
            // 如果为空，实例化布局文件并创建viewHolder
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.source_need_list_item, parent, false);
            holder = new ViewHolder(convertView);
            // viewHolder对象保存在视图中
            convertView.setTag(holder);
        } else {
            // 如果不为空，直接取出viewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        holder.mDescriptionView.setText(datas.get(position).getName());
        // The view asks only for positions below getCount, so datas is non-null when this runs.
        holder.mAuthorTextView.setText(datas.get(position).getAuthorName());

        // 封面由图片加载器在后台下载并缓存，圆角由RoundNeedImageView裁出
        ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(datas.get(position).getCoverUrlFirst(), holder.mNeedScreen);
        return convertView;
    }

}
