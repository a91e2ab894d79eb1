/*
 * Plain holder for one promoted product. The id, image and original price come from the
 * constructor; the other fields are set later and stay null until then. Prices and sales numbers
 * are kept as text.
 */
package com.ralvotia.daidaihuo.model;

/**
 * 商品推广
 */
public class Promotion {
    protected String id, img, originalPrice, salesNum, sellingPrice, shopName, shopDetailUrl, title;

    public Promotion(String id, String img, String originalPrice) {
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

    public String getShopName() {
        return shopName;
    }

    public String getShopDetailUrl() {
        return shopDetailUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Named setSaleNum, but it fills salesNum, which getSalesNum reads back.
     */
    public void setSaleNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopDetailUrl(String shopDetailUrl) {
        this.shopDetailUrl = shopDetailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
