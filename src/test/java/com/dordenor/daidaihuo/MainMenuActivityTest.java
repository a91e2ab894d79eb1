/*
 * Tests how the main menu routes each entry, which depends on the login state and the saved user's
 * group. Every tap is judged by the activity it starts, read back from Robolectric's record of
 * started activities. Logged-in states are built with Accounts.loginSystem or loginWeixin followed
 * by restart, so the menu has to rebuild the user from preferences as on a fresh start.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvolin.model.WeixinUser;
import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends AppTestBase {

    private static Activity menu() {
        return launch(launcher("MainMenuActivity"));
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Null when the tap started nothing, e.g. a refusal that only shows a toast.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void menuRoutesByLoginAndVipGroup() throws Exception {
        // 未登录
        Activity a = menu();
        // Logged out, the VIP entry starts nothing and only shows a toast.
        assertNull(tap(a, R.id.putong_vip));
        assertEquals("请先登录,目前您不是vip!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginUserActivity.class.getName(), screen(tap(a, R.id.loginuser)));
        assertEquals(AllUserActivity.class.getName(), screen(tap(a, R.id.no_register)));
        // User info still opens but carries no from extra.
        assertNull(tap(a, R.id.userinfo).getStringExtra("from"));

        // 上次保存的系统账号（普通分组）
        String name = "mm" + System.nanoTime();
        String saved = Accounts.loginSystem(name);
        // After the restart only the saved JSON remains, and the menu reloads the system user from
        // it.
        Accounts.restart();
        a = menu();
        Intent info = tap(a, R.id.userinfo);
        assertEquals(UserInfoActivity.class.getName(), screen(info));
        assertEquals("syw_login", info.getStringExtra("from"));
        assertTrue(screenText(launch(info)).contains(name));
        // While logged in, the login entry opens registration instead.
        assertEquals(RegisterUserActivity.class.getName(), screen(tap(a, R.id.loginuser)));
        // A user in the ordinary group is sent to buy VIP, with a toast.
        assertEquals(BuyVipActivity.class.getName(), screen(tap(a, R.id.putong_vip)));
        assertEquals("您不是VIP,请先购买升级!", ShadowToast.getTextOfLatestToast());

        // 分组 9：VIP 页
        MyPreferenceUtil.setSYWUserLocal(a, new JSONObject(saved).put("group_id", 9).toString());
        Accounts.restart();
        assertEquals(PutongVipActivity.class.getName(), screen(tap(menu(), R.id.putong_vip)));
    }

    /** 已登录时从主菜单注册新账号：后端有了新账号，登录的仍是原账号，能退出登录，新账号能登录 */
    @Test
    public void registerFromMenuKeepsLoggedInUser() {
        String name = "mb" + System.nanoTime(), other = "mc" + System.nanoTime();
        // The user is logged in and saved before the menu opens.
        Accounts.loginSystem(name);
        Activity a = menu();
        Activity reg = launch(tap(a, R.id.loginuser));
        ((EditText) reg.findViewById(R.id.username)).setText(other);
        ((EditText) reg.findViewById(R.id.password)).setText("secret1");
        reg.findViewById(R.id.register).performClick();
        assertTrue(idleUntil(() -> "注册成功，请登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(sServer.hasUser(other));

        Activity info = launch(tap(a, R.id.userinfo));
        // Registering the other account did not replace the logged-in user.
        assertTrue(screenText(info).contains(name));
        info.findViewById(R.id.loginout).performClick();
        // After logout, the login entry opens the login screen again instead of registration.
        assertTrue(idleUntil(() -> "退出登录成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));

        Activity login = launch(tap(a, R.id.loginuser));
        ((EditText) login.findViewById(R.id.username)).setText(other);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        assertTrue(idleUntil(login::isFinishing, 10000));
    }

    /** 保存的微信登录：后端确认后从 JSON 填好用户，用户信息按微信用户打开 */
    @Test
    public void savedWeixinLoginFilledAfterCheck() {
        Accounts.loginWeixin();
        String nick = WeixinUser.Instance().getNickname();
        Accounts.restart();
        Activity a = menu();
        // The saved Weixin login is checked with the backend asynchronously, and the web token
        // appears once the user has been filled from the JSON.
        assertTrue(idleUntil(() -> WeixinUser.Instance().getWebToken() != null, 10000));
        assertEquals(nick, WeixinUser.Instance().getNickname());
        Intent info = tap(a, R.id.userinfo);
        // from=wx_login makes user info open as the Weixin user.
        assertEquals("wx_login", info.getStringExtra("from"));
        assertTrue(screenText(launch(info)).contains(nick));
    }
}
