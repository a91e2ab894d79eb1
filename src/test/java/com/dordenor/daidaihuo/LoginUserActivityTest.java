/*
 * Tests the login screen against the backend test server: registering and logging in a system
 * account, Weixin login through WXEntryActivity, and refusal of a wrong password or an empty name.
 * Each case checks the toast, the screen's result, the in-memory logged-in user and the JSON saved
 * in preferences. Names carry nanoTime so that runs sharing one server do not collide.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginUserActivityTest extends AppTestBase {

    private static Activity loginScreen() {
        return launch(new Intent(Accounts.app(), LoginUserActivity.class));
    }

    /** 输入账号密码，点按钮，等到出现新的 toast */
    private static String tap(Activity a, int button, String name, String password) {
        ((EditText) a.findViewById(R.id.username)).setText(name);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        // Cleared first, so the wait below sees only the toast from this tap, not an earlier one.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // The toast is the first visible sign that the backend has answered.
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerThenSystemLoginSavesUser() throws Exception {
        String name = "lg" + System.nanoTime();
        Activity a = loginScreen();
        // Registering does not close the screen; the same screen is then used to log in.
        assertEquals("注册成功，请登录", tap(a, R.id.register, name, "secret1"));
        assertTrue(sServer.hasUser(name));
        // The success toast is the user name followed by the success string.
        assertEquals(name + a.getString(R.string.system_user_login_success), tap(a, R.id.login, name, "secret1"));

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The from extra tells the caller which kind of login finished.
        assertEquals("syw_login", shadowOf(a).getResultIntent().getStringExtra("from"));
        assertTrue(LoginUserManager.isLogin());
        assertSame(SYWUser.Instance(), LoginUserManager.getLogingUser());
        JSONObject saved = new JSONObject(MyPreferenceUtil.getSYWUserLocal(a));
        assertEquals(name, saved.getString("username"));
        // The saved JSON holds the web token the backend issued to the logged-in user.
        assertEquals(SYWUser.Instance().getWebToken(), saved.getString("web_token"));
    }

    /** 微信替身给 code → WXEntryActivity 交给登录界面 → 后端 → WeixinUser 登录并保存 */
    @Test
    public void weixinLoginThroughEntryScreenSavesUser() throws Exception {
        Activity a = Accounts.loginWeixin();
        WeixinUser w = WeixinUser.Instance();
        // The Weixin success toast is the nickname followed by the auth success string.
        assertEquals(w.getNickname() + a.getString(R.string.auth_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("wx_login", shadowOf(a).getResultIntent().getStringExtra("from"));
        assertSame(w, LoginUserManager.getLogingUser());
        assertTrue(LoginUserManager.isLogin());
        // A Weixin login also creates a backend user under the Weixin user's username.
        assertTrue(sServer.hasUser(w.getUsername()));
        JSONObject saved = new JSONObject(MyPreferenceUtil.getWeixinUserLocal(a));
        assertEquals(w.getOpenId(), saved.getString("openid"));
        assertEquals(w.getWebToken(), saved.getString("web_token"));
        assertEquals(w.getNickname(), saved.getString("nickname"));
    }

    /** 密码错误、用户名为空：提示登录失败，界面不关，没有登录 */
    @Test
    public void wrongPasswordOrEmptyNameRefused() {
        String name = "lf" + System.nanoTime();
        Activity a = loginScreen();
        tap(a, R.id.register, name, "secret1");
        String fail = a.getString(R.string.system_user_login_fail);
        assertEquals(fail, tap(a, R.id.login, name, "secret2"));
        // An empty name gets the same failure text.
        assertEquals(fail, tap(a, R.id.login, "", "secret1"));
        assertFalse(a.isFinishing());
        assertFalse(LoginUserManager.isLogin());
        // Nothing was saved, so the preference reads null.
        assertEquals(null, MyPreferenceUtil.getSYWUserLocal(a));
    }
}
