/*
 * Builds GET URLs for a versioned web API, fetches each one with HttpHelper.sendGet and turns the
 * JSON reply into model objects: categories, persons, person details, goods, videos and
 * promotions. Each public getter appends query parameters to one of the static endpoint strings,
 * sends the request and hands the body to a private parser. Every parser first reads an integer
 * status and reads the data field only when it is 0. List parsers pass each array element to a
 * single-item parser, so a bad element becomes a null entry or ends the loop, depending on the
 * parser. Errors are caught inside the parsers rather than thrown, so callers must check for null,
 * empty or partly filled results; the only shared state is the static path and URL strings fixed
 * when the class initializes.
 */
package com.ralvotia.daidaihuo.manager;

import android.os.Environment;

import com.ralvotia.daidaihuo.http.HttpHelper;
import com.ralvotia.daidaihuo.model.Category;
import com.ralvotia.daidaihuo.model.Good;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.model.PersonInfo;
import com.ralvotia.daidaihuo.model.Promotion;
import com.ralvotia.daidaihuo.model.Video;
import com.ralvotia.daidaihuo.model.VideoInfo;
import com.ralvotia.daidaihuo.utils.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带带货 工场 结果
 */

public class DaiHuoFactoryManager {

    /**
     * RootPath is not final, but ImageTempPath is computed from it once, when the class
     * initializes. Reassigning RootPath later leaves ImageTempPath pointing at the old folder.
     */
    public static String RootPath = Environment.getExternalStorageDirectory() + "/带带货";
    public static String ImageTempPath = RootPath + "/Image";
    /**
     * VERSION is spliced into every endpoint path, so GET_USER_INFO ends in
     * /index.php/v14/daidaihuo_factory/get_user_info. The endpoints are concatenated at class
     * initialization, so changing the version means editing this constant.
     */
    public static final String VERSION = "v14";

    public static final String ROOT_URL = "https://www.api-host.example";
    public static final String IMAGE_ROOT_URL = "https://www.api-host.example";

    //获取达人分类
    public static String GET_PERSONS_CATEGORY = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/user_category";
    //获取达人分类数据
    public static String GET_USER_CATEGORY_DETAIL = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/user_category_detail";
    //用户的商品
    public static String GET_USER_GOODS = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_user_goods";
    //用户的视频
    public static String GET_USER_VIDEOS = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_user_videos";
    //获取用户信息
    public static String GET_USER_INFO = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_user_info";
    //获取用户列表
    public static String GET_USER_LIST = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_users_list";
    //商品推广
    public static String GET_GOODS_PROMOTIONS = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/goods_promotions";
    //商品分类
    public static String GET_GOODS_CATEGORY = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/good_category";
    //商品分类数据
    public static String GET_GOODS_CATEGORY_DETAIL = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/goods_category_detail";
    //商品信息
    public static String GET_GOOD_INFO = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_good_info";
    //视频信息
    public static String GET_VIDEO_INFO = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_video_info";
    //获取搜索视频
    public static String GET_VIDEO_SEARCH = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/get_video_search";
    //通过昵称查询用户
    public static String SEARCH_USER_BY_NICK = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/search_user_by_nick";
    //通过ID获取用户
    public static String SEARCH_USER_BY_ID = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/search_user_by_uid";
    //通过名字查询商品
    public static String SEARCH_GOOD_BY_TITLE = ROOT_URL + "/index.php/" + VERSION + "/daidaihuo_factory/search_good_by_title";

    //获取达人的类别
    public static List<Category> getPersonsCategory() {
        // Returns whatever parseCategory gives: null when the reply status is nonzero or the body
        // cannot be parsed, otherwise one Category per data element in reply order.
        List<Category> categories = null;
        String result = HttpHelper.sendGet(GET_PERSONS_CATEGORY);
        L.l("=======person category:" + result);
        categories = parseCategory(result);

        return categories;
    }

