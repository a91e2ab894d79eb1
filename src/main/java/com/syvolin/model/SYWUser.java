/*
 * Holds one account's session data in a lazily created singleton. The logins fill it through
 * setters, reset clears every field, and toJson writes it out under the same keys the login reply
 * uses. WeixinUser extends it and adds its own fields to reset and toJson. The password is kept in
 * memory, but toJson never writes it.
 */
package com.syvolin.model;

import android.content.Context;

import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统用户(单例)
 */
public class SYWUser {
    /**
     * Separate from WeixinUser's own mInstance, so SYWUser.Instance() and WeixinUser.Instance()
     * return two different objects.
     */
    private static SYWUser mInstance;

    protected String mUserName;
    protected String mPassword;
    protected String mWebToken;
    protected String mRules;
    protected int mGroupId;
    protected int mFromTime;
    protected int mEndTime;
    protected String mMtId;
    protected String mAgentTag;

    /**
     * Synchronized, so two first calls cannot create two instances.
     */
    public static synchronized SYWUser Instance() {
        if (mInstance == null) {
            mInstance = new SYWUser();
        }
        return mInstance;
    }

    /**
     * Returns this so calls can be chained; the setters further down return void.
     */
    public SYWUser setUserName(String userName) {
        mUserName = userName;
        return this;
    }

    public SYWUser setPassword(String password) {
        mPassword = password;
        return this;
    }

    public SYWUser setAgentTag(String agentTag) {
        mAgentTag = agentTag;
        return this;
    }

    public void setWebToken(String webToken) {
        mWebToken = webToken;
    }

    public void setRules(String rules) {
        mRules = rules;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setFromTime(int fromTime) {
        mFromTime = fromTime;
    }

    public void setEndTime(int endTime) {
        mEndTime = endTime;
    }

    public void setMtId(String mtId) {
        mMtId = mtId;
    }

    public String getUsername() {
        return mUserName;
    }

    public String getWebToken() {
        return mWebToken;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAgentTag() {
        return mAgentTag;
    }

    /** 清空用户和本地保存的数据 */
    public void clear(Context context) {
        // Clears memory first, then removes the saved entry by storing null.
        reset();
        MyPreferenceUtil.setSYWUserLocal(context, null);
    }

    protected void reset() {
        // Strings become null and numbers 0, so a reset user has a null token and isLogin reports
        // false.
        mUserName = mPassword = mWebToken = mRules = mMtId = mAgentTag = null;
        mGroupId = mFromTime = mEndTime = 0;
    }

    /** 保存到本地的字段，null 存为 "" */
    protected JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        // s() turns each null into "", because putting a null value would leave the key out of the
        // JSON object.
        jo.put("username", s(mUserName));
        jo.put("web_token", s(mWebToken));
        jo.put("rules", s(mRules));
        jo.put("group_id", mGroupId);
        jo.put("from_time", mFromTime);
        jo.put("end_time", mEndTime);
        jo.put("mt_id", s(mMtId));
        jo.put("agent_tag", s(mAgentTag));
        return jo;
    }

    protected static String s(String str) {
        return str == null ? "" : str;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // If building the JSON fails, the text of an empty object is returned instead.
            return "{}";
        }
    }
}
