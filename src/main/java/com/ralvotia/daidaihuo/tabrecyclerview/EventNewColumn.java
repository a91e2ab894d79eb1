/*
 * Carries a list of column names as an event object; the list reference is stored and returned as
 * given.
 */
package com.ralvotia.daidaihuo.tabrecyclerview;

import java.util.List;

/**
 * 未显示的其余栏目
 */
public class EventNewColumn {
    private List<String> mColums;

    public EventNewColumn(List<String> colums) {
        mColums = colums;
    }

    public List<String> getColums() {
        return mColums;
    }
}
