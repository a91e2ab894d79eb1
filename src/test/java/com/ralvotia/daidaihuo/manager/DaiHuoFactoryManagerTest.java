/*
 * Checks DaiHuoFactoryManager's static lookups two ways: against the test backend at sServer, and
 * against a loopback HTTP server that returns one fixed body to every request. answer() starts
 * that server once, keeps the body in a shared static field and points the daidaihuo.server system
 * property at the server. backToBackend puts the property back after each test, so a canned answer
 * or an unreachable address never carries into the next test. Canned bodies are written with
 * single quotes and become JSON by swapping them for double quotes, so no value in such a body can
 * hold a single quote of its own.
 */
package com.ralvotia.daidaihuo.manager;

import static com.ralvotia.daidaihuo.manager.DaiHuoFactoryManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordenor.daidaihuo.AppTestBase;
import com.ralvotia.daidaihuo.model.Good;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.model.PersonInfo;
import com.ralvotia.daidaihuo.model.Promotion;
import com.ralvotia.daidaihuo.model.Video;
import com.ralvotia.daidaihuo.model.VideoInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DaiHuoFactoryManager：其余公开查询走后端替身；解析规则（status 非 0、部分列表、两种推广形状、失败为 null）
 * 用一个只回固定答案的本地 HTTP 服务测。
 */
@RunWith(RobolectricTestRunner.class)
public class DaiHuoFactoryManagerTest extends AppTestBase {

    /**
     * Written on the test thread and read on the HttpServer's handler thread; volatile makes each
     * request see the body from the latest answer() call.
     */
    private static volatile String sAnswer;
    /**
     * Null until the first answer() call; being static, the one server it points to then serves
     * every later test in the same JVM.
     */
    private static String sCannedUrl;

