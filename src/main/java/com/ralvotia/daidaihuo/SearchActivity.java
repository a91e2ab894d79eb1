/*
 * Shows a search result list built from the raw response text passed in the intent. The category
 * extra picks either the person parser and adapter or the promotion parser and adapter, and the
 * title string follows the same choice. Taps arrive through the two adapter listener interfaces
 * this activity implements, and each opens the person or good detail screen by id.
 */
package com.ralvotia.daidaihuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralvotia.daidaihuo.manager.DaiHuoFactoryManager;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.model.Promotion;
import com.ralvotia.daidaihuo.tabrecyclerview.PersonAdapter;
import com.ralvotia.daidaihuo.tabrecyclerview.PromotionAdapter;

import java.util.ArrayList;

/**
 * 搜索结果: "category" 为 person 时显示达人, 否则显示商品; "data" 是搜索接口的原文
 */
public class SearchActivity extends Activity implements PersonAdapter.MyItemClickListener, PromotionAdapter.MyItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        XRecyclerView listView = (XRecyclerView) findViewById(R.id.search_list);
        TextView titleView = (TextView) findViewById(R.id.search_title);
        ((Button) findViewById(R.id.search_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setIsnomore(true);
        // The raw text is handed to the parser unchanged, with no checks here.
        String data = getIntent().getStringExtra("data");
        // 解析失败或没有结果时列表为空
        if (MainDataActivity.PERSON_CATEGORY.equals(getIntent().getStringExtra("category"))) {
            titleView.setText(R.string.rv_search_person);
            PersonAdapter adapter = new PersonAdapter(DaiHuoFactoryManager.parsePersonListCategory(data));
            adapter.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            titleView.setText(R.string.rv_search_good);
            PromotionAdapter adapter = new PromotionAdapter(DaiHuoFactoryManager.parsePromotionsList(data));
            adapter.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        }
    }

    // 位置含刷新头, 减 1 才是数据下标
    @Override
    public void onItemClick(View view, int postion, ArrayList<Person> data) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // Example: the first data row arrives as position 1 and reads data.get(0); its uid goes
        // out under the key UID.
        intent.putExtra("UID", data.get(postion - 1).getUid());
        startActivity(intent);
    }

    @Override
    public void onItemClickGood(View view, int postion, ArrayList<Promotion> data) {
        // 解析不了的推广是空条目，点了不打开
        if (data.get(postion - 1) == null) {
            return;
        }
        // The good detail screen receives the promotion id under the key GID.
        Intent intent = new Intent(this, GoodInfoActivity.class);
        intent.putExtra("GID", data.get(postion - 1).getId());
        startActivity(intent);
    }
}
