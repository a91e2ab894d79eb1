/*
 * Tests the main tab screen's Me tab and home page: logging in from Me and coming back, logging
 * out through settings, the Weixin avatar on home and Me, and the home strip loading covers in the
 * background. While another screen runs, the controller is paused and stopped, then restarted and
 * resumed, so the tab goes through the lifecycle it would on a device. Results of screens started
 * for a result are handed back with receiveResult.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.daidaihuo.adapter.HorizontalNeedsListViewAdapter;
import com.dordenor.daidaihuo.model.Need;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.view.ShowMainPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTestBase {

    /** 启动主界面，点“我的”标签 */
    private static ActivityController<MainTabActivity> openMeTab() {
        // A controller, rather than launch, leaves the tab's lifecycle in the test's hands.
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(Accounts.app(), MainTabActivity.class)).setup();
        // Lets the home page's startup work run before switching tabs.
        idle(500);
        c.get().findViewById(R.id.tab_me).performClick();
        idle(300);
        return c;
    }

    /** 从首页点“我的” → 登录 → 登录界面注册并登录系统账号 → 回到“我的”显示账号；客服、帮助、设置、关于各开其界面 */
    @Test
    public void meTabLoginShowsAccountAndOpensEntries() {
        String name = "me" + System.nanoTime();
        ActivityController<MainTabActivity> c = openMeTab();
        MainTabActivity tab = c.get();
        View loginButton = tab.findViewById(R.id.me_login);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        loginButton.performClick();
        // The login button starts the login screen for a result.
        ShadowActivity.IntentForResult req = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(LoginUserActivity.class.getName(), req.intent.getComponent().getClassName());

        // Stops the tab, as if the login screen now covered it.
        c.pause().stop();
        Activity login = launch(req.intent);
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.register).performClick();
        // The test waits on the server rather than a toast; registration is done once the backend
        // has the user.
        assertTrue(idleUntil(() -> sServer.hasUser(name), 10000));
        login.findViewById(R.id.login).performClick();
        assertTrue(idleUntil(login::isFinishing, 10000));
        // Hands the login screen's result code and intent to the tab, as the system does on
        // return.
        shadowOf(tab).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        c.restart().resume();
        idle(300);

        assertTrue(LoginUserManager.isLogin());
        // Once logged in, the login button is no longer visible.
        assertNotEquals(View.VISIBLE, loginButton.getVisibility());
        // The account line is the user name after a fixed label.
        assertEquals("带号:" + name, ((TextView) tab.findViewById(R.id.me_user_name)).getText().toString());

        // ids and screens are parallel arrays: the i-th entry must open the i-th activity.
        int[] ids = {R.id.me_open_vip, R.id.me_open_work, R.id.me_open_setting, R.id.me_open_link};
        Class<?>[] screens = {KefuActivity.class, HelpActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** 已登录时点“我的”标签显示账号；设置 → 退出登录回来，“我的”显示登录按钮 */
    @Test
    public void meTabShowsLogoutFromSettings() {
        String name = "mo" + System.nanoTime();
        // The user is logged in before the tab opens, so Me shows the account straight away.
        Accounts.loginSystem(name);
        ActivityController<MainTabActivity> c = openMeTab();
        MainTabActivity tab = c.get();
        assertEquals("带号:" + name, ((TextView) tab.findViewById(R.id.me_user_name)).getText().toString());
        tab.findViewById(R.id.me_open_setting).performClick();

        c.pause().stop();
        Activity settings = launch(shadowOf(tab).getNextStartedActivity());
        settings.findViewById(R.id.logout).performClick();
        // Settings finishes after logout.
        assertTrue(idleUntil(settings::isFinishing, 10000));
        c.restart().resume();
        idle(300);
        // After resuming, Me shows the login button again.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.me_login).getVisibility());
    }

    /** 微信账号在首页登入：首页更新头像（“我的”页还没建），再点“我的”显示头像 */
    @Test
    public void homeLoginUpdatesWeixinAvatar() throws Exception {
        Accounts.loginWeixin();
        MainTabActivity tab = (MainTabActivity) launch(new Intent(Accounts.app(), MainTabActivity.class));
        idle(500);
        ShowMainPager pager = tab.findViewById(R.id.main_view_page);
        // Runs the home page's logged-in refresh directly.
        pager.initLoginHomeView();
        // The avatar field is private, so it is read by reflection; the test depends on the field
        // name userTitleImage.
        Field avatar = ShowMainPager.class.getDeclaredField("userTitleImage");
        avatar.setAccessible(true);
        // Polls until the avatar has been loaded into the field.
        assertTrue(idleUntil(() -> {
            try {
                return avatar.get(pager) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        tab.findViewById(R.id.tab_me).performClick();
        // Switching tabs builds the Me page, which then loads the avatar into the circular view.
        ImageView circle = tab.findViewById(R.id.user_avatar_circle);
        assertTrue(idleUntil(() -> circle.getDrawable() != null, 10000));
    }

    /** 首页横向条画一行时不在主线程下载封面：行先画出，封面随后由图片加载器设上 */
    @Test
    public void horizontalStripCoverLoadsInBackground() {
        Need n = new Need().setCoverUrlFirst("uploads/need/red.png");
        ImageView cover = new HorizontalNeedsListViewAdapter(Accounts.app(), Collections.singletonList(n))
                .getView(0, null, new FrameLayout(Accounts.app())).findViewById(R.id.video_screen);
        // Right after getView the cover is empty, so getView did not download it on the main
        // thread.
        assertNull(cover.getDrawable());
        // The image loader sets the cover later.
        assertTrue(idleUntil(() -> cover.getDrawable() != null, 10000));
    }
}
