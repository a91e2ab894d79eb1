/*
 * Builds order requests as form strings and posts them to the order endpoints. Each method returns
 * HttpHelper's reply unparsed, so callers read the status themselves.
 */
package com.syvolin.manager;

import com.ralvotia.daidaihuo.http.HttpHelper;
import com.syvolin.goods.Goods;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.MyConstance;

/**
 * 向服务器提交未支付订单，返回服务器的文字
 */
public class PostUnpayOrderManager {

    public static String PostGoodsBySYW(Goods goods, SYWUser user, String payMethod, int payTag) {
        // Id and price come from the Goods object; token and username come from the user as they
        // are at call time.
        return HttpHelper.sendPost(MyConstance.POST_ORDER_URL, "goods_id=" + goods.getId()
                + "&price=" + goods.getPrice() + "&web_token=" + user.getWebToken()
                + "&username=" + user.getUsername() + "&pay_method=" + payMethod + "&pay_tag=" + payTag);
    }

    /** 微信用户绑定了系统用户，订单同样用它的 token 和用户名 */
    public static String PostGoodsByWeixin(Goods goods, WeixinUser user, String payMethod, int payTag) {
        // WeixinUser is an SYWUser, so the inherited token and username fields are sent in the
        // same way.
        return PostGoodsBySYW(goods, user, payMethod, payTag);
    }

    /** 取消未支付的订单 */
    public static String cancelPayOrder(int orderId, String token) {
        return HttpHelper.sendPost(MyConstance.CANCEL_ORDER_URL, "order_id=" + orderId + "&web_token=" + token);
    }
}
