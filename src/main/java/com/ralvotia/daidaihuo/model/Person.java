/*
 * Plain holder for one person's profile. The uid and nickname are fixed by the constructor; every
 * other field is a string set afterwards and stays null until its setter is called. Counts such as
 * fans, videos and appreciations are kept as text, not numbers.
 */
package com.ralvotia.daidaihuo.model;

/**
 * 达人
 */
public class Person {
    /**
     * fans, note, birthday and sourceUrl have setters but no getter here, so they can be read only
     * through these protected fields.
     */
    protected String uid, nickName, imgUrl, fans, note, videoNum, appreciateNum, birthday, sex, city,
            goods, cpi, sourceUrl;

    public Person(String uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getAppreciateNum() {
        return appreciateNum;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    // 商品 json 原文, 没有时为 ""
    public String getGoods() {
        return goods;
    }

    public String getCpi() {
        return cpi;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setAppreciateNum(String appreciateNum) {
        this.appreciateNum = appreciateNum;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setCpi(String cpi) {
        this.cpi = cpi;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
