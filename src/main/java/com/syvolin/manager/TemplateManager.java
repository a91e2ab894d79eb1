/*
 * Template folder paths under the app's external root; each path ends with "/".
 */
package com.syvolin.manager;

import com.syvolin.data.AllConstanceData;

/**
 * 模板文件夹
 */
public class TemplateManager {
    public static final String StaticTemplatePath = AllConstanceData.RootPath + "template/";
    public static final String StaticTemplateTempPath = StaticTemplatePath + "temp/";
}
