/*
 * Tests buying VIP against the backend test server. The flow opens the screen, waits for the goods
 * buttons from the backend, taps one, picks Weixin pay in the dialog, and catches the
 * WXPayEntryActivity intent that carries the pay answer. The order id travels in the answer's
 * extData, so the tests read it there. They then feed the pay result screen different error codes
 * and check the server's order status. A user must be logged in between openBuyVip and
 * orderAndPay, because an anonymous tap is refused.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordenor.daidaihuo.wxapi.WXPayEntryActivity;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.utils.MyPreferenceUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 购买 VIP：商品按钮 → 支付方式对话框 → 后端生成订单 → 微信支付的回答（未付款取消订单，付款刷新用户）
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest extends AppTestBase {

    /**
     * Set by openBuyVip and used by the later helpers and checks.
     */
    private Activity mActivity;
    /**
     * Set by orderAndPay from the answer's extData; payAnswer sends it back.
     */
    private int mOrderId;

    /** 打开购买 VIP，等商品按钮出现 */
    private LinearLayout openBuyVip() {
        mActivity = launch(new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        LinearLayout goods = mActivity.findViewById(R.id.goods_layout);
        // More than one child means the goods have arrived; the tests use the first two.
        assertTrue(idleUntil(() -> goods.getChildCount() > 1, 10000));
        return goods;
    }

    /** 点第一件商品、选微信支付，直到微信替身带着回答启动支付结果界面；返回它的 Intent */
    private Intent orderAndPay(LinearLayout goods) throws Exception {
        goods.getChildAt(0).performClick();
        // The goods tap opens the pay method dialog, which is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_method_weixin).performClick();
        // The pay screen starts only after the backend has created the order, so the test polls
        // for it.
        assertTrue(idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null, 10000));
        Intent pay = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // 订单号随 extData 回来
        mOrderId = new JSONObject(((PayResp) BaseResp.fromBundle(pay.getExtras())).extData).getInt("order_id");
        assertEquals("unpaid", sServer.orderStatus(mOrderId));
        return pay;
    }

    private static void loginSystemUser() {
        // nanoTime keeps the name unique among tests sharing one server.
        String name = "u" + System.nanoTime();
        SYWUser.Instance().setUserName(name).setPassword("pw123").setAgentTag("daidaihuo");
        // Registration counts as successful when the backend's JSON contains "status":1.
        assertTrue(LoginUserManager.sysRegister(SYWUser.Instance()).contains("\"status\":1"));
        assertTrue(LoginUserManager.sywLogin(SYWUser.Instance()));
    }

    /** 作业 10：未登录点商品被拒；系统账号登录后下单，微信替身回答未付款 → 后端订单被取消（问题 7 第 3 条） */
    @Test
    public void unpaidOrderIsCancelled() throws Exception {
        LinearLayout goods = openBuyVip();
        assertEquals("月度VIP 30元/30天", ((Button) goods.getChildAt(0)).getText().toString());
        assertEquals("年度VIP 298元/365天", ((Button) goods.getChildAt(1)).getText().toString());
        goods.getChildAt(0).performClick();
        assertEquals("请到首页【我的】进行登录再来购买VIP哟~！", ShadowToast.getTextOfLatestToast());
        // No pay method dialog opens while logged out.
        assertNull(ShadowDialog.getLatestDialog());

        loginSystemUser();
        // Launching the caught intent hands the unpaid answer to the pay result screen.
        launch(orderAndPay(goods));
        assertEquals("订单被取消。", ShadowToast.getTextOfLatestToast());
        // Cancellation reaches the server asynchronously, so its status is polled.
        assertTrue(idleUntil(() -> "cancelled".equals(sServer.orderStatus(mOrderId)), 10000));
    }

    /** 其他错误码只提示、不取消订单；付款成功的回答（只由测试送来）→ 用户数据刷新并保存，返回 buy_vip */
    @Test
    public void otherErrorKeepsOrderAndPaidAnswerRefreshesUser() throws Exception {
        LinearLayout goods = openBuyVip();
        loginSystemUser();
        orderAndPay(goods);

        launch(payAnswer(-1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签名错误"));
        // Waits a second, so a cancel request would have arrived before the order is checked as
        // still unpaid.
        idle(1000);
        assertEquals("unpaid", sServer.orderStatus(mOrderId));

        // Group 0 makes the refresh checked below visible.
        SYWUser.Instance().setGroupId(0); // 本地的旧数据，应由后端刷新
        // Code 0 is a paid answer. The screen reloads the user from the backend, saves it and
        // finishes with from=buy_vip.
        launch(payAnswer(0));
        assertTrue(idleUntil(mActivity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("buy_vip", shadowOf(mActivity).getResultIntent().getStringExtra("from"));
        assertEquals(1, SYWUser.Instance().getGroupId());
        JSONObject saved = new JSONObject(MyPreferenceUtil.getSYWUserLocal(mActivity));
        assertEquals(SYWUser.Instance().getUsername(), saved.getString("username"));
        assertEquals(1, saved.getInt("group_id"));
        // The order stays unpaid because the success answer came from the test, not from a
        // payment.
        assertEquals("unpaid", sServer.orderStatus(mOrderId));
    }

    /** 像微信一样把支付回答交给支付结果界面 */
    private Intent payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Matches the format orderAndPay read, e.g. {"order_id":12}.
        resp.extData = "{\"order_id\":" + mOrderId + "}";
        Bundle bundle = new Bundle();
        // toBundle writes the answer in the SDK's bundle form, so WXPayEntryActivity reads it as
        // it would from Weixin.
        resp.toBundle(bundle);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle);
    }
}
