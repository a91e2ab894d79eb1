/*
 * Walks LoginUserManager's login state through one session: registering, a failed and then a
 * successful sywLogin, switching the session user to the WeixinUser singleton while it holds a web
 * token, and clearing each user again.
 */
package com.syvolin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordenor.daidaihuo.AppTestBase;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginUserManagerTest extends AppTestBase {

    /** 登录状态跟着会话用户：登录失败不算登录；成功后是系统用户；有微信 web token 时换成微信用户；清空后未登录 */
    @Test
    public void loginStateFollowsSessionUser() {
        Context c = RuntimeEnvironment.getApplication();
        // nanoTime makes the name unique, so registering cannot clash with a user already stored
        // by an earlier run.
        String name = "lm" + System.nanoTime();
        SYWUser u = SYWUser.Instance().setUserName(name).setPassword("right").setAgentTag("");
        LoginUserManager.sysRegister(u);
        // Registering alone does not log in.
        assertFalse(LoginUserManager.isLogin());

        u.setPassword("wrong");
        assertFalse(LoginUserManager.sywLogin(u));
        assertFalse(LoginUserManager.isLogin());

        u.setPassword("right");
        assertTrue(LoginUserManager.sywLogin(u));
        assertTrue(LoginUserManager.isLogin());
        // The session holds the very object passed to sywLogin.
        assertSame(u, LoginUserManager.getLogingUser());
        assertEquals(name, LoginUserManager.getLogingUser().getUsername());

        WeixinUser.Instance().setWebToken("wx-token");
        // updateUserRules is called after each token change so that getLogingUser follows it.
        LoginUserManager.updateUserRules(c);
        assertSame(WeixinUser.Instance(), LoginUserManager.getLogingUser());

        WeixinUser.Instance().clear(c);
        LoginUserManager.updateUserRules(c);
        assertSame(u, LoginUserManager.getLogingUser());
        assertTrue(LoginUserManager.isLogin());

        u.clear(c);
        assertFalse(LoginUserManager.isLogin());
    }
}
