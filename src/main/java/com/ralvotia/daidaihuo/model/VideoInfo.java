/*
 * Adds detail fields to a video record; each setter returns this, so an object can be filled in
 * one chain, for example new VideoInfo(id, title, img).setAuthor(a).setMusic(m).
 */
package com.ralvotia.daidaihuo.model;

/**
 * 视频详情: 视频加上作者, 收录时间, 抖音地址, 转发数和音乐
 */
public class VideoInfo extends Video {
    protected String author, collectDate, dyUrl, dyVid, forwardNum, music;

    public VideoInfo(String id, String title, String imgUrl) {
        super(id, title, imgUrl);
    }

    public VideoInfo setAuthor(String author) {
        this.author = author;
        return this;
    }

    public VideoInfo setCollectDate(String collectDate) {
        this.collectDate = collectDate;
        return this;
    }

    public VideoInfo setDyUrl(String dyUrl) {
        this.dyUrl = dyUrl;
        return this;
    }

    public VideoInfo setDyVid(String dyVid) {
        this.dyVid = dyVid;
        return this;
    }

    public VideoInfo setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
        return this;
    }

    public VideoInfo setMusic(String music) {
        this.music = music;
        return this;
    }
}
