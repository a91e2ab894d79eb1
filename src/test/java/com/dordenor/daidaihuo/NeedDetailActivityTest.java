/*
 * Robolectric tests for the need detail screen. Each test builds its need the same way: it parses
 * page 1 of the backend's need list, takes one entry, and starts NeedDetailActivity with it stored
 * under "NEED". The tests then read back label texts, section visibility and the URL loaded into
 * the content WebView. The second test registers and logs in a fresh system user before opening
 * any need, because the contact section it checks depends on the login state.
 */
package com.dordenor.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordenor.daidaihuo.manager.DaiDaiHuoFactoryManager;
import com.dordenor.daidaihuo.model.Need;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/** 需求详情：需求取自后端第 1 页，像 ShowMainPager 那样放进 "NEED" */
@RunWith(RobolectricTestRunner.class)
public class NeedDetailActivityTest extends AppTestBase {

    /**
     * Asks the backend for page 1 with a page size of 10 and parses it, then picks the need at the
     * 1-based position nid. nid must lie between 1 and the parsed list size, or get throws before
     * any activity starts.
     */
    private static Activity open(int nid) {
        ArrayList<Need> needs = DaiDaiHuoFactoryManager.parserNeedList(DaiDaiHuoFactoryManager.getNeedsList(1, 10));
        Bundle b = new Bundle();
        b.putSerializable("NEED", needs.get(nid - 1));
        // The need travels as a Serializable extra under the key "NEED", so the activity receives
        // a copy built from the parsed backend data.
        return launch(new Intent(RuntimeEnvironment.getApplication(), NeedDetailActivity.class).putExtras(b));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE, so the tests can compare it directly with those
     * constants.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Formats epoch seconds as year/month/day in the JVM's default zone without zero padding, so a
     * January value renders as "1", not "01". Building the expected text this way keeps the
     * assertions independent of the machine's time zone.
     */
    private static String day(long s) {
        return DateTimeFormatter.ofPattern("yyyy/M/d").format(Instant.ofEpochSecond(s).atZone(ZoneId.systemDefault()));
    }

    @Test
    public void showsNeedFieldsTimesAndContentPage() {
        Activity a = open(1);
        assertEquals("夏季防晒霜直播带货招募", text(a, R.id.need_detail_title));
        assertEquals("杭州青禾化妆品有限公司", text(a, R.id.need_detail_author_name));
        assertEquals("全域、短视频", text(a, R.id.need_title));
        assertEquals("更新于" + day(1734739200), text(a, R.id.need_detail_update_time));
        assertEquals("抖音,淘宝", text(a, R.id.need_detail_platform_need));
        assertEquals("1万以上", text(a, R.id.need_detail_fans_need));
        assertEquals("美妆", text(a, R.id.need_detail_zone_need));
        assertEquals("杭州", text(a, R.id.need_detail_city_need));
        assertEquals(View.VISIBLE, shown(a, R.id.need_detail_sign_layout));
        // Both end timestamps lie far past the time of the test run, so both ranges are expected
        // to carry the in-progress suffix.
        assertEquals(day(1735689600) + "~" + day(1911081600) + "（正在进行中...)", text(a, R.id.need_detail_zhibo_time));
        assertEquals(day(1734825600) + "~" + day(1908489600) + "（正在进行中...)", text(a, R.id.need_detail_sign_up));
        assertEquals(View.VISIBLE, shown(a, R.id.need_detail_author_img));
        assertEquals(View.VISIBLE, shown(a, R.id.need_detail_need_layout));
        // This test never logs in, and the contact section is expected to stay hidden.
        assertEquals(View.GONE, shown(a, R.id.need_detail_link_layout));
        String url = shadowOf((WebView) a.findViewById(R.id.need_detail_content)).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure prints it. Only the path and
        // query are compared, so the test server's host and port do not matter.
        assertTrue(url, url.endsWith("/v16/daidaihuo_factory/get_need_content_detail?content_id=101"));
    }

    @Test
    public void contactsOnlyWhenLoggedInAndNotForOrdinaryTheme() {
        // The nanoTime suffix gives every run a new user name, so registration does not collide
        // with accounts left on the shared backend.
        SYWUser user = SYWUser.Instance().setUserName("u" + System.nanoTime()).setPassword("pw1234");
        LoginUserManager.sysRegister(user);
        // The login must succeed before any need is opened, because the contact assertions below
        // depend on it.
        assertTrue(LoginUserManager.sywLogin(user));
        // 主题 11：需求与联系方式都显示；方式 3|4 没有直播/全域时间
        Activity a = open(3);
        assertEquals(View.VISIBLE, shown(a, R.id.need_detail_link_layout));
        assertEquals("0571-5550003", text(a, R.id.need_detail_phone_need));
        assertEquals("dd_biz03", text(a, R.id.need_detail_weixin_need));
        assertEquals(View.GONE, shown(a, R.id.need_detail_sign_layout));
        // 主题 1|10 含普通主题：需求与联系方式都隐藏；user_class_id 1 没有徽章
        a = open(2);
        assertEquals(View.GONE, shown(a, R.id.need_detail_need_layout));
        assertEquals(View.GONE, shown(a, R.id.need_detail_link_layout));
        assertEquals(View.GONE, shown(a, R.id.need_detail_author_img));
    }
}
