/*
 * Builds fixed folder paths under the external storage root once, at class load. Each path ends
 * with "/", so file names can be appended directly.
 */
package com.syvolin.data;

import android.os.Environment;

/**
 * 外部存储上的应用文件夹
 */
public class AllConstanceData {
    public static final String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/daidaihuo/";
    public static final String RootPathE = RootPath + "e/";
    public static final String ImageTempPath = RootPath + "image_temp/";
    public static final String ImageTempPathE = RootPathE + "image_temp/";
}
