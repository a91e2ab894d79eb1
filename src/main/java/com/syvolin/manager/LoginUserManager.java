/*
 * Keeps the session user in one static field and talks to the user endpoints. Each call builds a
 * form or query string and sends it with HttpHelper on the calling thread; most calls pass the
 * reply through done, which yields parsed JSON only when status is 1. Successful sywLogin and
 * firstGetUserInfo calls fill a user from that JSON and then make it the session user.
 * updateUserRules instead picks between the two locally held singletons. The remaining calls
 * return just success or the raw reply text.
 */
package com.syvolin.manager;

import android.content.Context;

import com.ralvotia.daidaihuo.http.HttpHelper;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.L;
import com.syvolin.utils.MyConstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户管理：保存本次会话的用户，网络请求在调用者的工作线程里进行
 */
public class LoginUserManager {
    /** 本次会话的用户，没有登录时为系统用户 */
    private static SYWUser mLoginUser = SYWUser.Instance();

    /**
     * A null or empty token counts as logged out. Any other string counts as logged in, without
     * asking the server.
     */
    public static boolean isLogin() {
        String token = mLoginUser.getWebToken();
        return token != null && !token.isEmpty();
    }

    public static SYWUser getLogingUser() {
        return mLoginUser;
    }

    /** 本地恢复的用户作为会话用户：微信用户有 web token 时用它，否则用系统用户 */
    public static void updateUserRules(Context context) {
        // Only null is tested here, so a WeixinUser whose token is "" is still chosen, and isLogin
        // then returns false.
        mLoginUser = WeixinUser.Instance().getWebToken() != null ? WeixinUser.Instance() : SYWUser.Instance();
        L.l("=====login user:" + mLoginUser.getUsername() + " group:" + mLoginUser.getGroupId());
    }

    /** 系统用户登录，成功时填好用户数据 */
    public static boolean sywLogin(SYWUser user) {
        JSONObject jo = done(HttpHelper.sendPost(MyConstance.LOGIN_URL,
                "username=" + user.getUsername() + "&password=" + user.getPassword()));
        // null covers no reply, a reply that is not JSON, and any status other than 1.
        if (jo == null) {
            return false;
        }
        try {
            // Fields are written one by one. If a later key is missing, JSONException stops the
            // copy here: the user keeps the values already written, and mLoginUser is not changed.
            user.setUserName(jo.getString("username"));
            fillUser(user, jo);
            user.setMtId(jo.getString("mt_id"));
            user.setAgentTag(jo.getString("agent_tag"));
        } catch (JSONException e) {
            L.l("=====login e:" + e);
            return false;
        }
        // Only at this point does the passed user become the session user.
        mLoginUser = user;
        return true;
    }

    /** 注册系统用户，返回服务器的文字 {"status":n,"data":信息} */
    public static String sysRegister(SYWUser user) {
        // Returns null or the server's raw text, and the caller parses the status. mt_id and
        // device come from MyConstance, not from the user.
        return HttpHelper.sendPost(MyConstance.REGISTER_URL, "username=" + user.getUsername()
                + "&password=" + user.getPassword() + "&agent_tag=" + user.getAgentTag()
                + "&mt_id=" + MyConstance.MT_ID + "&device=" + MyConstance.DEVICE);
    }

    /** 用微信的 code 换取用户信息，填入 WeixinUser；密码只有首次授权时才有 */
    public static boolean firstGetUserInfo(String url) {
        JSONObject jo = done(HttpHelper.sendGet(url));
        if (jo == null) {
            return false;
        }
        // Fills the shared WeixinUser singleton, not a new object, so a failure partway through
        // leaves it holding a mix of old and new values.
        WeixinUser w = WeixinUser.Instance();
        try {
            w.setOpenId(jo.getString("openid"));
            w.setAccess_token(jo.getString("access_token"));
            w.setRefresh_token(jo.getString("refresh_token"));
            w.setExpires_in(jo.getLong("expires_in"));
            w.setNickName(jo.getString("nickname"));
            w.setSex(jo.getString("sex"));
            w.setLanguage(jo.getString("language"));
            w.setCity(jo.getString("city"));
            w.setProvince(jo.getString("province"));
            w.setCountry(jo.getString("country"));
            w.setHeadimgurl(jo.getString("headimgurl"));
            w.setUnionid(jo.getString("unionid"));
            w.setUserName(jo.getString("username"));
            // isNull is true both for a missing key and for a JSON null, so either case gives a
            // null password.
            w.setPassword(jo.isNull("password") ? null : jo.getString("password"));
            fillUser(w, jo);
        } catch (JSONException e) {
            L.l("=====weixin login e:" + e);
            return false;
        }
        mLoginUser = w;
        return true;
    }

    /** 把微信资料写到服务器 */
    public static boolean updateWeixinUserToServer(WeixinUser user) {
        // Sends the sex as its code (getSex(true)), not the display text.
        return done(HttpHelper.sendPost(MyConstance.UPDATE_WEIXIN_USER_URL, "openid=" + user.getOpenId()
                + "&nickname=" + user.getNickname() + "&sex=" + user.getSex(true)
                + "&language=" + user.getLanguage() + "&city=" + user.getCity()
                + "&province=" + user.getProvince() + "&country=" + user.getCountry()
                + "&headimgurl=" + user.getHeadimgurl() + "&unionid=" + user.getUnionid()
                + "&web_token=" + user.getWebToken())) != null;
    }

    /** 检查保存的微信 access token 是否还有效 */
    public static boolean isUserValid(WeixinUser user) {
        // Adds the "?" here because WEIXIN_CHECK_URL has no query part.
        return done(HttpHelper.sendGet(MyConstance.WEIXIN_CHECK_URL + "?openid=" + user.getOpenId()
                + "&access_token=" + user.getAccess_token())) != null;
    }

    public static boolean loginOut(String token, String username) {
        return done(HttpHelper.sendPost(MyConstance.LOGOUT_URL, "web_token=" + token + "&username=" + username)) != null;
    }

    /** 注销账号 */
    public static boolean del(String token, String username) {
        return done(HttpHelper.sendPost(MyConstance.DEL_USER_URL, "web_token=" + token + "&username=" + username)) != null;
    }

    /** 取最新的分组和期限，返回服务器的文字 */
    public static String updateUserInfo(String username, String token) {
        return HttpHelper.sendPost(MyConstance.UPDATE_USER_INFO_URL, "username=" + username + "&web_token=" + token);
    }

    /**
     * Used by both logins; these keys are the same ones SYWUser.toJson writes.
     */
    private static void fillUser(SYWUser user, JSONObject jo) throws JSONException {
        user.setWebToken(jo.getString("web_token"));
        user.setGroupId(jo.getInt("group_id"));
        user.setRules(jo.getString("rules"));
        user.setFromTime(jo.getInt("from_time"));
        user.setEndTime(jo.getInt("end_time"));
    }

    /** status 为 1 时返回解析好的 JSON，否则 null */
    private static JSONObject done(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(result);
            // A missing or non-numeric status throws and is logged as a bad answer. For example,
            // {"status":0,"data":"x"} logs "x" and gives null.
            if (jo.getInt("status") == 1) {
                return jo;
            }
            L.l("=====refused:" + jo.optString("data"));
        } catch (JSONException e) {
            L.l("=====bad answer:" + result);
        }
        return null;
    }
}
