/*
 * Hosts a category browser for two kinds of content, persons and goods, switched by two header
 * buttons, along with a search box and a column sort screen. Each switch sets the shared
 * CURRENT_CATEGORY and starts a worker thread that fetches that kind's categories and posts
 * GET_PERSON_CATEGORY_SUC. On the main thread, updateView then splits the list into tabs and extra
 * columns and binds a new ColumnTabAdapter to that kind's pager. Searches also run on a worker and
 * return as SEARCH_END with the result string, which is forwarded to SearchActivity. The sort
 * screen receives both column name lists, and EventBus events delivered on the main thread bring
 * the reordered names back.
 */
package com.ralvotia.daidaihuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotia.daidaihuo.manager.DaiHuoFactoryManager;
import com.ralvotia.daidaihuo.model.Category;
import com.ralvotia.daidaihuo.tabrecyclerview.ColumnTabAdapter;
import com.ralvotia.daidaihuo.tabrecyclerview.EventAllColumn;
import com.ralvotia.daidaihuo.tabrecyclerview.EventNewColumn;
import com.ralvotia.daidaihuo.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDataActivity extends AppCompatActivity {
    public static final String PERSON_CATEGORY = "person";
    public static final String GOOD_CATEGORY = "good";
    /**
     * Static, so every instance of this activity shares it; it only holds "" or one of the two
     * constants above, and onCreate sets it to the person one.
     */
    private  static String CURRENT_CATEGORY = "";
    /**
     * Both category fetches, persons and goods, post this same code; updateView uses
     * CURRENT_CATEGORY to decide which list to show.
     */
    public static int GET_PERSON_CATEGORY_SUC = 1;
    public static int SEARCH_BEGIN = 2;
    public static int SEARCH_END = 3;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager goodViewPager;
    private RelativeLayout personButton;
    private RelativeLayout goodButton;
    private EditText mEditText;
    private Button backButton;
    private ImageButton clearButton;
    private ImageView personImageView;
    private ImageView goodImageView;
    private ColumnTabAdapter     tabAdapter;
    /**
     * titles holds the categories shown as tabs and news holds the rest; the two String lists
     * mirror their names for the sort screen, and the sort events overwrite them.
     */
    private List<Category> titles = new ArrayList<>();
    private List<Category> news = new ArrayList<>();

    private List<String> titlesString = new ArrayList<>();
    private List<String> newsString = new ArrayList<>();
    /**
     * The categories on show. updateView takes them from the current category's own list, which
     * only that category's fetch thread writes, so a slower fetch of the other one can't replace them.
     */
    List<Category> list = null;
    private List<Category> personList = null;
    private List<Category> goodList = null;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 页面已销毁时取数或搜索线程才回来：不再动界面
            if (isDestroyed()) {
                return;
            }
            if(msg.what == GET_PERSON_CATEGORY_SUC) {
                updateView();
            }
            else if(msg.what == SEARCH_BEGIN) {

            } else if(msg.what == SEARCH_END){
                // The search result string arrives in msg.obj and is passed on unchanged.
                startActivity((String)(msg.obj));
            }
        }
    };

    /**
     * Overloads startActivity with a String: the extras carry the category active when the result
     * arrived, plus the raw result.
     */
    public void startActivity(String data) {
        L.l("====start====activity=====");
        Intent intent = new Intent(this,SearchActivity.class);
        intent.putExtra("category",CURRENT_CATEGORY);
        intent.putExtra("data",data);
        startActivity(intent);
    }

    private void updateView(){
        list = CURRENT_CATEGORY.equalsIgnoreCase(PERSON_CATEGORY) ? personList : goodList;
        if(list != null)
        {
            titles.clear();
            news.clear();
            titlesString.clear();
            newsString.clear();
            for (int i = 0; i < list.size(); i++) {
                // The first half, rounded down, becomes tabs. With 5 categories, indices 0 and 1
                // go to titles and 2 to 4 go to news; with 1 category there are no tabs at all.
                if(i < list.size()/2) {
                    titles.add(list.get(i));
                    titlesString.add(list.get(i).getCategory());
                }
                else{
                    news.add(list.get(i));
                    newsString.add(list.get(i).getCategory());
                }
            }
            // A new adapter is built on every load for the current category.
            tabAdapter = new ColumnTabAdapter(this, getSupportFragmentManager(),titles,CURRENT_CATEGORY);
            tabAdapter.setTitlesList(titles);
            tabAdapter.notifyDataSetChanged();
            // Only one pager is visible at a time, and the tab strip is rebound to whichever pager
            // now holds the adapter.
            if(CURRENT_CATEGORY.equalsIgnoreCase(PERSON_CATEGORY)) {
                viewPager.setAdapter(tabAdapter);
                viewPager.setVisibility(View.VISIBLE);
                goodViewPager.setVisibility(View.INVISIBLE);
                tabLayout.setupWithViewPager(viewPager);
            } else {
                goodViewPager.setAdapter(tabAdapter);
                goodViewPager.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                tabLayout.setupWithViewPager(goodViewPager);
            }
        }
        else {
            L.l("====is null====");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_data);
        // Registered here and unregistered in onDestroy, so column events only reach an activity
        // that has not been destroyed.
        EventBus.getDefault().register(this);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        goodViewPager = (ViewPager) findViewById(R.id.goodViewPager);
        personButton = (RelativeLayout) findViewById(R.id.person_layout);
        goodButton = (RelativeLayout) findViewById(R.id.good_layout);
        personImageView = (ImageView) findViewById(R.id.person_img);
        goodImageView = (ImageView) findViewById(R.id.hotgood_img);
        mEditText =  (EditText) findViewById(R.id.mEditText);
        backButton = (Button) findViewById(R.id.back_button);
        clearButton = (ImageButton) findViewById(R.id.clear_button);

        personButton.setOnClickListener(new MyButtonClickListener());
        goodButton.setOnClickListener(new MyButtonClickListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        mEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. It hides the keyboard first, and
                // empty text starts no search but still returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    if( manager.isActive() )
                    {
                        manager.hideSoftInputFromWindow( mEditText.getApplicationWindowToken() , 0);
                    }
                    String content = mEditText.getText().toString();
                    if(content != null && !content.isEmpty()) {
                        searchInfo(content);
                    }
                    return true;
                }
                return false;
            }
        });

        ImageView sortImg = (ImageView) findViewById(R.id.sort_img);
        sortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainDataActivity.this, SortColumnActivity.class);
                // The raw casts hold because both lists are created as ArrayList.
                intent.putStringArrayListExtra("old_columns", (ArrayList) titlesString);
                intent.putStringArrayListExtra("new_columns", (ArrayList) newsString);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_top_in, 0);
            }
        });
        // Set after the listeners are attached, but those listeners only run later, so the manager
        // is in place before the first search action.
        manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts on persons: the person categories are fetched and the person button is shown as
        // selected.
        CURRENT_CATEGORY = PERSON_CATEGORY;
        startGetCategories();
        setButtonImage();
    }

    public  void  setButtonImage() {
        // While CURRENT_CATEGORY is still empty, neither branch runs and the images stay as laid
        // out.
        if(CURRENT_CATEGORY.equalsIgnoreCase(PERSON_CATEGORY)) {
            personImageView.setBackgroundResource(R.drawable.person_down);
            goodImageView.setBackgroundResource(R.drawable.hotgood);
        } else if(CURRENT_CATEGORY.equalsIgnoreCase(GOOD_CATEGORY)){
            personImageView.setBackgroundResource(R.drawable.person);
            goodImageView.setBackgroundResource(R.drawable.hotgood_donw);
        }
    }

    InputMethodManager manager;

    private void searchInfo(final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // CURRENT_CATEGORY is only ever assigned these constant instances, so the
                // reference comparison picks the selected category; it is read when the thread
                // runs, not when the search was typed.
                if(CURRENT_CATEGORY == PERSON_CATEGORY) {
                    String resul =  DaiHuoFactoryManager.searchPersons(title);
                    Message msg = new Message();
                    msg.what = SEARCH_END;
                    msg.obj = resul;
                    mHandler.sendMessage(msg);
                } else if(CURRENT_CATEGORY == GOOD_CATEGORY) {
                    String resul =  DaiHuoFactoryManager.searchGoods(title);
                    Message msg = new Message();
                    msg.what = SEARCH_END;
                    msg.obj = resul;
                    L.l("=======resul========333=444=3====");
                    mHandler.sendMessage(msg);
                }
            }

        }).start();
    }

    public void startGetCategories() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result may be null, in which case updateView only logs.
                personList = DaiHuoFactoryManager.getPersonsCategory();
                mHandler.sendEmptyMessage(GET_PERSON_CATEGORY_SUC);
            }

        }).start();
    }

    public void startGoodGetCategories() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                goodList = DaiHuoFactoryManager.getGoodsCategory();
                mHandler.sendEmptyMessage(GET_PERSON_CATEGORY_SUC);
            }

        }).start();
    }

    /**
     * Each tap refetches, even when that category was already loaded. The button images follow the
     * new category at once, while the tabs update only when the fetch returns.
     */
    class MyButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if( v == personButton) {
                CURRENT_CATEGORY = PERSON_CATEGORY;
                startGetCategories();
            } else if( v == goodButton) {
                CURRENT_CATEGORY = GOOD_CATEGORY;
                startGoodGetCategories();
            }
            setButtonImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventAllColumn event) {
        titlesString.clear();
        titlesString.addAll(event.getColums());
        // 分类还没取到或取失败时没有可重建的标签
        if (list == null || tabAdapter == null) {
            return;
        }
        titles.clear();
        // 适配器读的是 titles：按排好的名字重建
        for (String name : titlesString) {
            // Tabs follow the order of the sorted names. A name with no matching category is
            // dropped, and a name that several categories share adds each of them.
            for (Category c : list) {
                if (c.getCategory().equals(name)) {
                    titles.add(c);
                }
            }
        }
        tabAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageNewEvent(EventNewColumn event) {
        // Only the extra-column names are replaced; no tab change follows from this event.
        newsString.clear();
        newsString.addAll(event.getColums());
    }
}
