/*
 * Gives the screen size in pixels three ways, from the display's real size, resource metrics or
 * window manager metrics, which can differ when system bars take space.
 */
package com.syvolin.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

/**
 * 屏幕尺寸(像素)，三种取法
 */
public class ScreenUtils {

    /** 整个屏幕的物理尺寸 */
    public static Size getScreenSize(Context context) {
        Point p = new Point();
        // getRealSize counts the full panel, including areas under system bars.
        wm(context).getDefaultDisplay().getRealSize(p);
        return new Size(p.x, p.y);
    }

    /** 资源里的显示尺寸 */
    public static Size getScreenSizeFromDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /** 窗口管理器给出的显示尺寸 */
    public static Size getScreenSizeFromDm(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the usable display area, which can be shorter than getScreenSize on a
        // device with a navigation bar.
        wm(context).getDefaultDisplay().getMetrics(dm);
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    private static WindowManager wm(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