    /** 让应用的请求都拿到这段答案（单引号写作双引号） */
    private static void answer(String body) throws Exception {
        if (sCannedUrl == null) {
            // Port 0 lets the system pick a free port, which is read back below to build the URL.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The context "/" matches every path, so whatever endpoint or query the app requests,
            // it gets the current body with status 200.
            s.createContext("/", ex -> {
                byte[] b = sAnswer.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count: a Chinese character
                // such as 没 takes three bytes.
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            s.start();
            sCannedUrl = "http://127.0.0.1:" + s.getAddress().getPort();
        }
        // For example, {'status':1} becomes {"status":1}; a single quote meant as part of a string
        // value would be turned too.
        sAnswer = body.replace('\'', '"');
        System.setProperty("daidaihuo.server", sCannedUrl);
    }

    @After
    public void backToBackend() {
        // Undoes answer() and the unreachable port-1 addresses set in tests, so the next test
        // starts against the backend again.
        System.setProperty("daidaihuo.server", sServer.url());
    }

    private static String person(String uid, String nick) {
        // nick is spliced in without quotes, so callers pass '甲' with its quotes for a name, or
        // null for a JSON null nickName.
        return "{'uid':'" + uid + "','nickName':" + nick + ",'imgUrl':'/i.png','fans':'1','note':'n','videosNum':'1',"
                + "'appreciateNum':'2','birthday':'b','sex':'女','city':'c','cpi':'1.5'}";
    }

    private static List<String> uids(List<Person> ps) {
        // Flattens each person to "uid:nickName" so a whole list compares in one assertEquals; a
        // null element would throw NullPointerException here.
        List<String> l = new ArrayList<>();
        for (Person p : ps) {
            l.add(p.getUid() + ":" + p.getNickName());
        }
        return l;
    }

    // 17: 用户商品、用户视频、视频信息、视频搜索、用户列表都从后端取到
    @Test
    public void otherLookupsAnswerFromTheBackend() {
        ArrayList<Good> goods = getUserGoods("p1001");
        assertEquals(2, goods.size());
        assertEquals("g2012", goods.get(1).getId());
        assertEquals("便携榨汁杯", goods.get(1).getTitle());
        // The person list is kept as its raw JSON array text rather than parsed.
        assertEquals("[\"p1012\",\"p1001\",\"p1002\"]", goods.get(1).getPersonListString());
        ArrayList<Video> videos = getUserVideos("p1001");
        assertEquals(Arrays.asList("v3001", "v3013"), Arrays.asList(videos.get(0).getVideoId(), videos.get(1).getVideoId()));
        VideoInfo info = getVideoInfo("v3005");
        assertEquals("面霜真实测评", info.getTitle());
        ArrayList<VideoInfo> found = getSearchVideos("开箱");
        assertEquals(Arrays.asList("v3004", "v3006"), Arrays.asList(found.get(0).getVideoId(), found.get(1).getVideoId()));
        // getUsersList takes the uids as a JSON array string.
        assertEquals(Arrays.asList("p1002:口红王子", "p1003:护肤研究所"), uids(getUsersList("[\"p1002\",\"p1003\"]")));
    }

    // 5、10、14: 搜索词含 & 和空格时整段送到后端，只找到含整段词的那一项
    @Test
    public void searchTextWithAmpersandAndSpaceIsSentWhole() {
        // The & and the space are passed as they are; a single exact match shows the whole phrase
        // reached the backend rather than being cut at &, where a query string starts a new
        // parameter.
        assertEquals(Arrays.asList("p1013:开箱小胖&阿明"), uids(parsePersonListCategory(searchPersons("开箱小胖&阿明"))));
        ArrayList<Promotion> goods = parsePromotionsList(searchGoods("空气炸锅&烤盘 套装"));
        assertEquals(1, goods.size());
        assertEquals("g2013", goods.get(0).getId());
        ArrayList<VideoInfo> videos = getSearchVideos("鸡翅&薯条 教程");
        assertEquals(1, videos.size());
        assertEquals("v3015", videos.get(0).getVideoId());
    }

    // status 非 0 与取不到答案：列表和详情为 null，视频列表为空表；status 0 的空分类是空表
    @Test
    public void statusOtherThanZeroAndNoAnswer() throws Exception {
        // With status 1 most lookups give null, while getUserVideos and getSearchVideos give an
        // empty list instead.
        answer("{'status':1,'data':'没有'}");
        assertNull(getPersonsCategory());
        assertNull(getGoodsCategory());
        assertNull(getPersonsFromCategory("美妆", "20"));
        assertNull(getUsersList("[]"));
        assertNull(getUserGoods("p1"));
        assertNull(getUserInfo("p1"));
        assertNull(getGoodInfo("g1"));
        assertNull(getVideoInfo("v1"));
        assertNull(getGoodsPromotions("护肤", "20"));
        assertTrue(getUserVideos("p1").isEmpty());
        assertTrue(getSearchVideos("x").isEmpty());

        // status 0 with an empty array gives an empty list, not null, so "no categories" stays
        // distinct from a failed request.
        answer("{'status':0,'data':[]}");
        assertTrue(getPersonsCategory().isEmpty());

        // Nothing is expected to listen on port 1, so the request fails outright; the results
        // match the status-1 case.
        System.setProperty("daidaihuo.server", "http://127.0.0.1:1");
        assertNull(getGoodsCategory());
        assertNull(getPersonsFromCategory("美妆", "20"));
        assertNull(getGoodsPromotions("护肤", "20"));
        assertTrue(getUserVideos("p1").isEmpty());
        // Text that is not JSON gives null instead of an exception.
        assertNull(DaiHuoFactoryManager.parsePromotionsList("<html>"));
    }

    // 部分列表：坏条目按注释跳过、留 null、截断或让整表作废；推广的两种形状都读出
    @Test
    public void partialListsAndTheTwoPromotionShapes() throws Exception {
        // Of four persons, b lacks most fields and c has a null nickName; both are dropped,
        // leaving a and d in order.
        ArrayList<Person> ps = DaiHuoFactoryManager.parsePersonListCategory(("{'status':0,'data':[" + person("a", "'甲'")
                + ",{'uid':'b','nickName':'乙'}," + person("c", "null") + "," + person("d", "'丁'") + "]}").replace('\'', '"'));
        assertEquals(Arrays.asList("a:甲", "d:丁"), uids(ps));

        // Entry one uses the _id/img/sales shape, entry two is incomplete, and entry three uses
        // id/imgUrl/salesNum with the numbers 7 and 6.5 instead of strings.
        ArrayList<Promotion> pr = DaiHuoFactoryManager.parsePromotionsList(("{'status':0,'data':["
                + "{'_id':'x','img':'/1.png','originalPrice':'9','sales':'5','sellingPrice':'8','shopName':'S','shopDetailUrl':'u','title':'T'},"
                + "{'id':'bad','imgUrl':'/2.png'},"
                + "{'id':'y','imgUrl':'/3.png','originalPrice':'9','salesNum':7,'sellingPrice':6.5,'shopName':'S2','shopDetailUrl':'u2','title':'T2'}]}")
                .replace('\'', '"'));
        // Unlike in the person list, the bad promotion keeps its slot as null, so the size is 3.
        assertEquals(3, pr.size());
        assertEquals(Arrays.asList("x", "/1.png", "5", "8", "S"), Arrays.asList(pr.get(0).getId(), pr.get(0).getImg(),
                pr.get(0).getSalesNum(), pr.get(0).getSellingPrice(), pr.get(0).getShopName()));
        assertNull(pr.get(1));
        // Numeric JSON values come back as text: 7 as "7" and 6.5 as "6.5".
        assertEquals(Arrays.asList("y", "/3.png", "7", "6.5", "T2"), Arrays.asList(pr.get(2).getId(), pr.get(2).getImg(),
                pr.get(2).getSalesNum(), pr.get(2).getSellingPrice(), pr.get(2).getTitle()));

        // One cid that is not a number ('x') voids the whole category list, giving null rather
        // than a list of one.
        answer("{'status':0,'data':[{'cid':1,'category':'A'},{'cid':'x','category':'B'}]}");
        assertNull(getPersonsCategory());

        String video = "{'videoId':'v1','_id':'v1','title':'t','imgUrl':'/i.png','openDate':'d','appreciateNum':'1',"
                + "'commentNum':'2','author':'a','collectDate':'c','dyUrl':'u','dyVid':'dv','forwardNum':'3','music':'m'}";
        // The same answer serves two lookups: user videos keep the incomplete v2 as a null middle
        // slot (size 3), while search stops at it and returns only the first video.
        answer("{'status':0,'data':[" + video + ",{'videoId':'v2'}," + video + "]}");
        ArrayList<Video> vs = getUserVideos("p1");
        assertEquals(3, vs.size());
        assertNull(vs.get(1));
        assertEquals(1, getSearchVideos("t").size());

        String good = "{'_id':'g1','imgUrl':'/i.png','originalPrice':'9','salesNum':'1','sellingPrice':'8','shop':'s','title':'G','date':'d'}";
        // person() ends with its only closing brace, so replace appends dyId, constellation, tag,
        // goods and videos to that object.
        String info = person("p1", "'甲'").replace("}", ",'dyId':'dy','constellation':'c','tag':['x','y'],'goods':["
                + good + ",{'_id':'g2'}],'videos':[" + video + "]}");
        answer("{'status':0,'data':" + info + "}");
        PersonInfo pi = getUserInfo("p1");
        assertEquals(Arrays.asList("x", "y"), pi.getTagsList());
        assertEquals(2, pi.getGoodsList().size());
        assertEquals("G", pi.getGoodsList().get(0).getTitle());
        // The incomplete good g2 stays as a null slot, as with promotions.
        assertNull(pi.getGoodsList().get(1));
        assertNotNull(pi.getVideosList().get(0));
        // A number in the tag array voids the whole PersonInfo.
        answer("{'status':0,'data':" + info.replace("['x','y']", "['x',3]") + "}");
        assertNull(getUserInfo("p1"));

        // This good uses id instead of _id and lacks originalPrice and date; getGoodInfo gives
        // null for it.
        answer("{'status':0,'data':{'id':'g1','imgUrl':'/i.png','salesNum':'1','sellingPrice':'8','shop':'s','title':'G'}}");
        assertNull(getGoodInfo("g1"));
    }
}
