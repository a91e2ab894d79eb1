package com.syvolin.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸和版本号的本地配置
 */
public class MyConfig {
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String VERSION_CODE = "version_code";

    public static void initScreenWidthHeight(Context context, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyPreferenceUtil.sp(context).edit().putInt(SCREEN_WIDTH, dm.widthPixels)
                .putInt(SCREEN_HEIGHT, dm.heightPixels).commit();
    }

    /** 保存的版本号，没有时为 0 */
    public static int getNewVersionCode(Context context) {
        return MyPreferenceUtil.sp(context).getInt(VERSION_CODE, 0);
    }

    public static void setNewVersion(Context context, int version) {
        MyPreferenceUtil.sp(context).edit().putInt(VERSION_CODE, version).commit();
    }
}
