/*
 * Shows one product's details for the GID passed in the launching intent, with a two-column grid
 * of related persons below them. onCreate binds the views and, when a GID is present, starts a
 * worker thread that fetches the product. The worker's LOADING_END message brings control back to
 * the main thread, where updateGoodInfo fills the views and starts a second worker for the persons
 * named in the product's person list string. That worker's LOADING_PERSON_END message builds the
 * grid adapter. Tapping a person opens PersonInfoActivity with its UID, and the buy button opens
 * the product's shop detail URL through the system.
 */
package com.ralvotia.daidaihuo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralvotia.daidaihuo.manager.DaiHuoFactoryManager;
import com.ralvotia.daidaihuo.model.Good;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.tabrecyclerview.PersonSimpleAdapter;
import com.ralvotia.daidaihuo.utils.ImageLoader;
import com.ralvotia.daidaihuo.utils.L;

import java.util.ArrayList;

public class GoodInfoActivity extends Activity implements
        PersonSimpleAdapter.MyItemClickListener,
        PersonSimpleAdapter.MyItemLongClickListener {
    /**
     * Message codes the worker threads send to mHandler; only the two END codes lead to UI work,
     * and the BEGIN codes are handled as no-ops.
     */
    public static final int  LOADING_BEGIN        = 1;
    public static final int  LOADING_END          = 2;
    public static final int  LOADING_PERSON_BEGIN = 3;
    public static final int  LOADING_PERSON_END   = 4;
    /**
     * Written by the fetch thread in startLoadingData and read on the main thread; it stays null
     * until that fetch returns, and the buy button treats null as a missing product.
     */
    protected           Good goodInfo             = null;
    public TextView               mGoodTitleTextView;
    public TextView               mGoodPriceTextView;
    public TextView               mGoodPlatformTextView;
    public TextView               mGoodSellingTextView;
    public ImageView              mThumbImageView;
    protected Button                 mBackButton;
    protected  Button mBuyButton;
    protected  String mGid = "";
    protected PersonSimpleAdapter personAdapter;
    protected XRecyclerView personListView;
    /**
     * Replaced as a whole by the person fetch thread before it sends LOADING_PERSON_END, so
     * updateRecyclerView sees the finished list.
     */
    protected ArrayList<Person> personArrayList;
    /**
     * Created on the main thread while the activity is built, so messages posted from the worker
     * threads are handled there, where views may be touched.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case LOADING_BEGIN:
                    break;
                case LOADING_END:
                    updateGoodInfo();
                    break;
                case LOADING_PERSON_BEGIN:
                    break;
                case LOADING_PERSON_END:
                updateRecyclerView();
                    break;
            }
        }
    };

    /**
     * Runs on the main thread after the product fetch. It does nothing when the fetch gave null,
     * and only a non-null person list string leads on to the person fetch; otherwise the grid
     * stays empty.
     */
    private void updateGoodInfo() {
        if(goodInfo != null) {
            mGoodTitleTextView.setText(goodInfo.getTitle());
            mGoodPriceTextView.setText(goodInfo.getSellingPrice());
            mGoodPlatformTextView.setText(getShopName());
            mGoodSellingTextView.setText(goodInfo.getSalesNum());
            ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO)
                    .loadImage(goodInfo.getImg(), mThumbImageView);
            final String uidArray = goodInfo.getPersonListString();
            L.l("=========personlist string:"+uidArray);
            if(uidArray != null){
                startLoadPerson(uidArray);
            }
        }
    }

    protected void startLoadPerson(final String uidArray) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(LOADING_PERSON_BEGIN);
                // The raw person list string is passed to the manager unparsed, and the manager
                // returns the person objects.
                personArrayList = DaiHuoFactoryManager.getUsersList(uidArray);
                mHandler.sendEmptyMessage(LOADING_PERSON_END);
            }

        }).start();
    }

    private String getShopName() {
        // Shows the fixed taobao label when the shop detail URL contains "taobao", and the shop
        // name itself otherwise; a null shop stays null, and a null product gives an empty string.
        return goodInfo != null ? (goodInfo.getShop() != null ? ( goodInfo.getShopDetailUrl().contains("taobao") ? "淘宝" : goodInfo.getShop()) : goodInfo.getShop()) : "";
    }

    private void updateRecyclerView() {
        // A fresh adapter is built on every person load, with this activity as its click and
        // long-click listener.
        personAdapter = new PersonSimpleAdapter(personArrayList);
        personAdapter.setOnItemClickListener(this);
        personAdapter.setOnItemLongClickListener(this);
        personListView.setAdapter(personAdapter);
    }

    @Override
    public void onItemClick(View view, int postion,ArrayList<Person> list) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // The reported position is one above the list index, so position 1 opens list.get(0); the
        // UID goes under the key that PersonInfoActivity reads.
        intent.putExtra("UID",list.get(postion-1).getUid());
        startActivity(intent);
    }

    /**
     * Long presses are accepted but do nothing.
     */
    @Override
    public void onItemLongClick(View view, int postion,ArrayList<Person> list) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_info);
        mGoodTitleTextView = (TextView) findViewById(R.id.goods_title);
        mGoodPriceTextView = (TextView) findViewById(R.id.good_price);
        mGoodPlatformTextView = (TextView) findViewById(R.id.good_platform);
        mGoodSellingTextView = (TextView) findViewById(R.id.good_selling);
        mThumbImageView = (ImageView) findViewById(R.id.good_thumb);
        mBackButton = (Button) findViewById(R.id.back_good);
        mBuyButton = (Button) findViewById(R.id.buy_button);
        personListView = (XRecyclerView) findViewById(R.id.list);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop detail URL with ACTION_VIEW so the system picks the app; when no
                // product has loaded, a toast is shown instead.
                if(goodInfo != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(goodInfo.getShopDetailUrl())));
                } else {
                    Toast.makeText(GoodInfoActivity.this,"这个商品不存在！",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Two columns, with vertical scrolling switched off so the grid does not scroll on its own
        // inside the page.
        GridLayoutManager mgr = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        personListView.setLayoutManager(mgr);

        personListView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        personListView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        personListView.setIsnomore(false);
        Intent intent = getIntent();
        if(intent != null){
            mGid = intent.getStringExtra("GID");
        }
        // Loading starts only when a GID extra came with the intent; without one, the views keep
        // their layout defaults.
        if(mGid != ""&& mGid != null){
            startLoadingData(mGid);
        }
    }

    /**
     * The worker posts BEGIN, blocks on the fetch, stores the product and then posts END; the
     * field is written before END is sent, so the handler reads the result.
     */
    public void startLoadingData(final String gid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(LOADING_BEGIN);
                goodInfo = DaiHuoFactoryManager.getGoodInfo(gid);
                mHandler.sendEmptyMessage(LOADING_END);
            }

        }).start();
    }
}