    public static List<Category> getGoodsCategory() {
        // Uses the same parser as getPersonsCategory, so it has the same null-versus-list
        // behavior.
        List<Category> categories = null;
        String result = HttpHelper.sendGet(GET_GOODS_CATEGORY);
        categories = parseCategory(result);
        return categories;
    }

    public static ArrayList<Person> getPersonsFromCategory(String category, String number) {
        ArrayList<Person> persons = null;
        // category and number are appended as given, without the encode step that the search
        // methods use, so the caller must pass values that are already valid in a query string.
        String url = GET_USER_CATEGORY_DETAIL + "/?category=" + category + "&number=" + number;
        String result = HttpHelper.sendGet(url);
        L.l("==person==result:" + result);
        // May be null, because parsePersonListCategory returns null on a nonzero status or on any
        // parse error; entries without a usable nickname are dropped.
        persons = parsePersonListCategory(result);
        return persons;
    }

    public static ArrayList<Good> getUserGoods(String uid) {
        // This empty list is always replaced by the parser's return value. The caller therefore
        // gets null, not an empty list, when the status is nonzero.
        ArrayList<Good> goods = new ArrayList<>();
        String url = GET_USER_GOODS + "/?uid=" + uid;
        String result = HttpHelper.sendGet(url);
        L.l("===result:" + result);
        goods = parseGoodsListCategory(result);
        return goods;
    }

    /**
     * The initial list is replaced. parseVideosListCategory never returns null, but it can include
     * null entries for elements that parserVideo could not read.
     */
    public static ArrayList<Video> getUserVideos(String uid) {
        ArrayList<Video> vs = new ArrayList<>();
        String url = GET_USER_VIDEOS + "/?uid=" + uid;
        String result = HttpHelper.sendGet(url);
        vs = parseVideosListCategory(result);
        return vs;
    }

    public static PersonInfo getUserInfo(String uid) {
        PersonInfo personInfo = null;
        String url = GET_USER_INFO + "/?uid=" + uid;
        String result = HttpHelper.sendGet(url);
        L.l("==person ===result:" + result);
        // Null when the status is nonzero, or when any required field, tag or nested array in the
        // reply is missing or malformed; see parserPersonInfo.
        personInfo = parserPersonInfo(result);
        return personInfo;
    }

    public static ArrayList<Person> getUsersList(String uids) {

        ArrayList<Person> persons = null;
        // uids is sent whole as the uid_array parameter without encoding, so the caller decides
        // how the ids are joined. The reply is parsed like getPersonsFromCategory, so the same
        // filtering applies.
        String url = GET_USER_LIST + "/?uid_array=" + uids;
        String result = HttpHelper.sendGet(url);
        L.l("==person==List:" + result);
        persons = parsePersonListCategory(result);
        return persons;
    }

    public static Good getGoodInfo(String gid) {
        Good good = null;
        String url = GET_GOOD_INFO + "/?gid=" + gid;
        String result = HttpHelper.sendGet(url);
        L.l("=======good info:" + result);
        // Null on a nonzero status or an unparseable envelope. A non-null Good can still be only
        // partly filled, because parserGood returns the object it has built so far when a later
        // field fails.
        good = parserGoodInfo(result);
        return good;
    }

    public static VideoInfo getVideoInfo(String vid) {
        VideoInfo videoInfo = null;
        String url = GET_VIDEO_INFO + "/?vid=" + vid;
        String result = HttpHelper.sendGet(url);
        L.l("====video result:" + result);
        // Null unless the status is 0 and all twelve fields that parserVideoInfo reads are
        // present.
        videoInfo = parserVideoInfo(result);

        return videoInfo;
    }

    public static ArrayList<Promotion> getGoodsPromotions(String tag, String number) {
        ArrayList<Promotion> promotions = new ArrayList<>();
        String url = GET_GOODS_PROMOTIONS + "/?tag=" + tag + "&number=" + number;
        String result = HttpHelper.sendGet(url);
        L.l("==goods=result:" + result);
        // Null, not empty, on a nonzero status or a parse error. Elements that parserPromotion
        // cannot read appear as null entries.
        promotions = parsePromotionsList(result);
        return promotions;
    }

