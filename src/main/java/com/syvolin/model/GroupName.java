/*
 * Lookups use the id as a String, e.g. "9"; an id that is not listed gives null.
 */
package com.syvolin.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户分组 id → 分组名
 */
public class GroupName {
    public static final Map<String, String> groupNameMap = new HashMap<String, String>();

    static {
        groupNameMap.put("1", "普通用户");
        groupNameMap.put("9", "普通VIP会员");
    }
}
