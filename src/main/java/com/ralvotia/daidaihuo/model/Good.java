package com.ralvotia.daidaihuo.model;

import java.util.ArrayList;

/**
 * 商品
 */
public class Good {
    protected String id, img, originalPrice, salesNum, sellingPrice, shop, shopDetailUrl, tag, title,
            update, vid, visitorNum, personListString;
    protected ArrayList<String> personList;

    public Good(String id, String img, String originalPrice) {
        this.id = id;
        this.img = img;
        this.originalPrice = originalPrice;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getShop() {
        return shop;
    }

    // 店铺名就是 shop
    public String getShopName() {
        return shop;
    }

    public String getShopDetailUrl() {
        return shopDetailUrl;
    }

    public String getTitle() {
        return title;
    }

    // 带货达人 uid 列表的 json 原文
    public String getPersonListString() {
        return personListString;
    }

    public void setSaleNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setShopDetailUrl(String shopDetailUrl) {
        this.shopDetailUrl = shopDetailUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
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