    public static ArrayList<VideoInfo> getSearchVideos(String title) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        // The title goes through encode, so spaces and & in user input stay inside the parameter.
        // The result is never null, and parsing stops at the first bad element.
        String url = GET_VIDEO_SEARCH + "/?title=" + encode(title);
        String result = HttpHelper.sendGet(url);
        videoInfos = parserVideoInfoList(result);

        return videoInfos;
    }

    public static String searchPersons(String nick) {
        String url = SEARCH_USER_BY_NICK + "/?nick=" + encode(nick);
        // Returns the raw reply body without parsing it; the caller handles the JSON. searchGoods
        // works the same way.
        return HttpHelper.sendGet(url);
    }

    public static String searchGoods(String title) {
        String url = SEARCH_GOOD_BY_TITLE + "/?title=" + encode(title);
        return HttpHelper.sendGet(url);
    }

    /**
     * 用户输入的文字按 UTF-8 编码后放进查询串, 空格、& 等不会截断或改动参数
     */
    private static String encode(String text) {
        try {
            // URLEncoder uses form encoding, so "a b&c+d" becomes "a+b%26c%2Bd". A literal plus is
            // already %2B at this point, so the replace touches only the pluses that stand for
            // spaces, giving "a%20b%26c%2Bd".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, the text would go out unencoded.
            return text;
        }
    }

    /**
     * 解析视频列表 json
     */
    private static ArrayList<VideoInfo> parserVideoInfoList(String result) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        VideoInfo videoInfo = null;
        // A single try wraps the whole loop, so the method never returns null. At worst it returns
        // an empty list or a list cut short.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An exception on any element, such as a missing music key, jumps straight to the
                // catch. Earlier elements are kept; that element and all later ones are dropped.
                // For example, if the third of five elements is bad, two come back.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString on an element that is an object yields its JSON text, which is
                    // parsed again on the next line. Elements may therefore be objects or strings
                    // that hold JSON.
                    String videoString = jsonArray.getString(i);
                    JSONObject jsonData = new JSONObject(videoString);
                    String id = jsonData.getString("_id");
                    String title = jsonData.getString("title");
                    String imgUrl = jsonData.getString("imgUrl");
                    String openDate = jsonData.getString("openDate");
                    String appreciateNum = jsonData.getString("appreciateNum");
                    String commentNum = jsonData.getString("commentNum");
                    String author = jsonData.getString("author");
                    String collectDate = jsonData.getString("collectDate");
                    String dyUrl = jsonData.getString("dyUrl");
                    String dyVid = jsonData.getString("dyVid");
                    String forwardNum = jsonData.getString("forwardNum");
                    String music = jsonData.getString("music");
                    // The constructor takes id, title and imgUrl; the other nine fields are set
                    // afterwards. Every field is read before this point, so a failed element never
                    // gets a half-built object.
                    videoInfo = new VideoInfo(id, title, imgUrl);
                    videoInfo.setOpenDate(openDate);
                    videoInfo.setAppreciateNum(appreciateNum);
                    videoInfo.setCommentNum(commentNum);
                    videoInfo.setAuthor(author);
                    videoInfo.setCollectDate(collectDate);
                    videoInfo.setDyUrl(dyUrl);
                    videoInfo.setDyVid(dyVid);
                    videoInfo.setForwardNum(forwardNum);
                    videoInfo.setMusic(music);
                    videoInfos.add(videoInfo);

                }

            }
        } catch (Exception e) {
            L.l("========e:" + e.toString());
        }
        return videoInfos;
    }

    /**
     * 解析视频
     */
    private static VideoInfo parserVideoInfo(String result) {
        VideoInfo videoInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            // Any other status leaves videoInfo null.
            if (status == 0) {

                // Reading data as a string and parsing it again accepts either a nested object or
                // a JSON string for the data field.
                String data = jsonObject.getString("data");
                JSONObject jsonData = new JSONObject(data);
                String id = jsonData.getString("_id");
                String title = jsonData.getString("title");
                String imgUrl = jsonData.getString("imgUrl");
                String openDate = jsonData.getString("openDate");
                String appreciateNum = jsonData.getString("appreciateNum");
                String commentNum = jsonData.getString("commentNum");
                String author = jsonData.getString("author");
                String collectDate = jsonData.getString("collectDate");
                String dyUrl = jsonData.getString("dyUrl");
                String dyVid = jsonData.getString("dyVid");
                String forwardNum = jsonData.getString("forwardNum");
                String music = jsonData.getString("music");

                videoInfo = new VideoInfo(id, title, imgUrl);
                videoInfo.setOpenDate(openDate);
                videoInfo.setAppreciateNum(appreciateNum);
                videoInfo.setCommentNum(commentNum);
                videoInfo.setAuthor(author);
                videoInfo.setCollectDate(collectDate);
                videoInfo.setDyUrl(dyUrl);
                videoInfo.setDyVid(dyVid);
                videoInfo.setForwardNum(forwardNum);
                videoInfo.setMusic(music);

            }
        } catch (Exception e) {
            L.l("========e:" + e.toString());
        }
        return videoInfo;
    }

    /**
     * 解析  商品 json
     */
    private static Good parserGoodInfo(String result) {
        Good good = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                String data = jsonObject.getString("data");
                // parserGood catches its own exceptions, so a bad payload produces a null or
                // partly filled Good here rather than reaching this catch.
                good = parserGood(data);
            }
        } catch (Exception e) {
            L.l("========e:" + e.toString());
        }
        return good;
    }

    /**
     * 解析 达人信息 json
     */
    private static PersonInfo parserPersonInfo(String result) {
        // personInfo is constructed only after every scalar field and all three nested arrays have
        // been read. Any failure therefore returns null, never a partial object.
        PersonInfo personInfo = null;
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                data = jsonObject.getString("data");
                JSONObject jsonPerson = new JSONObject(data);

                String uid = jsonPerson.getString("uid");
                String nickName = jsonPerson.getString("nickName");
                String imgUrl = jsonPerson.getString("imgUrl");
                String fans = jsonPerson.getString("fans");
                String note = jsonPerson.getString("note");
                String videoNum = jsonPerson.getString("videosNum");
                String appreciateNum = jsonPerson.getString("appreciateNum");
                String birthday = jsonPerson.getString("birthday");
                String sex = jsonPerson.getString("sex");
                String city = jsonPerson.getString("city");
                String dyId = jsonPerson.getString("dyId");
                String constellation = jsonPerson.getString("constellation");
                //标签
                String tagString = jsonPerson.getString("tag");
                // Each tag is cast to String. A numeric tag throws ClassCastException, which the
                // catch below turns into a null result for the whole person.
                JSONArray jsonArrayTag = new JSONArray(tagString);
                ArrayList<String> tags = new ArrayList<>();
                for (int i = 0; i < jsonArrayTag.length(); i++) {
                    String o = (String) jsonArrayTag.get(i);
                    tags.add(o);
                }
                //商品
                String goodsString = jsonPerson.getString("goods");
                JSONArray jsonArrayGoods = new JSONArray(goodsString);
                ArrayList<Good> goods = new ArrayList<>();
                // simpleParserGood returns null for an element it cannot read, and that null is
                // still added, so the list length always matches the reply array.
                for (int i = 0; i < jsonArrayGoods.length(); i++) {
                    String goodString = jsonArrayGoods.get(i).toString();
                    Good good = simpleParserGood(goodString);
                    goods.add(good);
                }
                //视频
                String videoString = jsonPerson.getString("videos");
                JSONArray jsonArrayVideos = new JSONArray(videoString);
                ArrayList<Video> videos = new ArrayList<>();
                // The videos array is handled the same way through parserVideo, so unreadable
                // videos become null entries rather than failing the person.
                for (int i = 0; i < jsonArrayVideos.length(); i++) {
                    String videoString1 = jsonArrayVideos.get(i).toString();
                    Video video = parserVideo(videoString1);
                    videos.add(video);
                }

                personInfo = new PersonInfo(uid, nickName);
                personInfo.setImgUrl(imgUrl);
                personInfo.setFans(fans);
                personInfo.setNote(note);
                personInfo.setVideoNum(videoNum);
                personInfo.setAppreciateNum(appreciateNum);
                personInfo.setBirthday(birthday);
                personInfo.setSex(sex);
                personInfo.setCity(city);
                personInfo.setDyId(dyId);
                personInfo.setConstellation(constellation);

                personInfo.setTagsList(tags);
                personInfo.setVideoList(videos);
                personInfo.setGoodsList(goods);

            }
        } catch (Exception e) {
            L.l("====e:" + e);
        }
        return personInfo;
    }

    /**
     * 解析 个人视频 json
     */
    private static ArrayList<Video> parseVideosListCategory(String result) {
        // Never null: a nonzero status or an envelope error gives an empty list, and an element
        // that parserVideo rejects is added as null.
        ArrayList<Video> videos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String videoString = jsonArray.getString(i);
                    Video video = parserVideo(videoString);
                    videos.add(video);
                }
            }
        } catch (Exception e) {
            L.l("===video e:" + e);
        }
        return videos;
    }

    /**
     * 解析个人视频
     */

    private static Video parserVideo(String videoString) {
        // All six keys are read before the constructor runs, so any missing key gives null rather
        // than a partly set Video.
        Video video = null;
        try {
            JSONObject jsonObject = new JSONObject(videoString);
            String videoId = jsonObject.getString("videoId");
            String title = jsonObject.getString("title");
            String imgUrl = jsonObject.getString("imgUrl");
            String openDate = jsonObject.getString("openDate");
            String appreciateNum = jsonObject.getString("appreciateNum");
            String commentNum = jsonObject.getString("commentNum");
            video = new Video(videoId, title, imgUrl);
            video.setOpenDate(openDate);
            video.setAppreciateNum(appreciateNum);
            video.setCommentNum(commentNum);
        } catch (Exception e) {
            L.l("====my e:" + e);

        }
        return video;
    }

    /**
     * 解析商品推广列表 json
     */
    public static ArrayList<Promotion> parsePromotionsList(String result) {
        // Unlike parseVideosListCategory, this returns null on a nonzero status or a parse error.
        // An empty data array gives an empty list, so callers can tell the two cases apart.
        ArrayList<Promotion> promotions = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    L.l("=====good==i:" + i);
                    String promotionString = jsonArray.get(i).toString();
                    Promotion promotion = parserPromotion(promotionString);
                    promotions.add(promotion);
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            L.l("====e:" + e.toString());
            return null;
        }
        return promotions;
    }

    private static Promotion parserPromotion(String promotionString) {
        Promotion promotion = null;
        try {
            JSONObject jsonObject = new JSONObject(promotionString);
            // Each of these pairs prefers its first key. An element with both _id "a" and id "b"
            // yields "a". An element with only id, imgUrl and salesNum still parses through the
            // fallbacks.
            String id = "";
            if (jsonObject.has("_id")) {
                id = jsonObject.getString("_id");
            } else {
                id = jsonObject.getString("id");
            }
            String imgUrl = "";
            if (jsonObject.has("img")) {
                imgUrl = jsonObject.getString("img");
            } else {
                imgUrl = jsonObject.getString("imgUrl");
            }
            String originalPrice = jsonObject.getString("originalPrice");
            String saleNum = "";
            if (jsonObject.has("sales")) {
                saleNum = jsonObject.getString("sales");
            } else {
                saleNum = jsonObject.getString("salesNum");
            }
            String sellingPrice = jsonObject.getString("sellingPrice");
            String shopName = jsonObject.getString("shopName");
            String shopDetailUrl = jsonObject.getString("shopDetailUrl");
            String title = jsonObject.getString("title");
            // The object is built only after every read succeeds. A missing originalPrice,
            // sellingPrice, shopName, shopDetailUrl or title, or a missing member of any fallback
            // pair, returns null.
            promotion = new Promotion(id, imgUrl, originalPrice);
            promotion.setSaleNum(saleNum);
            promotion.setSellingPrice(sellingPrice);
            promotion.setShopDetailUrl(shopDetailUrl);
            promotion.setTitle(title);
            promotion.setShopName(shopName);

        } catch (Exception e) {
            L.l("====e:" + e.toString());
        }

        return promotion;
    }

    /**
     * 解析商品列表 json
     */
    private static ArrayList<Good> parseGoodsListCategory(String result) {
        // Returns null on a nonzero status. Because parserGood catches its own errors, the catch
        // here is reached only by envelope or element-access problems, and then the goods parsed
        // so far are returned.
        ArrayList<Good> goods = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String goodString = jsonArray.getString(i);
                    Good good = parserGood(goodString);
                    goods.add(good);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            L.l("====e:" + e);
        }
        return goods;
    }

    /**
     * 简易商品 json 解析
     */
    private static Good simpleParserGood(String string) {
        // Reads the id from _id and the update time from date, whereas parserGood uses id and
        // update. It serves the goods nested in person info, and any missing key gives null.
        Good good = null;
        try {
            JSONObject jsonData = new JSONObject(string);
            String id = jsonData.getString("_id");
            String img = jsonData.getString("imgUrl");
            String originalPrice = jsonData.getString("originalPrice");
            String saleNum = jsonData.getString("salesNum");
            String sellingPrice = jsonData.getString("sellingPrice");
            String shop = jsonData.getString("shop");
            String title = jsonData.getString("title");
            String update = jsonData.getString("date");
            good = new Good(id, img, originalPrice);
            good.setSaleNum(saleNum);
            good.setSellingPrice(sellingPrice);
            good.setShop(shop);
            good.setTitle(title);
            good.setUpdate(update);
        } catch (Exception e) {
            L.l("====e:" + e);
        }
        return good;
    }

    /**
     * 解析商品
     */
    private static Good parserGood(String goodString) {
        Good good = null;
        try {
            JSONObject jsonData = new JSONObject(goodString);
            // The id must be under "id"; a payload that carries only "_id" makes this throw and
            // returns null.
            String id = jsonData.getString("id");
            String img = "";
            if (jsonData.has("img")) {
                img = jsonData.getString("img");
            } else {
                img = jsonData.getString("imgUrl");
            }

            String originalPrice = jsonData.getString("originalPrice");
            // The Good exists from this point on. A later failure, such as a missing salesNum,
            // leaves the remaining fields unset but still returns this non-null object.
            good = new Good(id, img, originalPrice);

            String personListString = null;

            if (jsonData.has("personList")) {
                personListString = jsonData.getString("personList");
            }
            // personList is skipped when it is absent or is the text null, which is what a JSON
            // null reads as here. In that case setPersonList and setPersonListString are never
            // called.
            if (personListString != null && !"null".equalsIgnoreCase(personListString)) {
                JSONArray jsonArray = new JSONArray(personListString);
                ArrayList<String> personIds = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Each id is cast to String. A numeric id throws, leaving the Good with only
                    // id, img and originalPrice set.
                    String o = (String) jsonArray.get(j);
                    personIds.add(o);
                }
                good.setPersonList(personIds);
                // Both the parsed id list and the raw JSON text are kept.
                good.setPersonListString(personListString);
            }
            String saleNum = jsonData.getString("salesNum");
            String sellingPrice = jsonData.getString("sellingPrice");
            String shop = jsonData.getString("shop");

            // shopDetailUrl, tag, update, vid and visitorNum are optional and default to an empty
            // string. salesNum, sellingPrice, shop and title are required.
            String shopDetailUrl = "";
            if (jsonData.has("shopDetailUrl")) {
                shopDetailUrl = jsonData.getString("shopDetailUrl");
            }
            String tag = "";
            if (jsonData.has("tag")) {
                tag = jsonData.getString("tag");
            }

            String title = jsonData.getString("title");
            String update = "";
            if (jsonData.has("update")) {
                update = jsonData.getString("update");
            }

            String vid = "";
            if (jsonData.has("vid")) {
                vid = jsonData.getString("vid");
            }

            String visitorNum = "";
            if (jsonData.has("visitorNum")) {
                visitorNum = jsonData.getString("visitorNum");
            }

            good.setSaleNum(saleNum);
            good.setSellingPrice(sellingPrice);
            good.setShop(shop);
            good.setShopDetailUrl(shopDetailUrl);
            good.setTag(tag);
            good.setTitle(title);
            good.setUpdate(update);
            good.setVid(vid);
            good.setVisitorNum(visitorNum);
        } catch (Exception e) {
            L.l("====e:" + e);
        }

        return good;

    }

    /**
     * 解析达人列表 json
     */
    public static ArrayList<Person> parsePersonListCategory(String result) {
        // Returns null on a nonzero status or any envelope error; otherwise returns a list that
        // may be shorter than the data array.
        ArrayList<Person> persons = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String personString = jsonArray.getString(i);
                    Person person = parserPerson(personString);
                    // Skips elements that parserPerson rejected (null) and persons whose nickName
                    // is the text null in any letter case, such as a JSON null read as a string.
                    if (person != null) {
                        L.l("==========parser===" + i);
                        if ("null".equalsIgnoreCase(person.getNickName())){
                            continue;
                        }
                        persons.add(person);
                    }

                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // parserPerson swallows its own errors, so this catch covers only problems with the
            // envelope or with reading an element.
            return null;
        }
        return persons;
    }
    /**
     * Requires uid, nickName, imgUrl, fans, note, videosNum, appreciateNum, birthday, sex, city
     * and cpi. sourceUrl and goods are optional, goods kept as raw text; any missing required key
     * gives null.
     */
    private static Person parserPerson(String personString) {
        // person stays null until every required key has been read.
        Person person = null;
        try {
            JSONObject jsonObject = new JSONObject(personString);
            String uid = jsonObject.getString("uid");
            String nickName = jsonObject.getString("nickName");
            String imgUrl = jsonObject.getString("imgUrl");
            String fans = jsonObject.getString("fans");
            String note = jsonObject.getString("note");
            String videoNum = jsonObject.getString("videosNum");
            String appreciateNum = jsonObject.getString("appreciateNum");
            String birthday = jsonObject.getString("birthday");
            String sex = jsonObject.getString("sex");
            String city = jsonObject.getString("city");
            String sourceUrl = "";
            if (jsonObject.has("sourceUrl")) {
                sourceUrl = jsonObject.getString("sourceUrl");
            }

            String goods = "";
            if (jsonObject.has("goods")) {
                goods = jsonObject.getString("goods");
            }
            String cpi = jsonObject.getString("cpi");
            person = new Person(uid, nickName);
            person.setImgUrl(imgUrl);
            person.setFans(fans);
            person.setNote(note);
            person.setVideoNum(videoNum);
            person.setAppreciateNum(appreciateNum);
            person.setBirthday(birthday);
            person.setSex(sex);
            person.setCity(city);
            person.setGoods(goods);
            person.setSourceUrl(sourceUrl);
            person.setCpi(cpi);

        } catch (Exception e) {
            L.l("===e:" + e);
        }
        return person;
    }

    /**
     * 解析分类
     */
    private static ArrayList<Category> parseCategory(String result) {
        // Returns null on a nonzero status or on any error, including one bad element; a single
        // category without a numeric cid discards the whole list.
        ArrayList<Category> categories = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                String categoryString;
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    categoryString = jsonArray.getString(i);
                    JSONObject jsonObject1 = new JSONObject(categoryString);
                    // cid must be readable as an int; anything else throws and is handled by the
                    // catch below.
                    int cid = jsonObject1.getInt("cid");
                    String category = jsonObject1.getString("category");
                    Category category1 = new Category(cid, category);
                    categories.add(category1);
                }
            } else {
                return null;
            }


        } catch (Exception e) {
            L.l("====e:" + e.toString());
            return null;
        }
        return categories;
    }
}
