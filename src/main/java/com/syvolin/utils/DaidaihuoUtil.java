package com.syvolin.utils;

/**
 * 带带货的需求主题
 */
public class DaidaihuoUtil {
    /** 普通主题：需求详情不显示需求和联系方式 */
    public static final int THEME_PUTONG = 1;
}
