/*
 * Lets a view holder change its look when a drag picks it up and when it drops it.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

/**
 * 条目被拖动选中 / 松开时的回调
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
