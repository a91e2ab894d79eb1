/*
 * Robolectric tests for the launch flow of SplashActivity. The first test follows a first start:
 * the privacy dialog and its two links, declining, then agreeing, the storage permission request,
 * and the restore of a previously logged-in system account. A start after that goes straight to
 * the main screen. The second test saves a WeChat login, then checks that a later start restores
 * every field while the backend accepts the access token, and shows an expiry toast otherwise.
 * Accounts.restart is called between phases so that each launch has to restore the login from
 * stored data.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    /**
     * These two storage permissions are granted on the shadow application and passed to
     * onRequestPermissionsResult in the same order as their grant results.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static Activity start() {
        return launch(launcher("SplashActivity"));
    }

    private static AlertDialog privacyDialog() {
        // Waits up to 5 seconds for a showing dialog, then casts it. A missing dialog fails the
        // assertion instead of returning null.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** 启动画面结束后打开的下一个界面 */
    private static String nextScreen(Activity splash) {
        // peekNextStartedActivity does not consume the intent, so the following
        // getNextStartedActivity still returns the same one.
        assertTrue(idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAsksPrivacyThenPermissionThenRestoresLogin() throws Exception {
        String name = "sp" + System.nanoTime();
        Accounts.loginSystem(name);
        // The token is recorded before the restart, so the restored session can be compared with
        // it.
        String token = LoginUserManager.getLogingUser().getWebToken();
        Accounts.restart();

        // 暂不使用：关闭，下次仍然询问
        Activity splash = start();
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertTrue(splash.isFinishing());
        // A null first-use flag means declining stored nothing, so the next start asks again.
        assertNull(MyPreferenceUtil.getFirstUse(splash));

        splash = start();
        AlertDialog dialog = privacyDialog();
        // 两个链接：用户协议、隐私政策
        TextView info = dialog.findViewById(R.id.txt_info);
        Spanned text = (Spanned) info.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The span order matters: the first link opens the user agreement and the second opens the
        // privacy page.
        links[0].onClick(info);
        assertEquals(UserProtocolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(info);
        assertEquals(AboutPrivacyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // 同意 → 申请存储权限，系统授予后检查版本、恢复登录、进入主界面
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        // The same request code, 100, is fed back into onRequestPermissionsResult below.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action.
        // Popping it here keeps it out of nextScreen, which must see MainTabActivity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // The permissions are granted on the shadow application before the callback, so permission
        // checks made from the callback see them as granted.
        shadowOf(splash.getApplication()).grantPermissions(PERMS);
        splash.onRequestPermissionsResult(100, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainTabActivity.class.getName(), nextScreen(splash));
        assertEquals("系统账号登录成功.", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginUserManager.isLogin());
        assertEquals(name, LoginUserManager.getLogingUser().getUsername());
        assertEquals(token, LoginUserManager.getLogingUser().getWebToken());

        // 以后启动不再询问
        Dialog last = ShadowDialog.getLatestDialog();
        splash = start();
        assertEquals(MainTabActivity.class.getName(), nextScreen(splash));
        // The latest dialog is the same instance as before this launch, which shows that no new
        // privacy dialog appeared.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /** WeixinUser 写下的 JSON 下次启动读回：后端确认 access token 后恢复全部资料；token 失效则提示且不登录 */
    @Test
    public void savedWeixinLoginRestoredOnlyWhileBackendAcceptsIt() throws Exception {
        Accounts.loginWeixin();
        WeixinUser w = WeixinUser.Instance();
        // The serialized user and its fields are captured before the restart, because
        // WeixinUser.Instance() is the object the restore writes into.
        String saved = w.toString(), nick = w.getNickname(), user = w.getUsername(), token = w.getWebToken();
        String openid = w.getOpenId(), country = w.getCountry(), city = w.getCity();
        int group = w.getGroupId();
        // Marking first use as done and pre-granting the permissions lets this launch go straight
        // to restoring the login without the dialog or the permission request.
        MyPreferenceUtil.setFirstUse(Accounts.app(), "false");
        shadowOf(Accounts.app()).grantPermissions(PERMS);

        Accounts.restart();
        assertFalse(LoginUserManager.isLogin());
        assertEquals(MainTabActivity.class.getName(), nextScreen(start()));
        assertEquals("微信默认登录成功.", ShadowToast.getTextOfLatestToast());
        // The restore fills the existing WeixinUser singleton rather than a new object.
        assertSame(w, LoginUserManager.getLogingUser());
        assertTrue(LoginUserManager.isLogin());
        assertEquals(token, w.getWebToken());
        assertEquals(user, w.getUsername());
        assertEquals(nick, w.getNickname());
        assertEquals(openid, w.getOpenId());
        assertEquals(country, w.getCountry());
        assertEquals(city, w.getCity());
        assertEquals(group, w.getGroupId());

        // 后端不认的 access token
        Accounts.restart();
        // Only the access_token in the saved JSON is replaced, with a value the backend does not
        // accept, so every other field stays valid.
        MyPreferenceUtil.setWeixinUserLocal(Accounts.app(), new JSONObject(saved).put("access_token", "stale").toString());
        assertEquals(MainTabActivity.class.getName(), nextScreen(start()));
        assertEquals("微信验证过期，请重新授权!", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserManager.isLogin());
    }
}
