/*
 * Sets up login states for tests: a system account registered and logged in on the test backend,
 * or a Weixin login driven through the real login and entry screens. restart() then simulates a
 * new start, emptying the in-memory users but keeping what was saved to preferences. Tests chain
 * them, e.g. login, then restart, then open a screen, to check startup from a saved login.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dordenor.daidaihuo.wxapi.WXEntryActivity;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.MyPreferenceUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * 测试用账号：后端注册并登录的系统账号、经微信替身登录的微信账号，以及“重新启动应用”（内存清空，本地保存的保留）。
 */
public final class Accounts {

    /** 注册并登录系统账号，像登录界面那样保存到本地，返回保存的 JSON */
    public static String loginSystem(String name) {
        // Only the login result is asserted; the registration answer is not checked.
        SYWUser u = SYWUser.Instance().setUserName(name).setPassword("pw").setAgentTag("");
        LoginUserManager.sysRegister(u);
        assertTrue(LoginUserManager.sywLogin(u));
        // Stores the same JSON the login screen would, so that restart and later screens can
        // reload it.
        MyPreferenceUtil.setSYWUserLocal(app(), u.toString());
        return u.toString();
    }

    /** 在登录界面点微信登录：替身启动 WXEntryActivity，它把 code 交回登录界面；返回结束了的登录界面 */
    public static Activity loginWeixin() {
        Activity login = AppTestBase.launch(new Intent(app(), LoginUserActivity.class));
        login.findViewById(R.id.weixinlogin).performClick();
        // Robolectric only records the start without running it, so the test launches the entry
        // screen itself.
        Intent wx = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        AppTestBase.launch(wx);
        // The login screen finishes once the backend has answered the code.
        assertTrue(AppTestBase.idleUntil(login::isFinishing, 10000));
        return login;
    }

    /** 模拟下一次启动：单例用户清空，本地保存的登录原样留下 */
    public static void restart() {
        // Both saved logins are read before clearing and written back afterwards. Whatever clear
        // or updateUserRules do to preferences, the saved logins survive as they would across a
        // real restart.
        String syw = MyPreferenceUtil.getSYWUserLocal(app());
        String wx = MyPreferenceUtil.getWeixinUserLocal(app());
        SYWUser.Instance().clear(app());
        WeixinUser.Instance().clear(app());
        LoginUserManager.updateUserRules(app());
        MyPreferenceUtil.setSYWUserLocal(app(), syw);
        MyPreferenceUtil.setWeixinUserLocal(app(), wx);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
