/*
 * Tests for the display strings of Need. These are the need and sign-up time ranges with their
 * status suffixes, the update date, and the platform, method, fans and zone lists built from
 * "|"-separated ids. Theme tag lookup is tested as well.
 */
package com.dordenor.daidaihuo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** 需求详情显示的文字：时间段、平台、方式、主题 */
@RunWith(RobolectricTestRunner.class)
public class NeedTest {

    /**
     * Formats epoch seconds as year/month/day without padding in the default zone, matching the
     * format the expected Need strings use.
     */
    private static String day(long s) {
        return DateTimeFormatter.ofPattern("yyyy/M/d").format(Instant.ofEpochSecond(s).atZone(ZoneId.systemDefault()));
    }

    @Test
    public void timeTexts() {
        long now = System.currentTimeMillis() / 1000;
        // Offsets of 40 days keep the past range finished and the future range not yet started,
        // whatever the time of the run. The setters take int seconds, hence the casts.
        int past = (int) (now - 86400 * 40), future = (int) (now + 86400 * 40);
        Need n = new Need().setNeedFromTime(past).setNeedEndTime(past + 86400)
                .setSignUpFromTime(future).setSignUpEndTime(future + 86400);
        // 需求时间与报名时间各读各的字段
        assertEquals(day(past) + "~" + day(past + 86400) + "（已结束)", n.getNeedTimeString());
        assertEquals(day(future) + "~" + day(future + 86400) + "（即将开始...)", n.getSignTimeString());
        n.setNeedEndTime(future);
        // Moving only the end into the future turns the status into in progress.
        assertEquals(day(past) + "~" + day(future) + "（正在进行中...)", n.getNeedTimeString());
        // 月日不补零
        n.setNeedFromTime(1735732800).setNeedEndTime(1738411200);
        // The expected text here is a fixed literal rather than built with day, so it relies on
        // the default zone putting these instants on those calendar days.
        assertEquals("2025/1/1~2025/2/1（已结束)", n.getNeedTimeString());
        // A zero start time gives an empty string instead of a range.
        assertEquals("", n.setNeedFromTime(0).getNeedTimeString());
        // A negative end time also gives an empty string.
        assertEquals("", n.setSignUpEndTime(-5).getSignTimeString());
        n.setUpdateTime(1735732800);
        assertEquals("2025/1/1", n.getUpdateTimeString());
    }

    @Test
    public void platformMethodAndThemeTexts() {
        Need n = new Need().setPlatformNeed("1|9|3");
        // Id 9 has no platform, so it is skipped and the known ids keep their input order.
        assertEquals("抖音,淘宝", n.getPlatformString());
        assertEquals("抖音,快手,淘宝,京东,bilibili,小红书", n.setPlatformNeed("1|2|3|4|5|6").getPlatformString());
        // When no id is known, the result is null, not an empty string.
        assertNull(n.setPlatformNeed("9|12").getPlatformString());
        assertNull(n.setPlatformNeed(null).getPlatformString());

        n.setMethodId("2|7|5");
        // Ids 2 and 5 map to method names and 7 is dropped. Because id 2 is present,
        // isHaveZhiboAndQuanYu returns true.
        assertEquals("直播、音频", n.getMethodString());
        assertTrue(n.isHaveZhiboAndQuanYu());
        n.setMethodId("3|4|12");
        assertEquals("短视频、图文", n.getMethodString());
        assertFalse(n.isHaveZhiboAndQuanYu());
        n.setMethodId("8");
        // Unknown ids alone and an empty string both give "无".
        assertEquals("无", n.getMethodString());
        n.setMethodId("");
        assertEquals("无", n.getMethodString());

        n.setThemeId("11|10");
        assertTrue(n.getThemeTagIsExist("10"));
        // The lookup compares whole segments, so "1" is not found in "11|10".
        assertFalse(n.getThemeTagIsExist("1"));
        // The "|" separators in the fans requirement become commas.
        assertEquals("10万以上,50万以上", n.setFansNeed("10万以上|50万以上").getFansString());
        assertEquals("无", n.setZone("").getZoneString());
    }
}
