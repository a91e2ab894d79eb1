package com.dordenor.daidaihuo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordenor.daidaihuo.AppTestBase;
import com.dordenor.daidaihuo.LoginUserActivity;
import com.dordenor.daidaihuo.R;
import com.syvolin.manager.LoginUserManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import net.sourceforge.simcpux.GetFromWXActivity;
import net.sourceforge.simcpux.ShowFromWXActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 微信入口界面：“获取”“展示”消息请求 → 各自的界面；授权回答只在成功且 state 相符时交给登录界面。
 * 支付回答 → BuyVipActivity.sendCode 见 BuyVipActivityTest。
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTestBase {

    /** 微信的“获取消息”请求（类型 3） */
    static class GetReq extends BaseReq {
        @Override
        public int getType() {
            return 3;
        }
    }

    /**
     * Writes the request and the response into one Bundle. Either may be null, so a test can send
     * only a request or only a response.
     */
    private static Intent entry(BaseReq req, BaseResp resp) {
        Bundle bundle = new Bundle();
        if (req != null) req.toBundle(bundle);
        if (resp != null) resp.toBundle(bundle);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
    }

    /**
     * Holds the login screen opened by authAnswer, so the test can later check that it was not
     * finished.
     */
    private Activity mLogin;

    /** 在登录界面点微信登录，取出微信替身发回的授权回答 */
    private SendAuth.Resp authAnswer() {
        mLogin = launch(new Intent(RuntimeEnvironment.getApplication(), LoginUserActivity.class));
        mLogin.findViewById(R.id.weixinlogin).performClick();
        Intent answer = shadowOf(mLogin).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The response is rebuilt from the intent extras with BaseResp.fromBundle and cast to
        // SendAuth.Resp.
        return (SendAuth.Resp) BaseResp.fromBundle(answer.getExtras());
    }

    /** 作业 11（授权回答 → 登录见 LoginUserActivityTest 的微信登录） */
    @Test
    public void entryScreensOpenGetAndShowScreens() {
        // “获取”请求 → GetFromWXActivity，带着原来的请求
        Activity entry = launch(entry(new GetReq(), null));
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(GetFromWXActivity.class.getName(), next.getComponent().getClassName());
        // The extras still decode to the same request subclass, which shows that the original
        // request was passed on.
        assertTrue(BaseReq.fromBundle(next.getExtras()) instanceof GetReq);
        // The entry activity finishes itself after forwarding the request.
        assertTrue(entry.isFinishing());

        // “展示”请求 → ShowFromWXActivity，带着标题与内容
        WXAppExtendObject obj = new WXAppExtendObject();
        obj.extInfo = "ext-42";
        obj.filePath = "/sdcard/a.txt";
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage();
        show.message.title = "分享标题";
        show.message.description = "分享描述";
        show.message.mediaObject = obj;
        entry = launch(entry(show, null));
        next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShowFromWXActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("分享标题", next.getStringExtra("showmsg_title"));
        // The message puts the description, the extInfo and the filePath on separate labeled
        // lines.
        assertEquals("description: 分享描述\nextInfo: ext-42\nfilePath: /sdcard/a.txt", next.getStringExtra("showmsg_message"));
    }

    /** 别的 state 或出错的授权回答不登录 */
    @Test
    public void foreignOrFailedAuthAnswerDoesNotLogIn() {
        SendAuth.Resp resp = authAnswer();
        resp.state = "other_app";
        // A response with a foreign state is delivered without assertions. Its effect is checked
        // by the final login assertions.
        launch(entry(null, resp));
        resp.state = "carjob_wx_login";
        resp.errCode = -4; // 用户拒绝授权
        // With the expected state but error code -4, the entry screen still finishes.
        assertTrue(launch(entry(null, resp)).isFinishing());
        // The wait gives any asynchronous login time to run before the test asserts that none
        // happened.
        idle(1500);
        assertFalse(LoginUserManager.isLogin());
        assertFalse(mLogin.isFinishing());
    }
}
