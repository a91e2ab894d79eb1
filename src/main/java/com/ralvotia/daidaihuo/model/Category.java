/*
 * Immutable pair of a numeric category id and its display name, both set once in the constructor.
 */
package com.ralvotia.daidaihuo.model;

/**
 * 分类: 达人分类或商品分类
 */
public class Category {
    private int cid;
    private String category;

    public Category(int cid, String category) {
        this.cid = cid;
        this.category = category;
    }

    public int getCid() {
        return cid;
    }

    public String getCategory() {
        return category;
    }
}
