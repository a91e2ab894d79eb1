/*
 * Base for the Robolectric tests and the launch command. It starts one backend test server per JVM
 * and points the app at it through the daidaihuo.server system property, and it logs out the
 * singleton users before each test. Helpers run the main looper until a condition holds, launch
 * activities as the system would, and collect the visible text of a screen. Subclasses drive
 * screens with launch, wait with idleUntil, and assert on screenText or on the server's state.
 */
package com.dordenor.daidaihuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daidaihuo.stub.BackendServer;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 测试与启动类共用：启动后端替身并让应用指向它，运行主线程消息，读出界面文字。
 */
public abstract class AppTestBase {

    /**
     * Static, so it is shared by every test class in the JVM; port 0 lets the server pick a free
     * port.
     */
    protected static BackendServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Later test classes reuse the server already running.
        if (sServer == null) {
            sServer = BackendServer.start(0);
        }
        System.setProperty("daidaihuo.server", sServer.url());
    }

    /** 测试里改指别处（连不上的地址、第二个替身）后，下一个测试仍连后端替身 */
    @Before
    public void pointAtServer() {
        System.setProperty("daidaihuo.server", sServer.url());
    }

    /** 单例用户在测试之间不会自动清空：每个测试从未登录开始 */
    @Before
    public void logoutUsers() {
        SYWUser.Instance().clear(RuntimeEnvironment.getApplication());
        WeixinUser.Instance().clear(RuntimeEnvironment.getApplication());
        LoginUserManager.updateUserRules(RuntimeEnvironment.getApplication());
    }

    /** 运行主线程（含延时消息），直到条件成立或超时 */
    protected static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline is in wall-clock time. Looper time advances 200ms per round independently
        // of it.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Moves the main looper's clock 200ms forward and runs the messages that fall due,
            // delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives background threads, such as network calls, time to progress
                // between looper rounds.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interruption counts as a timeout.
                return false;
            }
        }
    }

    protected static void idle(long ms) {
        // The condition never holds, so this keeps running the looper in 200ms steps until ms of
        // wall time have passed.
        idleUntil(() -> false, ms);
    }

    /** 清单里名为 name 的 LAUNCHER 项，如系统桌面所见 */
    protected static Intent launcher(String name) {
        // Asks the package manager for MAIN/LAUNCHER activities of this app only, as a home screen
        // would.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Matches on the simple class name after a dot, e.g. "MainMenuActivity" matches
            // com.dordenor.daidaihuo.MainMenuActivity. The first match wins.
            if (ri.activityInfo.name.endsWith("." + name)) {
                return new Intent(main).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        throw new IllegalArgumentException("no launcher entry " + name);
    }

    /** 按系统的方式启动 Intent 指向的 Activity */
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the returned activity
            // is on screen.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 当前界面（含对话框）显示的全部文字 */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), sb);
        // Text from shown dialogs comes after the activity's own text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collectText(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // Each non-empty TextView, buttons and edit fields included, adds one line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectText(g.getChildAt(i), sb);
            }
        }
    }
}
