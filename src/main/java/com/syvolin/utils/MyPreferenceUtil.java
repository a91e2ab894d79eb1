/*
 * Reads and writes a few string entries in one private SharedPreferences file named "syvolin".
 * Each write uses commit, which stores synchronously on the calling thread, and its success result
 * is ignored.
 */
package com.syvolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户和设置，没有保存时返回 null
 */
public class MyPreferenceUtil {
    private static final String WEIXIN_USER = "weixin_user";
    private static final String SYW_USER = "syw_user";
    private static final String FIRST_USE = "first_use";

    /**
     * Package-visible so that MyConfig writes to the same file.
     */
    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("syvolin", Context.MODE_PRIVATE);
    }

    /** value 为 null 时删除 */
    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getWeixinUserLocal(Context context) {
        return sp(context).getString(WEIXIN_USER, null);
    }

    public static void setWeixinUserLocal(Context context, String user) {
        put(context, WEIXIN_USER, user);
    }

    public static String getSYWUserLocal(Context context) {
        return sp(context).getString(SYW_USER, null);
    }

    public static void setSYWUserLocal(Context context, String user) {
        put(context, SYW_USER, user);
    }

    public static String getFirstUse(Context context) {
        return sp(context).getString(FIRST_USE, null);
    }

    public static void setFirstUse(Context context, String firstUse) {
        put(context, FIRST_USE, firstUse);
    }
}
