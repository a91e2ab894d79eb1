/*
 * Holds one video's id, title and image URL, fixed at construction, plus an open date,
 * appreciation count and comment count that are set later, all kept as strings.
 */
package com.ralvotia.daidaihuo.model;

public class Video {
    protected String videoId, title, imgUrl, openDate, appreciateNum, commentNum;

    public Video(String id, String title, String imgUrl) {
        this.videoId = id;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOpenDate() {
        // The open date can arrive as the literal text "null", and that case shows the placeholder
        // 无 instead. A real Java null is returned unchanged.
        if ("null".equals(openDate)) {
            return "无";
        } else {
            return openDate;
        }

    }

    public String getAppreciateNum() {
        return appreciateNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    /**
     * Each setter returns this so calls can chain, e.g. new Video(id, t,
     * u).setOpenDate(d).setCommentNum(n).
     */
    public Video setOpenDate(String openDate) {
        this.openDate = openDate;
        return this;
    }

    public Video setAppreciateNum(String appreciateNum) {
        this.appreciateNum = appreciateNum;
        return this;
    }

    public Video setCommentNum(String commentNum) {
        this.commentNum = commentNum;
        return this;
    }

}
