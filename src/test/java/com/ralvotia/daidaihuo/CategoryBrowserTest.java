/*
 * Robolectric tests for the category browser, search, column sorting and the person and goods
 * detail screens, all run against the stub backend. The helpers launch the screens, find the
 * RecyclerView of the current ViewPager page, count data rows without the refresh header, and lay
 * out a list so a given row's view exists. Most checks poll with idleUntil because each screen
 * loads its data asynchronously. Two tests switch the backend URL through the "daidaihuo.server"
 * system property: one to simulate a slow person fetch racing a goods fetch, and one to simulate a
 * failed goods fetch.
 */
package com.ralvotia.daidaihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daidaihuo.stub.BackendServer;
import com.dordenor.daidaihuo.AppTestBase;
import com.ralvotia.daidaihuo.tabrecyclerview.ColumnTabAdapter;
import com.ralvotia.daidaihuo.tabrecyclerview.OnItemMoveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * 分类浏览 (MainDataActivity)、搜索、栏目排序、达人详情、商品详情。XRecyclerView 位置 0 是刷新头，数据行从 1 开始。
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowserTest extends AppTestBase {

    private static MainDataActivity browser() {
        MainDataActivity a = (MainDataActivity) launch(launcher("MainDataActivity"));
        // The browser fills its tabs only after the category fetch returns, so every test starts
        // from a populated tab bar.
        assertTrue(idleUntil(() -> ((TabLayout) a.findViewById(R.id.tab)).getTabCount() > 0, 10000));
        return a;
    }

    private static Activity open(Class<?> cls, String key, String id) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, id));
    }

    /** 分页里当前显示的那页的列表 */
    private static RecyclerView list(ViewPager pager) {
        ColumnTabAdapter adapter = (ColumnTabAdapter) pager.getAdapter();
        // Returns null while the adapter, the current fragment or its view is not yet created.
        // Callers poll until a list exists.
        if (adapter == null || adapter.getCurrentFragment() == null || adapter.getCurrentFragment().getView() == null) {
            return null;
        }
        return (RecyclerView) adapter.getCurrentFragment().getView().findViewById(R.id.person_list);
    }

    /** 列表里的数据行数（去掉刷新头） */
    private static int rows(RecyclerView rv) {
        // Returns -1 when there is no list or adapter yet, which keeps "not loaded" apart from an
        // empty list (0). One is subtracted for the refresh header at position 0.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount() - 1;
    }

    private static View row(RecyclerView rv, int position) {
        // A list created offscreen has no laid-out children. Measuring and laying it out at 1080
        // by 6000 pixels creates view holders for the rows that fit, so
        // findViewHolderForAdapterPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        // Returns the view of a holder found at that position. A position outside the laid-out
        // rows yields a null holder, and reading itemView from it throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> cls) {
        // Consumes the next started activity, checks its class, and returns the intent so callers
        // can read its extras or launch it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    // 12: 达人分类的前一半做标签，每页列出该分类的达人（第二页首次显示时才加载）；切到商品分类列出推广商品
    @Test
    public void browserListsPersonsAndPromotionsOfEachCategory() {
        MainDataActivity a = browser();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab);
        ViewPager persons = (ViewPager) a.findViewById(R.id.viewPager);
        // The person categories are 美妆, 美食, 穿搭 and 数码, as the sort test shows. Only the first half
        // of them, two, become tabs.
        assertEquals(2, tabs.getTabCount());
        assertEquals("美妆", tabs.getTabAt(0).getText());
        assertEquals("美食", tabs.getTabAt(1).getText());
        assertTrue(idleUntil(() -> rows(list(persons)) == 3, 10000));
        // Row position 2 is the second data row, because position 0 is the refresh header.
        assertEquals("口红王子", text(row(list(persons), 2), R.id.nickname));

        tabs.getTabAt(1).select();
        // The wait also checks a nickname, because the pager can briefly still report the first
        // page's list, which has 3 rows too.
        assertTrue(idleUntil(() -> rows(list(persons)) == 3
                && "茶饮探店记".equals(text(row(list(persons), 3), R.id.nickname)), 10000));
        // A person without a fan count shows "未填写".
        assertEquals("未填写", text(row(list(persons), 3), R.id.fans));
        row(list(persons), 3).performClick();
        assertEquals("p1006", next(a, PersonInfoActivity.class).getStringExtra("UID"));

        // Switching to goods replaces the tab titles with goods categories and shows the separate
        // goods pager.
        a.findViewById(R.id.good_layout).performClick();
        ViewPager goods = (ViewPager) a.findViewById(R.id.goodViewPager);
        assertTrue(idleUntil(() -> rows(list(goods)) == 3, 10000));
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals("护肤", tabs.getTabAt(0).getText());
        View second = row(list(goods), 2);
        assertEquals("清爽防晒乳SPF50", text(second, R.id.goods_title));
        assertEquals("护肤专营店", text(second, R.id.good_platform));
        // The first promotion shows its platform, while the second shows its shop name in the same
        // field.
        assertEquals("淘宝", text(row(list(goods), 1), R.id.good_platform));
        second.performClick();
        assertEquals("g2002", next(a, GoodInfoActivity.class).getStringExtra("GID"));
    }

    // 4: 点达人再点商品，达人分类比商品分类晚回来：商品分页仍是商品分类
    @Test
    public void slowerPersonFetchLeavesTheGoodsTabs() {
        MainDataActivity a = browser();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab);
        BackendServer slow = BackendServer.start(0);
        // 替身逐个作答：拿着它的锁，达人分类的请求就停在它那里
        synchronized (slow) {
            // Requests read the backend URL from this system property when they start, so only the
            // person-category fetch started here goes to the blocked server.
            System.setProperty("daidaihuo.server", slow.url());
            a.findViewById(R.id.person_layout).performClick();
            idle(500);
            // The URL is switched back before the goods click, so the goods fetch is answered at
            // once while the person fetch stays blocked.
            System.setProperty("daidaihuo.server", sServer.url());
            a.findViewById(R.id.good_layout).performClick();
            assertTrue(idleUntil(() -> tabs.getTabCount() > 0 && "护肤".equals(tabs.getTabAt(0).getText()), 10000));
        }
        // Releasing the lock lets the late person reply arrive, and the wait gives it time to
        // apply. The final assertion shows it did not replace the goods tabs.
        idle(1000);
        slow.stop();
        assertEquals("护肤", tabs.getTabAt(0).getText());
    }

    // 9: 取商品分类失败后从排序页回来：达人标签照旧
    @Test
    public void sortAfterAFailedFetchKeepsTheTabs() {
        MainDataActivity a = browser();
        // Nothing listens on port 1 on the loopback address, so the goods-category fetch fails.
        System.setProperty("daidaihuo.server", "http://127.0.0.1:1");
        a.findViewById(R.id.good_layout).performClick();
        idle(1000);
        a.findViewById(R.id.sort_img).performClick();
        // The sort screen is opened from the recorded intent and left immediately through its back
        // button.
        launch(next(a, SortColumnActivity.class)).findViewById(R.id.sort_back).performClick();
        idle(400);
        // After the failed fetch and the sort round trip, the person pager still has its two
        // pages.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("美食", ((TabLayout) a.findViewById(R.id.tab)).getTabAt(1).getText());
    }

    // 6、11: 销量不是整数的推广照常显示；复用的行显示空条目（解析不了的推广）时不留前一个推广的文字，点空条目不打开
    @Test
    public void promotionRowsShowOddSalesAndEmptyEntries() {
        // The JSON is written with single quotes and turned into double quotes below. The sales
        // value "10万+" is not an integer, and the second entry has only an id, so it cannot be
        // parsed into a promotion.
        String good = "{'id':'g1','imgUrl':'/i.png','originalPrice':'9','salesNum':'10万+','sellingPrice':'8',"
                + "'shopName':'S','shopDetailUrl':'u','title':'T'}";
        Activity found = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("category", MainDataActivity.GOOD_CATEGORY)
                .putExtra("data", ("{'status':0,'data':[" + good + ",{'id':'g2'}]}").replace('\'', '"')));
        RecyclerView rv = (RecyclerView) found.findViewById(R.id.search_list);
        View first = row(rv, 1);
        assertEquals("10万+", text(first, R.id.good_selling));
        // Binding the first row's holder to position 2 imitates a recycled row that is showing the
        // empty entry.
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(first), 2);
        // Concatenating the three fields checks that all of them are empty with one assertion.
        assertEquals("", text(first, R.id.goods_title) + text(first, R.id.good_price) + text(first, R.id.good_selling));
        row(rv, 2).performClick();
        // Clicking the empty entry starts no activity.
        assertNull(shadowOf(found).getNextStartedActivity());
    }

    // 13: 按昵称搜达人、按标题搜商品 → 结果页 → 点第 2 行打开它显示的那一项；空的搜索词不搜索
    @Test
    public void searchOpensTheTappedResult() {
        MainDataActivity a = browser();
        EditText box = (EditText) a.findViewById(R.id.mEditText);
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(600);
        // An empty search term starts no search screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        box.setText("穿搭");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        Activity found = launch(next(a, SearchActivity.class));
        RecyclerView rv = (RecyclerView) found.findViewById(R.id.search_list);
        // The nickname search returns three people, and data row 2 is the one opened.
        assertEquals(3, rows(rv));
        assertEquals("冬日穿搭师", text(row(rv, 2), R.id.nickname));
        row(rv, 2).performClick();
        assertEquals("p1008", next(found, PersonInfoActivity.class).getStringExtra("UID"));

        a.findViewById(R.id.good_layout).performClick();
        box.setText("面");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        Intent goodSearch = next(a, SearchActivity.class);
        // The goods search passes MainDataActivity.GOOD_CATEGORY, which makes the results screen
        // show goods rows.
        assertEquals(MainDataActivity.GOOD_CATEGORY, goodSearch.getStringExtra("category"));
        found = launch(goodSearch);
        rv = (RecyclerView) found.findViewById(R.id.search_list);
        assertEquals(3, rows(rv));
        assertEquals("玻尿酸补水面膜10片", text(row(rv, 2), R.id.goods_title));
        row(rv, 2).performClick();
        assertEquals("g2003", next(found, GoodInfoActivity.class).getStringExtra("GID"));
    }

    // 14: 排序页拿到标签栏目和其余栏目；拖动排序、点击移到另一列表；离开后浏览页持有新的两个列表
    @Test
    public void sortedColumnsComeBackToTheBrowser() {
        MainDataActivity a = browser();
        a.findViewById(R.id.sort_img).performClick();
        Intent sort = next(a, SortColumnActivity.class);
        // old_columns holds the columns shown as tabs, and new_columns holds the remaining
        // categories.
        assertEquals(Arrays.asList("美妆", "美食"), sort.getStringArrayListExtra("old_columns"));
        assertEquals(Arrays.asList("穿搭", "数码"), sort.getStringArrayListExtra("new_columns"));

        Activity s = launch(sort);
        RecyclerView old = (RecyclerView) s.findViewById(R.id.old_columns_list);
        RecyclerView others = (RecyclerView) s.findViewById(R.id.new_columns_list);
        ((OnItemMoveListener) old.getAdapter()).onItemMove(0, 1);
        // Clicking 穿搭 in the other list appends it to the tab list, leaving 美食, 美妆, 穿搭 above and
        // only 数码 below.
        row(others, 0).performClick();
        idle(400);
        assertEquals("美食", text(row(old, 0), R.id.column_name));
        assertEquals("穿搭", text(row(old, 2), R.id.column_name));
        assertEquals(1, others.getAdapter().getItemCount());
        s.findViewById(R.id.sort_back).performClick();
        assertTrue(s.isFinishing());
        idle(400);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab);
        // After returning, the browser shows three tabs in the sorted order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("美食", tabs.getTabAt(0).getText());

        a.findViewById(R.id.sort_img).performClick();
        Intent again = next(a, SortColumnActivity.class);
        // Reopening the sort screen passes the order saved from the previous visit.
        assertEquals(Arrays.asList("美食", "美妆", "穿搭"), again.getStringArrayListExtra("old_columns"));
        assertEquals(Arrays.asList("数码"), again.getStringArrayListExtra("new_columns"));
    }

    // 15: 达人详情：资料、商品和视频；点第 2 个商品打开它
    @Test
    public void personInfoShowsProfileGoodsAndVideos() {
        Activity p = open(PersonInfoActivity.class, "UID", "p1001");
        // The profile loads asynchronously, so the test waits for the nickname. The decor view is
        // searched because the text helper takes a View.
        assertTrue(idleUntil(() -> "小鹿爱美妆".equals(text(p.getWindow().getDecorView(), R.id.user_nickname)), 10000));
        View d = p.getWindow().getDecorView();
        assertEquals("杭州", text(d, R.id.user_city));
        assertEquals("女", text(d, R.id.user_sex));
        assertEquals("美妆种草带货达人", text(d, R.id.user_tags));
        assertEquals("抖音ID:dy880001", text(d, R.id.user_dyid));
        RecyclerView goods = (RecyclerView) p.findViewById(R.id.goods_list);
        RecyclerView videos = (RecyclerView) p.findViewById(R.id.videos_list);
        // Both lists hold two data rows below their refresh headers.
        assertEquals(2, rows(goods));
        assertEquals(2, rows(videos));
        assertEquals("防晒乳暴晒测试", text(row(videos, 2), R.id.video_title));
        assertEquals("便携榨汁杯", text(row(goods, 2), R.id.goods_title));
        row(goods, 2).performClick();
        assertEquals("g2012", next(p, GoodInfoActivity.class).getStringExtra("GID"));
    }

    // 16: 商品详情：字段和它的达人（点第 3 个打开它）；购买打开店铺页；不存在的商品购买被拒
    @Test
    public void goodInfoShowsItsPersonsAndBuyOpensTheShop() {
        Activity g = open(GoodInfoActivity.class, "GID", "g2003");
        RecyclerView persons = (RecyclerView) g.findViewById(R.id.list);
        // The goods fields are read only after the person list has loaded, and each is checked as
        // it is displayed.
        assertTrue(idleUntil(() -> rows(persons) == 3, 10000));
        View d = g.getWindow().getDecorView();
        assertEquals("玻尿酸补水面膜10片", text(d, R.id.goods_title));
        assertEquals("129.90", text(d, R.id.good_price));
        assertEquals("淘宝", text(d, R.id.good_platform));
        assertEquals("4212", text(d, R.id.good_selling));
        assertEquals("零食测评姐", text(row(persons, 3), R.id.nickname));
        row(persons, 3).performClick();
        assertEquals("p1005", next(g, PersonInfoActivity.class).getStringExtra("UID"));

        g.findViewById(R.id.buy_button).performClick();
        Intent shop = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // Buying opens the shop URL of the goods item with ACTION_VIEW.
        assertEquals("https://item.taobao.example/g2003", shop.getDataString());

        Activity none = open(GoodInfoActivity.class, "GID", "g9999");
        // The wait gives the lookup of the unknown goods item time to finish before buy is
        // clicked.
        idle(1500);
        none.findViewById(R.id.buy_button).performClick();
        assertEquals("这个商品不存在！", ShadowToast.getTextOfLatestToast());
        // For goods the backend does not know, buying shows a toast and opens nothing.
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
