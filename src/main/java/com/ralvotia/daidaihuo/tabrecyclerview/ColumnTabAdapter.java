/*
 * Supplies one ColumnFragment per category to a ViewPager and uses category names as tab titles.
 * Each fragment receives the category name, its cid and the shared categoryTag as arguments. When
 * the title list changes, notifyDataSetChanged lets getItemPosition compare each live fragment's
 * title against a snapshot taken at the previous notification. Pages that stayed, moved or
 * vanished are then kept, repositioned or removed. The adapter also records the current primary
 * page.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralvotia.daidaihuo.model.Category;
import com.ralvotia.daidaihuo.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: Fragment中用的viewpage的适配器</p>
 */

public class ColumnTabAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Category> titles;
    private String categoryTag;
    private Fragment mCurrentFragment;
    private int id = 1;
    /**
     * Maps each distinct category name to an increasing id starting at 1. A repeated name keeps
     * its first id, and names that disappear are never removed.
     */
    private Map<String, Integer> IdsMap = new HashMap<String, Integer>();
    /**
     * Tab titles in order as of the last notifyDataSetChanged. It is empty until the first
     * notification.
     */
    private List<String> preIds=new ArrayList<String>();


    public ColumnTabAdapter(Context context, FragmentManager fm, List<Category> titles, String tag) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.categoryTag=tag;
        L.l("========clumntab:"+categoryTag);
        for (Category category : titles) {
            if (!IdsMap.containsKey(category.getCategory())) {
                IdsMap.put(category.getCategory(), id++);
            }
        }


    }

    /**
     * 设置titles，动态更新
     */
    public void setTitlesList(List<Category> titles) {
        // This only swaps the list. Call notifyDataSetChanged afterwards so ids, pages and the
        // title snapshot follow it.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        L.l("========tag===="+titles.size());
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {

        L.l("========getItem===");
        Bundle bundle = new Bundle();
        // The title stored here is what getItemPosition later matches on, so two categories with
        // the same name cannot be told apart.
        bundle.putString("title", titles.get(position).getCategory());
        bundle.putString("categoryTag", categoryTag);
        bundle.putInt("cid", titles.get(position).getCid());
        ColumnFragment colFragment = new ColumnFragment();
        colFragment.setArguments(bundle);
        return colFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles.get(position).getCategory();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }


    @Override
    public int getItemPosition(Object object) {

        // The cast holds because getItem only ever creates ColumnFragment instances.
        ColumnFragment fragment = (ColumnFragment) object;

        int preP = preIds.indexOf(fragment.getTitle());

        int currentP = -1;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getPageTitle(i).equals(fragment.getTitle())) {
                currentP = i;
                break;
            }
        }
        // Example: a snapshot [A,B,C] with new titles [B,C]. A is gone and returns POSITION_NONE,
        // B moved from 1 to 0 and returns 0, and C moved from 2 to 1 and returns 1.
        if (currentP != -1 && currentP == preP) {
            return POSITION_UNCHANGED;
        } else if (currentP != -1) {
            return currentP;
        } else {
            return POSITION_NONE;
        }


    }



    @Override
    public void notifyDataSetChanged() {
        for (Category category : titles) {
            if (!IdsMap.containsKey(category.getCategory())) {
                IdsMap.put(category.getCategory(), id++);
            }
        }
        // The ViewPager calls getItemPosition during this call, so the snapshot must still hold
        // the old titles. It is refreshed only after super returns.
        super.notifyDataSetChanged();
        preIds.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            preIds.add((String) getPageTitle(i));
        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager passes the page it is showing, so this field tracks the visible fragment.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * 获得当前Fragment
     */
    public Fragment getCurrentFragment() {

        // Returns null until the pager has set a primary item.
        return mCurrentFragment;
    }

}
