/*
 * Robolectric tests for the settings screen. They cover deleting an account, logging out, and the
 * two pages the agreement buttons open. Each test logs in a unique system account and starts
 * SettingActivity. It then checks three things: the started activities, the shown dialogs and
 * toasts, and the state on both sides. The backend side is read through sServer, and the local
 * side through LoginUserManager and the stored preference user.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {

    private static Activity settings() {
        return launch(new Intent(Accounts.app(), SettingActivity.class));
    }

    /**
     * Pops the next started activity from the shadow's queue. Each call consumes one entry, so
     * asserting right after each click ties the result to that click.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** 注销要先确认：取消则账号仍在，确定后后端删掉账号、本地清空；协议和隐私按钮打开各自页面 */
    @Test
    public void deleteAccountAfterConfirmAndOpenPages() {
        String name = "st" + System.nanoTime();
        Accounts.loginSystem(name);
        Activity a = settings();
        a.findViewById(R.id.user_privacy).performClick();
        assertEquals(UserProtocolActivity.class.getName(), next(a));
        a.findViewById(R.id.user_secret).performClick();
        assertEquals(AboutPrivacyActivity.class.getName(), next(a));

        a.findViewById(R.id.del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The null check sits inside the assertion, so a missing dialog fails the test instead of
        // throwing a NullPointerException.
        assertTrue(confirm != null && confirm.isShowing());
        // The confirmation message has to name the account being deleted.
        assertTrue(((TextView) confirm.findViewById(R.id.app_quit_message)).getText().toString().contains(name));
        confirm.findViewById(R.id.app_quit_back).performClick();
        // The wait gives the dismissal time to complete before isShowing is checked.
        idle(500);
        assertFalse(confirm.isShowing());
        // After cancelling, the account still exists on the backend and the user is still logged
        // in locally.
        assertTrue(sServer.hasUser(name));
        assertTrue(LoginUserManager.isLogin());

        a.findViewById(R.id.del).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.app_quit_confirm).performClick();
        // Deletion runs asynchronously against the backend, so the test polls for up to 10 seconds
        // until the success toast appears.
        assertTrue(idleUntil(() -> "注销成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // 确定后只有等待框，确认框不再弹出
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertFalse(sServer.hasUser(name));
        assertFalse(LoginUserManager.isLogin());
        // A null local user means the stored login was cleared along with the in-memory one.
        assertNull(MyPreferenceUtil.getSYWUserLocal(a));
    }

    /** 退出登录：后端 token 作废、本地清空、账号保留；未登录时两个按钮都只提示先登录 */
    @Test
    public void logoutEndsTokenAndNeedsLoginFirst() throws Exception {
        String name = "so" + System.nanoTime();
        Accounts.loginSystem(name);
        // The token is captured before logout, so the test can prove later that the backend
        // rejects it.
        String token = LoginUserManager.getLogingUser().getWebToken();
        Activity a = settings();
        a.findViewById(R.id.logout).performClick();
        // A successful logout finishes the settings activity, so the test waits for isFinishing
        // instead of a fixed delay.
        assertTrue(idleUntil(a::isFinishing, 10000));
        assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserManager.isLogin());
        assertNull(MyPreferenceUtil.getSYWUserLocal(a));
        assertTrue(sServer.hasUser(name));
        // Calling the backend with the old token now returns status -1, which shows the token was
        // revoked even though the account remains.
        assertEquals(-1, new JSONObject(LoginUserManager.updateUserInfo(name, token)).getInt("status"));

        a = settings();
        a.findViewById(R.id.logout).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.del).performClick();
        assertEquals("请先登录！才能注销！", ShadowToast.getTextOfLatestToast());
        // When nobody is logged in, both buttons only show a toast and the settings screen stays
        // open.
        assertFalse(a.isFinishing());
    }
}
