/*
 * Serializable profile of a celebrity that combines its own text fields with a nested BaseInfo, a
 * nested CelebrityDy and a list of ZoneClass entries. Fields are filled through setters that
 * return this for chaining and read back through plain getters. The getReal... methods put the
 * image server base in front of stored image and page paths. The static getFormatWan turns a count
 * held as a string into a short display form.
 */
package com.dordenor.daidaihuo.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Celebrity implements Serializable {
    /**
     * Java serialization writes these nested objects along with the Celebrity, so any non-null
     * value must itself be Serializable, or writeObject throws NotSerializableException.
     */
    protected BaseInfo baseInfo;
    protected CelebrityDy celebrityDy;
    protected ArrayList<ZoneClass> zoneClassArray;

    protected String platformTag;
    protected int cid;
    protected int zoneId;
    protected int dyInfoId;
    protected int tbInfoId;
    protected int ksInfoId;
    protected int passStatus;
    protected int detailId;
    protected int classId;

    protected String username;
    protected String domainTag;
    protected String realName;
    protected String sex;
    protected String domainIdList;
    protected String daihuoDescription;
    protected String zone;
    protected String city;
    protected String description;
    protected String headImgUrl;
    protected String defaultTitleImg;
    protected String cardIdZImgUrl;
    protected String cardIdFImgUrl;
    protected String cardIdZImgTUrl;
    protected String cardIdFImgTUrl;
    protected String celebrityPageUrl;
    protected String platformNickname;
    protected String nickName;
    protected String email;
    /**
     * Totals are kept as strings, which is the form getFormatWan accepts.
     */
    protected String allFans;
    protected String allVotes;
    protected String rejectMessage;

    public CelebrityDy getCelebrityDy() {
        return this.celebrityDy;
    }

    public Celebrity setCelebrityDy(CelebrityDy celebrityDy) {
        this.celebrityDy = celebrityDy;
        return this;
    }

    public BaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public Celebrity setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
        return this;
    }

    /**
     * Sets allVotes despite the singular name; it pairs with getAllVotes.
     */
    public Celebrity setAllVote(String allVotes) {
        this.allVotes = allVotes;
        return this;
    }

    public Celebrity setEmail(String email) {
        this.email = email;
        return this;
    }

    public Celebrity setDaihuoDescription(String daihuoDescription) {
        this.daihuoDescription = daihuoDescription;
        return this;
    }

    public Celebrity setPlatformNickname(String platformNickname) {
        this.platformNickname = platformNickname;
        return this;
    }

    public Celebrity setDefaultTitleImg(String defaultTitleImg) {
        this.defaultTitleImg = defaultTitleImg;
        return this;
    }

    public Celebrity setCelebrityPageUrl(String celebrityPageUrl) {
        this.celebrityPageUrl = celebrityPageUrl;
        return this;
    }

    public Celebrity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Celebrity setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
        return this;
    }

    public Celebrity setRejectMessage(String rejectMessage) {
        this.rejectMessage = rejectMessage;
        return this;
    }

    public Celebrity setPassStatus(int passStatus) {
        this.passStatus = passStatus;
        return this;
    }

    public Celebrity setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Celebrity setCity(String city) {
        this.city = city;
        return this;
    }

    public Celebrity setAllFans(String allFans) {
        this.allFans = allFans;
        return this;
    }

    public Celebrity setZone(String zone) {
        this.zone = zone;
        return this;
    }

    public Celebrity setDomainTag(String domainTag) {
        this.domainTag = domainTag;
        return this;
    }

    public Celebrity setUsername(String username) {
        this.username = username;
        return this;
    }

    public Celebrity setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public Celebrity setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public Celebrity setPlatformTag(String platformTag) {
        this.platformTag = platformTag;
        return this;
    }

    public Celebrity setCid(int cid) {
        this.cid = cid;
        return this;
    }

    public Celebrity setZoneId(int zoneId) {
        this.zoneId = zoneId;
        return this;
    }

    public Celebrity setDomainIdList(String domainIdList) {
        this.domainIdList = domainIdList;
        return this;
    }

    public String getAllVotes() {
        return this.allVotes;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getUsername() {
        return this.username;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDaihuoDescription() {
        return this.daihuoDescription;
    }

    public String getDefaultTitleImg() {
        return this.defaultTitleImg;
    }

    public String getCelebrityPageUrl() {
        return this.celebrityPageUrl;
    }

    public String getPlatformNickname() {
        return this.platformNickname;
    }

    public String getCity() {
        return this.city;
    }

    public String getAllFans() {
        return this.allFans;
    }

    public String getZone() {
        return this.zone;
    }

    public String getDomainTag() {
        return this.domainTag;
    }

    public String getHeadImgUrl() {
        return this.headImgUrl;
    }

    /**
     * Like the other getReal... methods this is plain concatenation, so an unset path gives the
     * base followed by "null".
     */
    public String getRealCelebrityPageUrl() {
        return "https://www.imgserver.example/" + this.celebrityPageUrl;
    }

    public String getRealDefaultTitleImg() {
        return "https://www.imgserver.example/" + this.defaultTitleImg;
    }

    public String getRealHeadImgUrl() {
        return "https://www.imgserver.example/" + this.headImgUrl;
    }

    public String getRealCardIdZImgUrl() {
        return "https://www.imgserver.example/" + this.cardIdZImgUrl;
    }

    public String getRealCardIdFImgUrl() {
        return "https://www.imgserver.example/" + this.cardIdFImgUrl;
    }

    /**
     * Parses the string as a long and shortens it to one decimal place: 250000000 becomes "2.5亿"
     * and 123456 becomes "12.3W". Values below 10000, including negatives, come back unchanged,
     * e.g. "9999".
     */
    public static String getFormatWan(String votes) {
        // A null argument is returned as null without parsing.
        if (votes != null) {
            try {
                long vote = Long.parseLong(votes);

                if (vote >= 100000000) {
                    // The quotient is cast to float before formatting; DecimalFormat rounds
                    // half-even to one digit and uses the default locale's decimal separator.
                    votes = new DecimalFormat("0.0").format((float) (vote / 1E08)) + "亿";
                } else if (vote >= 10000) {
                    votes = new DecimalFormat("0.0").format((float) (vote / 10000.0)) + "W";
                }
            } catch (Exception e) {
                // Input that is not a whole number, such as "1.5" or "abc", lands here; only the
                // literal text "null" becomes "0", and every other such string is returned as
                // given.
                if ("null".equals(votes)) {      //否则置为0
                    votes = "0";
                }
            }
        }
        return votes;
    }

}
