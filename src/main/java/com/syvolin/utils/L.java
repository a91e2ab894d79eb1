/*
 * Writes debug logs under a single tag and sets the status bar colour with matching icon contrast.
 */
package com.syvolin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * 日志和状态栏
 */
public class L {
    public static void l(String msg) {
        Log.d("syvolin", msg);
    }

    /** 状态栏：白色背景，字体黑色 */
    public static void title_white(Activity activity) {
        setStatusBar(activity, Color.WHITE, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 状态栏：黑色背景，字体白色 */
    public static void title_black(Activity activity) {
        setStatusBar(activity, Color.BLACK, 0);
    }

    private static void setStatusBar(Activity activity, int color, int flag) {
        // Without this flag the window does not draw the status bar background, and
        // setStatusBarColor has no effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        // Clears the light-icon flag, then ORs in the new value: white sets it for dark icons,
        // while black passes 0 so the icons stay light. Other UI flags are kept.
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | flag);
    }
}
