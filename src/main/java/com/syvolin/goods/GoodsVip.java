/*
 * Extends Goods with class, detail, group and day values that are set once in the constructor next
 * to the base id, name and price.
 */
package com.syvolin.goods;

/**
 * VIP 商品：购买后进入 groupId 分组 days 天
 */
public class GoodsVip extends Goods {
    private int mClassId;
    private int mDetailId;
    private int mGroupId;
    private int mDays;

    public GoodsVip(int id, int classId, int detailId, String name, int price, int groupId, int days) {
        super(id, name, price);
        mClassId = classId;
        mDetailId = detailId;
        mGroupId = groupId;
        mDays = days;
    }
}
