/*
 * Returns the screen size from resource display metrics and the density factor, e.g. 3.0 means 1
 * dp = 3 px.
 */
package com.syvolin.myutils;

import android.content.Context;
import android.util.Size;

import com.syvolin.utils.ScreenUtils;

/**
 * 屏幕宽高(像素)和密度
 */
public class ScreenUtil {
    public static Size getScreenSizeFromDensity(Context context) {
        return ScreenUtils.getScreenSizeFromDensity(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
