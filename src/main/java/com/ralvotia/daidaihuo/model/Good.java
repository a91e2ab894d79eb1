/*
 * Extends the promotion record with extra fields; getShop and setShop read and write the inherited
 * shopName, so shop and shop name are one value.
 */
package com.ralvotia.daidaihuo.model;

import java.util.ArrayList;

/**
 * 商品: 推广商品的字段 (店铺名即 shop) 加上标签, 更新时间, 视频, 访客数和带货达人
 */
public class Good extends Promotion {
    /**
     * The person list is kept both as a list of uid strings and as its raw text; the two setters
     * are independent, and nothing here keeps them in step.
     */
    protected String tag, update, vid, visitorNum, personListString;
    protected ArrayList<String> personList;

    public Good(String id, String img, String originalPrice) {
        super(id, img, originalPrice);
    }

    public String getShop() {
        return shopName;
    }

    // 带货达人 uid 列表的 json 原文
    public String getPersonListString() {
        return personListString;
    }

    public void setShop(String shop) {
        this.shopName = shop;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVisitorNum(String visitorNum) {
        this.visitorNum = visitorNum;
    }

    public void setPersonList(ArrayList<String> personList) {
        this.personList = personList;
    }

    public void setPersonListString(String personListString) {
        this.personListString = personListString;
    }
}
