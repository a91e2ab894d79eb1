/*
 * Serializable set of statistics and image paths for one platform account, held inside a
 * Celebrity. Setters return this for chaining, getters return fields unchanged, and the two
 * getReal... methods put the image server base in front of the two stored image paths.
 */
package com.dordenor.daidaihuo.model;

import java.io.Serializable;

public class CelebrityDy implements Serializable{
    protected int status;
    /**
     * These counts are ints, while Celebrity keeps its totals as strings for getFormatWan, so they
     * need converting first, e.g. String.valueOf(fans).
     */
    protected int fans;
    protected int votes;
    protected int share;
    protected int did;
    protected String dyId;
    protected String nickname;
    protected String username;
    protected String dyMainImg;
    protected String dyMainImgT;

    public int getDid() {
        return this.did;
    }

    public String getDyId() {
        return this.dyId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUsername() {
        return this.username;
    }

    public int getFans() {
        return this.fans;
    }

    public int getVotes() {
        return this.votes;
    }

    public int getShare() {
        return this.share;
    }

    public String getDyMainImg() {
        return this.dyMainImg;
    }

    public String getDyMainImgT() {
        return this.dyMainImgT;
    }

    public CelebrityDy setDyId(String dyId) {
        this.dyId = dyId;
        return this;
    }

    public CelebrityDy setDid(int did) {
        this.did = did;
        return this;
    }

    /**
     * Setter names differ from the fields and getters: setNickName fills nickname, which
     * getNickname reads; setUserName fills username; and setShares fills share, which getShare
     * reads.
     */
    public CelebrityDy setNickName(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CelebrityDy setUserName(String username) {
        this.username = username;
        return this;
    }

    public CelebrityDy setFans(int fans) {
        this.fans = fans;
        return this;
    }

    public CelebrityDy setVotes(int votes) {
        this.votes =  votes;
        return this;
    }

    public CelebrityDy setShares(int share) {
        this.share = share;
        return this;
    }

    public CelebrityDy setDyMainImg(String dyMainImg) {
        this.dyMainImg = dyMainImg;
        return this;
    }

    public CelebrityDy setDyMainImgT(String dyMainImgT) {
        this.dyMainImgT = dyMainImgT;
        return this;
    }

    public CelebrityDy setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Plain concatenation; an unset path gives the base address followed by "null".
     */
    public String getRealDyMainImg() {
        return "https://www.imgserver.example/" + this.dyMainImg;
    }

    public String getRealDyMainThumbImg() {
        return "https://www.imgserver.example/" + this.dyMainImgT;
    }
}
