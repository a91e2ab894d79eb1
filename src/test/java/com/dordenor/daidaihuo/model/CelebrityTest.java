/*
 * Checks Celebrity.getFormatWan on counts below ten thousand, on the ten-thousand (W) and
 * hundred-million (亿) ranges, and on non-numeric, empty and null input.
 */
package com.dordenor.daidaihuo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 达人列表与详情的粉丝、获赞数：万以上写 W，亿以上写 亿 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityTest {

    @Test
    public void formatWan() {
        assertEquals("9999", Celebrity.getFormatWan("9999"));
        assertEquals("1.0W", Celebrity.getFormatWan("10000"));
        // 1234567 / 10000 = 123.4567, which is rounded to one decimal as 123.5.
        assertEquals("123.5W", Celebrity.getFormatWan("1234567"));
        assertEquals("9999.0W", Celebrity.getFormatWan("99990000"));
        assertEquals("1.0亿", Celebrity.getFormatWan("100000000"));
        // 150000006 / 100000000 = 1.50000006, which shows as 1.5.
        assertEquals("1.5亿", Celebrity.getFormatWan("150000006"));
        assertEquals("0", Celebrity.getFormatWan("null"));
        // Text that is not a plain number, such as one with a leading space, comes back unchanged.
        assertEquals(" 12", Celebrity.getFormatWan(" 12"));
        assertEquals("", Celebrity.getFormatWan(""));
        assertNull(Celebrity.getFormatWan(null));
    }
}
