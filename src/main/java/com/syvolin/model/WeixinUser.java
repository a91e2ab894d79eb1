/*
 * Extends SYWUser with the Weixin profile and tokens, as its own lazily created singleton.
 * LoginUserManager fills it from the Weixin login reply and reads it back when sending the profile
 * to the server. reset, clear and toJson each extend the base version, so inherited account fields
 * are handled along with the added ones. getHeadImgBitmap downloads the avatar through
 * ImageLoader's blocking helper.
 */
package com.syvolin.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvotia.daidaihuo.utils.ImageLoader;
import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信用户(单例)，绑定一个系统用户
 */
public class WeixinUser extends SYWUser {
    private static WeixinUser mInstance;

    private String mOpenId;
    private String mAccessToken;
    private String mRefreshToken;
    /**
     * Stored as received from the login reply's expires_in; nothing here converts it.
     */
    private long mExpiresIn;
    private String mNickName;
    private String mSex;
    private String mLanguage;
    private String mCity;
    private String mProvince;
    private String mCountry;
    private String mHeadimgurl;
    private String mUnionid;

    public static synchronized WeixinUser Instance() {
        if (mInstance == null) {
            mInstance = new WeixinUser();
        }
        return mInstance;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setAccess_token(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setRefresh_token(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setExpires_in(long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setHeadimgurl(String headimgurl) {
        mHeadimgurl = headimgurl;
    }

    public void setUnionid(String unionid) {
        mUnionid = unionid;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccess_token() {
        return mAccessToken;
    }

    public String getNickname() {
        return mNickName;
    }

    /** code 为 true 返回微信的性别代码(1 男 2 女)，否则返回文字 */
    public String getSex(boolean code) {
        // With code false, "1" gives "男" (male), "2" gives "女" (female), and anything else, null
        // included, gives "未知" (unknown).
        if (code) {
            return mSex;
        }
        return "1".equals(mSex) ? "男" : "2".equals(mSex) ? "女" : "未知";
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getHeadimgurl() {
        return mHeadimgurl;
    }

    public String getUnionid() {
        return mUnionid;
    }

    /** 下载头像，失败返回 null；在工作线程调用 */
    public Bitmap getHeadImgBitmap() {
        // A null or empty url returns null without any network call.
        if (mHeadimgurl == null || mHeadimgurl.isEmpty()) {
            return null;
        }
        // Blocks the calling thread. A 640x640 image gets sample 2 and decodes to 320x320, since
        // 640/4 = 160 falls below 200.
        return ImageLoader.getURLBitmap(mHeadimgurl, 200, 200);
    }

    @Override
    public void clear(Context context) {
        reset();
        // Removes only the Weixin entry; the saved SYW user entry stays.
        MyPreferenceUtil.setWeixinUserLocal(context, null);
    }

    @Override
    protected void reset() {
        // Clears the base fields first, then the fields this class adds.
        super.reset();
        mOpenId = mAccessToken = mRefreshToken = mNickName = mSex = mLanguage = null;
        mCity = mProvince = mCountry = mHeadimgurl = mUnionid = null;
        mExpiresIn = 0;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // Starts from the base object, so one JSON holds both the account fields and the Weixin
        // fields.
        JSONObject jo = super.toJson();
        jo.put("openid", s(mOpenId));
        jo.put("access_token", s(mAccessToken));
        jo.put("refresh_token", s(mRefreshToken));
        jo.put("expires_in", mExpiresIn);
        jo.put("nickname", s(mNickName));
        jo.put("sex", s(mSex));
        jo.put("language", s(mLanguage));
        jo.put("city", s(mCity));
        jo.put("province", s(mProvince));
        jo.put("county", s(mCountry));
        jo.put("headimgurl", s(mHeadimgurl));
        jo.put("unionid", s(mUnionid));
        return jo;
    }
}
