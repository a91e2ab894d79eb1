/*
 * Drives MainTabActivity's home, daren and business tabs against the test backend and checks
 * paging, pull-to-refresh and which detail screen a tapped row opens. openTab launches the
 * activity into mTabs, switches tab and waits for data rows. loadMore, watch and pullToRefresh
 * then work through XRecyclerView, whose adapter positions count the refresh header and any added
 * headers before the data. tap clicks one row and takes the Intent that Robolectric recorded on
 * mTabs, so a tab must be opened before it is used.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordenor.daidaihuo.AppTestBase;
import com.dordenor.daidaihuo.BusinessDetailActivity;
import com.dordenor.daidaihuo.CelebrityDetailActivity;
import com.dordenor.daidaihuo.CelebrityRenzhengDetailActivity;
import com.dordenor.daidaihuo.MainTabActivity;
import com.dordenor.daidaihuo.NeedDetailActivity;
import com.dordenor.daidaihuo.R;
import com.dordenor.daidaihuo.model.Business;
import com.dordenor.daidaihuo.model.Celebrity;
import com.dordenor.daidaihuo.model.Need;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 主界面前三个标签：列表来自后端替身（14 条需求/达人/商家，每页 10 条），点哪行打开哪一项 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainPagerTest extends AppTestBase {

    /**
     * Set by openTab or by a direct launch; tap and the intent checks read started activities from
     * it.
     */
    private Activity mTabs;

    private XRecyclerView openTab(int tabId, int listId) {
        mTabs = launch(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        mTabs.findViewById(tabId).performClick();
        XRecyclerView list = mTabs.findViewById(listId);
        // More than two rows means data has arrived beyond the header rows (the home tab has two).
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2, 10000));
        return list;
    }

    /** 滚到底触发加载更多，等到行数变成 rows */
    private static void loadMore(XRecyclerView list, int rows) {
        // A scroll far past the end brings the last row into view, which makes the list call
        // onLoadMore.
        list.scrollBy(0, 100000);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == rows, 10000));
    }

    /** 记下列表收到的变化通知：整表 "changed"，插入 "insert 起点+条数"，改动 "change 起点+条数" */
    private static List<String> watch(XRecyclerView list) {
        List<String> seen = new ArrayList<>();
        // Registered on the list's own adapter, so positions count the headers: on the daren tab,
        // "insert 11+4" comes after the refresh header and 10 rows.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                seen.add("changed");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                seen.add("insert " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                seen.add("change " + start + "+" + count);
            }
        });
        return seen;
    }

    /** 在列表顶上下拉松开，等到收到变化通知 */
    private static void pullToRefresh(XRecyclerView list, List<String> seen) {
        // The list only arms a refresh when the gesture starts while it cannot scroll further up,
        // so it is brought to the top first.
        list.scrollToPosition(0);
        idle(300);
        // Clears older notifications so that the wait below ends only on this refresh's.
        seen.clear();
        long t = SystemClock.uptimeMillis();
        // 200 dp in pixels, well past the list's 60 dp pull threshold.
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        // DOWN, MOVE and UP share x = 50; only the y distance from DOWN decides whether the pull
        // counts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + pull, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + pull, 0));
        assertTrue(idleUntil(() -> !seen.isEmpty(), 10000));
    }

    /** 点列表第 pos 行（含头），返回该行 textId 显示的文字与被启动的 Intent */
    private Intent tap(XRecyclerView list, int pos, int textId, String[] shown) {
        list.scrollToPosition(pos);
        idle(300);
        // The row is laid out only once the scroll has been processed, hence the idle before
        // looking up its holder.
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        shown[0] = ((TextView) row.findViewById(textId)).getText().toString();
        row.performClick();
        // getNextStartedActivity hands back and removes the next recorded Intent, or gives null if
        // none was started.
        return shadowOf(mTabs).getNextStartedActivity();
    }

    private Need need(Intent i) {
        assertEquals(NeedDetailActivity.class.getName(), i.getComponent().getClassName());
        // The detail screen receives the Need as the serializable extra "NEED".
        return (Need) i.getSerializableExtra("NEED");
    }

    @Test
    public void homeTabPagesRefreshesAndOpensNeeds() {
        XRecyclerView list = openTab(R.id.tab_home, R.id.home_list);
        // 第 1 页：主题 6、11 之外的 7 条进列表（刷新头 + 横向头 + 7 行）
        assertEquals(9, list.getAdapter().getItemCount());
        // 刷新后行数不变，每一行都要重画
        List<String> seen = watch(list);
        pullToRefresh(list, seen);
        // A single whole-list change with no insertions, since the row count stays at 9.
        assertEquals("[changed]", seen.toString());
        TextView top = mTabs.findViewById(R.id.top_title);
        assertEquals("年货礼盒全域种草", top.getText().toString());
        top.performClick();
        // Clicking the top title opens that same need.
        assertEquals("年货礼盒全域种草", need(shadowOf(mTabs).getNextStartedActivity()).getName());
        ViewFlipper flipper = mTabs.findViewById(R.id.vf_msg);
        assertEquals(3, flipper.getChildCount());
        // Showing child 1 and then clicking the flipper opens the need that child shows.
        flipper.setDisplayedChild(1);
        flipper.performClick();
        assertEquals("收纳箱家居好物推荐", need(shadowOf(mTabs).getNextStartedActivity()).getName());
        HorizontalListView strip = mTabs.findViewById(R.id.horizontal_list_view);
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(1).performClick();
        assertEquals("蓝牙耳机开箱视频征集", need(shadowOf(mTabs).getNextStartedActivity()).getName());

        // 第 2 页只有 4 条，其中 3 条进列表；再到底只提示没有更多
        loadMore(list, 12);
        // Page 2 also adds one entry to the horizontal strip and two to the flipper.
        assertEquals(3, strip.getAdapter().getCount());
        assertEquals(5, flipper.getChildCount());
        // With no further page, another scroll to the bottom only raises a toast and leaves the
        // count at 12.
        list.scrollBy(0, 100000);
        idle(500);
        assertEquals("已没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());

        // 下拉刷新：回到第 1 页
        pullToRefresh(list, seen);
        assertEquals(9, list.getAdapter().getItemCount());

        // 第 5 行（减去两个头是第 4 条：需求 7）
        String[] shown = new String[1];
        Need n = need(tap(list, 5, R.id.need_title_three_img, shown));
        assertEquals("收纳箱家居好物推荐", shown[0]);
        assertEquals(shown[0], n.getName());
    }

    @Test
    public void darenTabPagesAndOpensEitherDetail() {
        XRecyclerView list = openTab(R.id.tab_daren, R.id.daren_list);
        // 11 = refresh header + one page of 10, with no added header on this tab.
        assertEquals(11, list.getAdapter().getItemCount());
        String[] shown = new String[1];
        Intent i = tap(list, 2, R.id.celebrity_nick_name, shown);
        assertEquals(CelebrityDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("阿辉吃遍成都", shown[0]);
        // Launching the recorded Intent shows the detail screen for star02.
        Activity detail = launch(i);
        assertTrue(screenText(detail).contains("ID:star02"));
        assertTrue(screenText(detail).contains("登录可见"));

        // 第 2 页的 4 位接在后面，作为插入的行通知列表（刷新头 + 10 行之后）
        List<String> seen = watch(list);
        loadMore(list, 15);
        // The four new people arrive as one insert at position 11, after the refresh header and 10
        // rows.
        assertEquals("[insert 11+4]", seen.toString());
        // 第 12 行是第 12 位达人：没有用户名，打开认领前的详情
        i = tap(list, 12, R.id.celebrity_nick_name, shown);
        assertEquals(CelebrityRenzhengDetailActivity.class.getName(), i.getComponent().getClassName());
        // The Celebrity travels as the extra "CELEBRITY"; its platform nickname is what the row
        // showed.
        Celebrity c = (Celebrity) i.getSerializableExtra("CELEBRITY");
        assertEquals("护肤研究所", shown[0]);
        assertEquals(shown[0], c.getPlatformNickname());
        detail = launch(i);
        assertTrue(screenText(detail).contains("抖音号:dy100212"));
        // The copy button puts the dy id on the clipboard and confirms with a toast.
        detail.findViewById(R.id.celebrity_renzheng_detail_copy).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dy100212", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制:dy100212", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessTabPagesAndOpensDetail() {
        XRecyclerView list = openTab(R.id.tab_business, R.id.business_list);
        assertEquals(11, list.getAdapter().getItemCount());
        List<String> seen = watch(list);
        loadMore(list, 15);
        assertEquals("[insert 11+4]", seen.toString());
        String[] shown = new String[1];
        // Position 13 is the 13th business, one past the refresh header, so it lies on page 2.
        Intent i = tap(list, 13, R.id.business_simple_name, shown);
        assertEquals(BusinessDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("长饮", shown[0]);
        assertEquals(shown[0], ((Business) i.getSerializableExtra("BUSINESS")).getSimpleName());
        String text = screenText(launch(i));
        // The screen text is the failure message, so a miss shows what was displayed.
        assertTrue(text, text.contains("武汉长饮器具有限公司") && text.contains("保温杯、水壶"));
    }

    /** 后端连不上时首页没有热门需求：点轮播什么也不打开 */
    @Test
    public void homeFlipperWithoutNeedsOpensNothing() {
        // Nothing is expected to listen on port 1, so no needs load before launch.
        System.setProperty("daidaihuo.server", "http://127.0.0.1:1");
        mTabs = launch(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        idle(500);
        mTabs.findViewById(R.id.vf_msg).performClick();
        idle(300);
        // null means the click started no activity.
        assertNull(shadowOf(mTabs).getNextStartedActivity());
    }
}
