package com.ralvotia.daidaihuo.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    public static void l(String msg) {
        Log.d("daidaihuo", msg);
    }
}
