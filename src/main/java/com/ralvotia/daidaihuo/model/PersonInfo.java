/*
 * Adds detail-page data to a person record: string fields for the account id and constellation,
 * plus lists of tags, goods and videos, all null until their setters run.
 */
package com.ralvotia.daidaihuo.model;

import java.util.ArrayList;

/**
 * 达人详情: 达人资料加上抖音号, 星座, 标签, 商品和视频
 */
public class PersonInfo extends Person {
    protected String dyId, constellation;
    protected ArrayList<String> tagsList;
    protected ArrayList<Good> goodsList;
    protected ArrayList<Video> videosList;

    public PersonInfo(String uid, String nickName) {
        super(uid, nickName);
    }

    public String getDyId() {
        return dyId;
    }

    public ArrayList<String> getTagsList() {
        return tagsList;
    }

    public ArrayList<Good> getGoodsList() {
        return goodsList;
    }

    public ArrayList<Video> getVideosList() {
        return videosList;
    }

    public void setDyId(String dyId) {
        this.dyId = dyId;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setTagsList(ArrayList<String> tagsList) {
        this.tagsList = tagsList;
    }

    public void setGoodsList(ArrayList<Good> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * The setter is named setVideoList, while the field and getter use videosList.
     */
    public void setVideoList(ArrayList<Video> videosList) {
        this.videosList = videosList;
    }
}
