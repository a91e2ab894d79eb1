/*
 * Shows one tab's list, which is either people or goods promotions depending on the categoryTag
 * argument. initData starts a worker thread that posts a BEGIN message, fetches the list for this
 * tab's title, stores it in a field and then posts an END message. The Handler reacts to each
 * message on its own thread by toggling the loading view and installing a new adapter over the
 * stored list. Taps and long presses on rows from either adapter open a detail screen keyed by the
 * clicked item's id.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mingle.widget.LoadingView;
import com.ralvotia.daidaihuo.GoodInfoActivity;
import com.ralvotia.daidaihuo.PersonInfoActivity;
import com.ralvotia.daidaihuo.R;
import com.ralvotia.daidaihuo.manager.DaiHuoFactoryManager;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.model.Promotion;
import com.ralvotia.daidaihuo.utils.L;

import java.util.ArrayList;

/**
 * <p>Description: 每个栏目的实现</p>
 */

public class ColumnFragment extends BaseLazyFragment implements PersonAdapter.MyItemClickListener, PersonAdapter.MyItemLongClickListener,PromotionAdapter.MyItemClickListener,PromotionAdapter.MyItemLongClickListener{
    /**
     * Message codes for mHandler. Each BEGIN/END pair brackets one worker-thread fetch; LOAD_MORE
     * and FRESH_END only finish list gestures.
     */
    private static final int FIRST_GET_PERSON_BEGIN = 0;
    private static final int FIRST_GET_PERSON_END = 1;
    private static final int LOAD_MORE = 2;
    private static final int FRESH_END =3;
    private static final int FIRST_GET_PROMOTION_BEGIN = 4;
    private static final int FIRST_GET_PROMOTION_END = 5;


    private int cid;
    private String title;
    private String categoryTag;
    /**
     * Both lists are replaced as a whole by the worker thread, never appended to. This is why the
     * Handler builds a new adapter after each fetch instead of notifying the old one.
     */
    private ArrayList<Person> listData=new ArrayList<Person>();
    private ArrayList<Promotion> listPromotionData = new ArrayList<Promotion>();
    private LoadingView loadingView;
    private XRecyclerView mRecyclerView;
    private PersonAdapter mAdapter;
    private PromotionAdapter mPromotionAdapter;
    private Context mContext=null;
    public String getTitle(){
        return title;
    }

    @Override
    public void onItemClickGood(View view, int postion, ArrayList<Promotion> data) {
        L.l("====click=====item===");
        // 解析不了的推广是空条目，点了不打开
        if (data.get(postion-1) == null) {
            return;
        }
        Intent intent = new Intent(mContext,GoodInfoActivity.class);
        // The reported position runs one ahead of the list index, so position 1 reads data.get(0).
        // The GID extra passes that promotion's id to GoodInfoActivity.
        intent.putExtra("GID",data.get(postion-1).getId());
        startActivity(intent);
    }

    @Override
    public void onItemLongClickGood(View view, int postion, ArrayList<Promotion> data) {
        L.l("===long =click=====item===");
        // A long press does exactly what a tap does, including skipping null entries.
        if (data.get(postion-1) == null) {
            return;
        }

        Intent intent = new Intent(mContext,GoodInfoActivity.class);
        intent.putExtra("GID",data.get(postion-1).getId());

        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int postion, ArrayList<Person> data) {
        L.l("====onItemClick========");

        Intent intent = new Intent(mContext,PersonInfoActivity.class);
        // This uses the same one-off index mapping as promotions but has no null check, so each
        // person entry reached here must be non-null. UID passes the person's id to
        // PersonInfoActivity.
        intent.putExtra("UID",data.get(postion-1).getUid());

        startActivity(intent);

    }

