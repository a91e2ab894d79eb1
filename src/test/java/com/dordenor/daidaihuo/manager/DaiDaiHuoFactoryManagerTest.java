/*
 * Tests for the static helpers of DaiDaiHuoFactoryManager. checkParser runs each list parser
 * against a real backend page, then against edited copies of it: a missing key, other return
 * codes, non-JSON text and null. themeFilters builds needs whose name equals their theme string,
 * so the output of names shows which needs each include or exclude filter kept. goodsCategory
 * checks that the goods category list is read, not the person one.
 */
package com.dordenor.daidaihuo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordenor.daidaihuo.AppTestBase;
import com.dordenor.daidaihuo.model.Business;
import com.dordenor.daidaihuo.model.Celebrity;
import com.dordenor.daidaihuo.model.Need;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** 三个列表解析器（后端替身的真实回答及其改动）与主页的主题筛选 */
@RunWith(RobolectricTestRunner.class)
public class DaiDaiHuoFactoryManagerTest extends AppTestBase {

    /** 整页都解析；其他返回码、非 JSON、null 得空表；第 2 条缺 key 时只留第 1 条 */
    private static <T> List<T> checkParser(String raw, String lastKey, Function<String, ArrayList<T>> parser) throws Exception {
        // Every page fetched in this test asks for 3 items, so a full parse must yield exactly 3.
        List<T> all = parser.apply(raw);
        assertEquals(3, all.size());
        JSONObject jo = new JSONObject(raw);
        // Removing a key from the second item leaves 1 result. Parsing keeps the items before the
        // bad one and drops it along with anything after it.
        jo.getJSONArray("data").getJSONObject(1).remove(lastKey);
        assertEquals(1, parser.apply(jo.toString()).size());
        // Return codes 0 and -1 both give an empty list, so only the code in the backend's own
        // reply produces items.
        assertEquals(0, parser.apply(new JSONObject(raw).put("return_code", 0).toString()).size());
        assertEquals(0, parser.apply(new JSONObject(raw).put("return_code", -1).toString()).size());
        assertEquals(0, parser.apply("<html>502</html>").size());
        assertEquals(0, parser.apply(null).size());
        return all;
    }

    @Test
    public void listParsers() throws Exception {
        // Page 2 with a page size of 3 starts at the fourth need, which is the need with content
        // id 104.
        List<Need> needs = checkParser(DaiDaiHuoFactoryManager.getNeedsList(2, 3), "city",
                DaiDaiHuoFactoryManager::parserNeedList);
        Need n = needs.get(0);
        assertEquals("连衣裙上新图文测评", n.getName());
        assertEquals(104, n.getContentId());
        assertEquals("1", n.getThemeId());
        assertEquals(2, n.getUserClassId());
        assertEquals("dd_biz04", n.getWeixinNumber());
        assertEquals("数码", n.getZoneString());
        assertEquals("成都", n.getCityString());

        List<Celebrity> cs = checkParser(DaiDaiHuoFactoryManager.getCelebrityList(2, 3), "weixin_number",
                DaiDaiHuoFactoryManager::parserCelebrityList);
        // A celebrity with no user name parses to an empty string, not null.
        assertEquals("", cs.get(0).getUsername());
        assertEquals("数码老周", cs.get(0).getPlatformNickname());
        assertEquals("dy100204", cs.get(0).getCelebrityDy().getDyId());
        assertEquals("star05", cs.get(1).getUsername());
        assertEquals("宝妈阿琳", cs.get(1).getNickName());

        List<Business> bs = checkParser(DaiDaiHuoFactoryManager.getBusinessList(2, 3), "product_video_img",
                DaiDaiHuoFactoryManager::parserBusinessList);
        assertEquals("声浪", bs.get(0).getSimpleName());
        assertEquals("深圳声浪电子有限公司", bs.get(0).getName());
        assertEquals("蓝牙耳机、音箱", bs.get(0).getProduct());
        // 最后一页之后是空的
        assertEquals(0, DaiDaiHuoFactoryManager.parserNeedList(DaiDaiHuoFactoryManager.getNeedsList(3, 10)).size());
    }

    /**
     * The name is set to the theme string, so names() shows which themes a filter kept.
     */
    private static Need theme(String id) {
        Need n = new Need();
        n.setName(id);
        n.setThemeId(id);
        return n;
    }

    /**
     * Joins the names with single spaces in list order and trims the trailing space, so the filter
     * order can be compared as one string.
     */
    private static String names(List<Need> list) {
        StringBuilder sb = new StringBuilder();
        for (Need n : list) {
            sb.append(n.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void themeFilters() {
        ArrayList<Need> needs = new ArrayList<>();
        for (String id : new String[]{"6", "1|10", "16", "11", "3|6", "10|1", "a|B"}) {
            needs.add(theme(id));
        }
        // 按整段比较，"16" 不含 "6"，"1|10" 不含 "11"
        assertEquals("6 3|6", names(DaiDaiHuoFactoryManager.initNeedThemeTagList(needs, "6")));
        // Segment matching finds "10" in both "1|10" and "10|1", regardless of its position.
        assertEquals("1|10 10|1", names(DaiDaiHuoFactoryManager.initNeedThemeTagList(needs, "10")));
        // The tag "b" matches the segment "B", so this comparison ignores case.
        assertEquals("a|B", names(DaiDaiHuoFactoryManager.initNeedThemeTagList(needs, "b")));
        // Any need holding a segment equal to "6" or "11" is removed, which drops "6", "11" and
        // "3|6". The rest keep their original order.
        assertEquals("1|10 16 10|1 a|B", names(DaiDaiHuoFactoryManager.initNegativeNeedThemeTagList(needs, "6", "11")));
        // A null second tag is allowed. Since no need has a "7" segment, every need is kept.
        assertEquals(needs.size(), DaiDaiHuoFactoryManager.initNegativeNeedThemeTagList(needs, "7", null).size());
        // A null input list gives an empty result, not an exception.
        assertTrue(DaiDaiHuoFactoryManager.initNeedThemeTagList(null, "6").isEmpty());
        assertTrue(DaiDaiHuoFactoryManager.initNegativeNeedThemeTagList(new ArrayList<>(), "6", "11").isEmpty());
    }

    /** 商品分类取的是商品分类（达人分类第一项是“美妆”） */
    @Test
    public void goodsCategory() {
        assertEquals("护肤", DaiDaiHuoFactoryManager.getGoodsCategory().get(0).getCategory());
    }
}
