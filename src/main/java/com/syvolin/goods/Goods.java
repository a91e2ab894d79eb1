/*
 * Holds a purchasable item's id, name and integer price. It has no setters, so only subclasses can
 * change the protected fields.
 */
package com.syvolin.goods;

/**
 * 可购买的商品
 */
public class Goods {
    protected int mId;
    protected String mName;
    protected int mPrice;

    public Goods(int id, String name, int price) {
        mId = id;
        mName = name;
        mPrice = price;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getPrice() {
        return mPrice;
    }
}
