/*
 * Carries a list of column names as an event object; the list reference is stored and returned as
 * given.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import java.util.List;

/**
 * 排序后的栏目 (显示为标签的那些)
 */
public class EventAllColumn {
    private List<String> mColums;

    public EventAllColumn(List<String> colums) {
        mColums = colums;
    }

    public List<String> getColums() {
        return mColums;
    }
}
