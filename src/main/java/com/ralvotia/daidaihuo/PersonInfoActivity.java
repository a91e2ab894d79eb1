/*
 * Shows one person's profile for the UID passed in the launching intent: nickname, city, sex,
 * tags, ID, avatar, and two non-scrolling lists of that person's goods and videos. onCreate binds
 * the views and sets up both lists, then a worker thread fetches the profile and posts
 * LOADING_END. On that message, the main-thread handler fills every view and builds fresh adapters
 * for both lists. Tapping a good opens GoodInfoActivity with its id, and video taps are only
 * logged.
 */
package com.ralvotia.daidaihuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralvotia.daidaihuo.manager.DaiHuoFactoryManager;
import com.ralvotia.daidaihuo.model.Good;
import com.ralvotia.daidaihuo.model.PersonInfo;
import com.ralvotia.daidaihuo.model.Video;
import com.ralvotia.daidaihuo.tabrecyclerview.GoodAdapter;
import com.ralvotia.daidaihuo.tabrecyclerview.VideoAdapter;
import com.ralvotia.daidaihuo.utils.ImageLoader;
import com.ralvotia.daidaihuo.utils.L;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PersonInfoActivity extends Activity implements
        GoodAdapter.MyItemClickListener,
        GoodAdapter.MyItemLongClickListener,
        VideoAdapter.MyItemClickListener,
        VideoAdapter.MyItemLongClickListener
{

    public static final int LOADING_BEGIN = 1;
    public static final int LOADING_END = 2;
    protected TextView mUserNickName ;
    protected TextView mUserCity ;
    protected TextView mUserSex;
    protected TextView mUserTags;
    protected TextView mUserDyId;
    protected ImageView mUserImg;
    protected Button mBackButton;
    protected  String mUid = "";
    /**
     * Written by the fetch thread before LOADING_END is posted and read on the main thread in
     * updateUserInfo; while it is null, nothing is shown.
     */
    protected PersonInfo mPersonInfo = null;
    protected GoodAdapter goodAdapter;
    protected VideoAdapter videoAdapter;
    protected XRecyclerView goodsListView;
    protected XRecyclerView videosListView;
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case LOADING_BEGIN:
                    break;
                case LOADING_END:
                    updateUserInfo();
                    break;
            }
        }
    };

    /**
     * Does nothing when the fetch gave null; otherwise the nickname, city and tags pass through
     * their helpers before display, and the two lists get new adapters.
     */
    private void updateUserInfo() {
        if(mPersonInfo != null) {
            mUserNickName.setText(dealDouyinName(mPersonInfo.getNickName()));
            mUserCity.setText(getCityDeal(mPersonInfo.getCity()));
            mUserSex.setText(mPersonInfo.getSex());
            mUserTags.setText(dealDouyinTags(mPersonInfo.getTagsList()));
            mUserDyId.setText("抖音ID:"+mPersonInfo.getDyId());
            ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO)
                    .loadImage(mPersonInfo.getImgUrl(), mUserImg);
            updateRecyclerView(true,mPersonInfo.getGoodsList());
            updateRecyclerViewVideo(true,mPersonInfo.getVideosList());
        }
    }

    /**
     * A null city and the string "-1" both show the same placeholder text; any other value is
     * shown as it is.
     */
    private String getCityDeal(String city) {
        if(city == null){
           return "未填写";
        }
        if("-1".equalsIgnoreCase(city)){
            return "未填写";
        }
        return city;
    }

    /**
     * Tags are joined with no separator, so ["a","b"] shows "ab"; a null list gives an empty
     * string.
     */
    private String dealDouyinTags(ArrayList<String> tagsList) {
        StringBuffer stringBuffer = new StringBuffer();
        if(tagsList != null) {
            for(int i = 0; i < tagsList.size(); i++){
                stringBuffer.append(tagsList.get(i).toString());
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void onItemClick(View view, int postion,ArrayList<Good>datas) {
        L.l("====click=====item===");
        Intent intent = new Intent(this, GoodInfoActivity.class);
        // The position is one above the list index, so position 1 opens datas.get(0); GID is the
        // key that GoodInfoActivity reads.
        intent.putExtra("GID",datas.get(postion-1).getId());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int postion,ArrayList<Good> datas) {
        L.l("====click=====item===");

    }

    @Override
    public void onItemClickVideo(View view, int postion,ArrayList<Video> datas) {
        L.l("====click=====item===");

    }

    @Override
    public void onItemLongClickVideo(View view, int postion,ArrayList<Video> datas) {

    }

    /**
     * Every call builds a new adapter over the given list; both callers pass true, so
     * refreshComplete ends the list's refresh state each time.
     */
    private void updateRecyclerView(boolean hasMeta, ArrayList<Good> arrayList){
        goodAdapter = new GoodAdapter(arrayList);
        goodAdapter.setOnItemClickListener(this);
        goodAdapter.setOnItemLongClickListener(this);
        goodsListView.setAdapter(goodAdapter);

        if (hasMeta) {
            goodsListView.refreshComplete();
        }
    }

    private void updateRecyclerViewVideo(boolean hasMeta, ArrayList<Video> arrayList){
        videoAdapter = new VideoAdapter(arrayList);
        videoAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemLongClickListener(this);
        videosListView.setAdapter(videoAdapter);

        if (hasMeta) {
            videosListView.refreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
         mUserNickName = (TextView) findViewById(R.id.user_nickname);
         mUserCity = (TextView) findViewById(R.id.user_city);
         mUserSex = (TextView) findViewById(R.id.user_sex);
         mUserTags = (TextView) findViewById(R.id.user_tags);
         mUserDyId = (TextView) findViewById(R.id.user_dyid);
         mUserImg = (ImageView) findViewById(R.id.user_img);
         mBackButton = (Button) findViewById(R.id.back_person);
         goodsListView = (XRecyclerView) findViewById(R.id.goods_list);
        videosListView = (XRecyclerView) findViewById(R.id.videos_list);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each list gets its own layout manager, since a RecyclerView layout manager can serve
        // only one view; vertical scrolling is off, so neither list scrolls on its own.
        LinearLayoutManager mgr=new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        goodsListView.setLayoutManager(mgr);

        goodsListView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        goodsListView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        goodsListView.setIsnomore(false);

        LinearLayoutManager mgr1=new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mgr1.setOrientation(LinearLayoutManager.VERTICAL);
        videosListView.setLayoutManager(mgr1);
        videosListView.setIsnomore(true);
        Intent intent = getIntent();
        if(intent != null){
            mUid = intent.getStringExtra("UID");
        }
        // Loading starts only when a non-empty UID extra was supplied.
        if(mUid != null && !mUid.isEmpty()){
            startLoadingData(mUid);
        }
    }

    /**
     * Counts above 10000 are shown in units of ten thousand with one decimal, so 15000 gives
     * "1.5万"; exactly 10000 is returned as given. The string must parse as an int.
     */
    private String getDianzanWan(String digg_count) {
        int count = Integer.parseInt(digg_count);
        if(count > 10000) {


            DecimalFormat formatter = new DecimalFormat("0.0");//格式化数字

            return formatter.format((float)(count/10000.0))+"万";
        } else {
            return digg_count;
        }
    }

    private String getCpiShow(String cpi) {
        // Longer values are cut two digits after the decimal point, so "12.3456" becomes "12.34".
        if(cpi.length() > 5)
            return cpi.substring(0,cpi.indexOf(".")+2+1);
        else {
            if(cpi == "null") {
                return "0";
            }
            return cpi;
        }

    }

    /**
     * Keeps only the text after the last occurrence of "抖音", so "A抖音B抖音C" gives "C"; names without
     * it are returned unchanged.
     */
    private String dealDouyinName(String nickName) {
        String showName = "";
        if(nickName.contains("抖音")){
            showName += nickName.substring(nickName.lastIndexOf("抖音")+"抖音".length());
        }else {
            showName = nickName;
        }
        return showName;

    }

    /**
     * Same pattern as the other screens: BEGIN, blocking fetch, store, then END, so the handler
     * runs after the field is set.
     */
    public void startLoadingData(final String uid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(LOADING_BEGIN);
                mPersonInfo = DaiHuoFactoryManager.getUserInfo(uid);
                mHandler.sendEmptyMessage(LOADING_END);
            }

        }).start();
    }
}
