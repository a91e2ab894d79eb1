/*
 * Holds fixed app identifiers and payment codes. Every endpoint address is built by appending a
 * path to one base address.
 */
package com.syvolin.utils;

/**
 * 常量：应用标识、支付方式和后台接口地址
 */
public class MyConstance {
    /** 应用在后台和微信的标识 */
    public static final String MT_ID = "daidaihuo";
    /**
     * Sent as the device field when registering.
     */
    public static final String DEVICE = "android";
    public static final String PAY_METHOD = "weixin";
    public static final int PAY_TAG_WEIXIN = 1;
    public static final int PAY_TAG_ALIPAY = 2;

    /** 用户和订单接口，POST 表单，返回 JSON */
    public static final String USER_BASE_URL = "https://www.backend.example/index.php/v16/daidaihuo_user/";
    /**
     * All endpoints share the base, so changing USER_BASE_URL moves all of them.
     */
    public static final String LOGIN_URL = USER_BASE_URL + "login";
    public static final String REGISTER_URL = USER_BASE_URL + "register";
    public static final String LOGOUT_URL = USER_BASE_URL + "logout";
    public static final String DEL_USER_URL = USER_BASE_URL + "del_user";
    public static final String UPDATE_USER_INFO_URL = USER_BASE_URL + "update_user_info";
    public static final String UPDATE_WEIXIN_USER_URL = USER_BASE_URL + "update_weixin_user";
    /**
     * Receives goods_id, price, web_token, username, pay_method and pay_tag as
     * PostUnpayOrderManager builds them.
     */
    public static final String POST_ORDER_URL = USER_BASE_URL + "post_order";
    public static final String CANCEL_ORDER_URL = USER_BASE_URL + "cancel_order";
    /** GET，后面接 code=…&mt_id=…&device=…&agent_tag=… */
    public static final String WEB_ACCESS_URL = USER_BASE_URL + "weixin_login?";
    /** GET，参数 openid、access_token */
    public static final String WEIXIN_CHECK_URL = USER_BASE_URL + "weixin_check";
    /** GET，参数 class_id */
    public static final String GET_CLASS_DETAIL_GOODS = USER_BASE_URL + "class_detail_goods";
}