    @Override
    public void onItemLongClick(View view, int postion, ArrayList<Person> data) {
        L.l("===long =onItemClick========");

        Intent intent = new Intent(mContext,PersonInfoActivity.class);
        intent.putExtra("UID",data.get(postion-1).getUid());

        startActivity(intent);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Views
     * are therefore touched there rather than on the fetch threads.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // BEGIN shows the spinner and attaches an adapter over the current list, which may
            // still be empty. END hides the spinner and rebuilds the adapter over the list the
            // worker just stored.
            if(msg.what == FIRST_GET_PERSON_BEGIN){
                loadingView.setVisibility(View.VISIBLE);
                updateRecyclerView(false);
            }else if(msg.what == FIRST_GET_PERSON_END){
                loadingView.setVisibility(View.GONE);
                updateRecyclerView(true);
            }else if(msg.what ==FIRST_GET_PROMOTION_BEGIN){
                loadingView.setVisibility(View.VISIBLE);
                updateGoodRecyclerView(false);
            }else if(msg.what == FIRST_GET_PROMOTION_END){
                loadingView.setVisibility(View.GONE);
                updateGoodRecyclerView(true);
            }else if(msg.what == LOAD_MORE){
                // LOAD_MORE ends the load-more gesture and marks the list as having no more pages.
                // FRESH_END ends a pull-to-refresh and allows loading more again. Both act on the
                // person adapter.
                mRecyclerView.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setIsnomore(true);
            }else if(msg.what == FRESH_END){
                mRecyclerView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setIsnomore(false);
            }
        }
    };

    /**
     * The adapter is rebuilt because listData may now be a different list object. Re-registering
     * this fragment keeps click callbacks working on the new adapter.
     */
    private void updateRecyclerView(boolean isFresh) {
        mAdapter = new PersonAdapter(listData);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Only an END message passes true, so the refresh indicator is cleared once the data has
        // arrived.
        if(isFresh){
            mRecyclerView.refreshComplete();

        }
    }

    private void updateGoodRecyclerView(boolean isFresh) {

        L.l("====udpate======good===");
        mPromotionAdapter = new PromotionAdapter(listPromotionData);
        mPromotionAdapter.setOnItemClickListener(this);
        mPromotionAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(mPromotionAdapter);
        if(isFresh){
            mRecyclerView.refreshComplete();

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present, as it is when ColumnTabAdapter.getItem builds the
        // fragment. A missing bundle would throw here.
        cid = getArguments().getInt("cid");
        title = getArguments().getString("title");
        categoryTag= getArguments().getString("categoryTag");
        L.l("=============mmmmm==========tag："+categoryTag);
        mContext = this.getContext();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column, container, false);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.person_list);
        // A vertical linear layout. The refresh and load-more indicators get different animation
        // styles.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);

        loadingView = (LoadingView) view.findViewById(R.id.loadView);

        return view;

    }

    @Override
    public void initData() {
        L.l("=========categoryTag:"+categoryTag);
        // Only the exact tag "person" loads people. Any other tag, including null, loads goods
        // promotions.
        if("person".equals(categoryTag)){
            startLoadPerson();

        }else{L.l("====mmmmnnnnn===load good=======");
            startLoadGood();

        }
    }

    private void startLoadGood() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendHandlerMessage(FIRST_GET_PROMOTION_BEGIN);

                // Concatenating with "" turns a null title into the text "null" before the fetch.
                // The assignment happens before END is posted, so the Handler sees the new list.
                listPromotionData = DaiHuoFactoryManager.getGoodsPromotions(title+"","20");

                sendHandlerMessage(FIRST_GET_PROMOTION_END);
            }
        }).start();
    }

    private void startLoadPerson() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendHandlerMessage(FIRST_GET_PERSON_BEGIN);

                // Blocking network work stays on this thread, and only the two messages cross back
                // to the Handler.
                listData = DaiHuoFactoryManager.getPersonsFromCategory(title,"20");

                sendHandlerMessage(FIRST_GET_PERSON_END);
            }
        }).start();
    }

    private void sendHandlerMessage(int what){
        // A new Message is created for each send, carrying only the what code.
        Message msg = new Message();
        msg.what =what;
        mHandler.sendMessage(msg);
    }

}
