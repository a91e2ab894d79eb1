/*
 * Stores the screen size and a version code in the same preference file that MyPreferenceUtil
 * uses. Each change is written synchronously with commit.
 */
package com.syvolin.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

/**
 * 屏幕尺寸和版本号的本地配置
 */
public class MyConfig {
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String VERSION_CODE = "version_code";

    public static void initScreenWidthHeight(Context context, Activity activity) {
        // The size comes from the activity's window manager and may leave out system bars; context
        // is used only for the preferences.
        Size size = ScreenUtils.getScreenSizeFromDm(activity);
        MyPreferenceUtil.sp(context).edit().putInt(SCREEN_WIDTH, size.getWidth())
                .putInt(SCREEN_HEIGHT, size.getHeight()).commit();
    }

    /** 保存的版本号，没有时为 0 */
    public static int getNewVersionCode(Context context) {
        return MyPreferenceUtil.sp(context).getInt(VERSION_CODE, 0);
    }

    public static void setNewVersion(Context context, int version) {
        MyPreferenceUtil.sp(context).edit().putInt(VERSION_CODE, version).commit();
    }
}
