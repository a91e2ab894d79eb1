package com.syvolin.http;

import com.ralvotia.daidaihuo.http.HttpHelper;

/**
 * GET 请求：url 加参数交给 HttpHelper，失败返回 null
 */
public class MyHttpHelper {
    public static String sendGet(String url, String params) {
        return HttpHelper.sendGet(url + "?" + params);
    }
}
