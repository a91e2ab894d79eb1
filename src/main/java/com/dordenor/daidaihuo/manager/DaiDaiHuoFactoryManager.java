/*
 * Fetches marketplace data over HTTP and turns the JSON replies into model objects through static
 * calls only. Each fetch method builds a URL or form body from the endpoint strings, calls
 * HttpHelper, often logs the reply through L, and hands the text to a matching parser. Some fetch
 * methods return the raw text instead, so the caller must parse it. Endpoints built on VERSION are
 * read with GET and their parsers accept a reply only when status is 0. The paging calls POST to
 * NEW_VERSION endpoints and need a return_code of 1. Every parser catches all exceptions, so
 * failures surface as null, an empty list or a partial result, never as a thrown error.
 */
package com.dordenor.daidaihuo.manager;

import android.os.Environment;

import com.dordenor.daidaihuo.model.BaseInfo;
import com.dordenor.daidaihuo.model.Business;
import com.dordenor.daidaihuo.model.Celebrity;
import com.dordenor.daidaihuo.model.CelebrityDy;
import com.dordenor.daidaihuo.model.Need;
import com.ralvotia.daidaihuo.http.HttpHelper;
import com.ralvotia.daidaihuo.model.Category;
import com.ralvotia.daidaihuo.model.Good;
import com.ralvotia.daidaihuo.model.Person;
import com.ralvotia.daidaihuo.model.PersonInfo;
import com.ralvotia.daidaihuo.model.Promotion;
import com.ralvotia.daidaihuo.model.Video;
import com.ralvotia.daidaihuo.model.VideoInfo;
import com.ralvotia.daidaihuo.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaiDaiHuoFactoryManager {

    /**
     * Resolved at class load from the device's primary external storage. ImageTempPath is built
     * from RootPath, so RootPath must stay declared first: a static initializer that read a later
     * field would see null and produce "null/Image".
     */
    public static String RootPath = Environment.getExternalStorageDirectory() + "/带带货";
    public static String ImageTempPath = RootPath + "/Image";

    /**
     * These four have no initializer and are filled by the static block below, which runs during
     * class initialization after the field initializers that precede it in source order.
     */
    public static String GET_BUSINESS_ALL;
    public static String GET_CELEBRITY_ALL;
    public static String GET_MY_NEED_ALL;
    public static String GET_NEED_CONTENT_DETAIL;
    /**
     * Path segment for the endpoints built on IMAGE_ROOT_URL. Like VERSION and the two base URLs,
     * it is a compile-time constant, so the URL strings can use it wherever they are declared.
     */
    public static final String NEW_VERSION = "v16";

    /**
     * Both base URLs hold the same host, so the two endpoint families differ only in the version
     * segment that follows /index.php/.
     */
    public static final String ROOT_URL = "https://www.backend.example";
    public static final String IMAGE_ROOT_URL = "https://www.backend.example";
    public static final String VERSION = "v14";

    /**
     * Each URL is ROOT_URL + /index.php/ + VERSION + /daidaihuo_factory/ + action. The fetch
     * methods below append a "/?key=value" query string to these and send a GET request.
     */
    public static String GET_PERSONS_CATEGORY = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/user_category";
    public static String GET_USER_CATEGORY_DETAIL = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/user_category_detail";
    public static String GET_USER_INFO = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_user_info";
    public static String GET_USER_GOODS = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_user_goods";
    public static String GET_USER_VIDEOS = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_user_videos";
    public static String GET_USER_LIST = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_users_list";
    public static String GET_GOOD_INFO = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_good_info";
    public static String GET_VIDEO_INFO = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_video_info";
    public static String GET_GOODS_CATEGORY = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/good_category";
    public static String GET_GOODS_CATEGORY_DETAIL = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/goods_category_detail";
    public static String GET_GOODS_PROMOTIONS = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/goods_promotions";
    public static String GET_VIDEO_SEARCH = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/get_video_search";
    public static String SEARCH_USER_BY_NICK = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/search_user_by_nick";
    public static String SEARCH_USER_BY_ID = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/search_user_by_uid";
    public static String SEARCH_GOOD_BY_TITLE = ROOT_URL+"/index.php/" + VERSION + "/daidaihuo_factory/search_good_by_title";


    /**
     * Newer endpoint family on NEW_VERSION. The paging list calls send their parameters as a form
     * body to the GET_*_ALL endpoints of this family rather than in the URL.
     */
    public static String GET_BASE_INFO = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/base_info";
    public static String GET_CELEBRITY_DETAIL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/celebrity_detail";
    public static String GET_BUSINESS_DETAIL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/enterprise_business_detail";
    public static String GET_NEED_ALL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/get_all_needs?";

    static {
        // Assigning these here or at their declarations has the same effect, since both happen
        // during class initialization before any caller can read the fields.
        GET_MY_NEED_ALL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/get_my_all_needs";
        GET_BUSINESS_ALL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/get_all_business";
        GET_CELEBRITY_ALL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/get_all_celebrity";
        GET_NEED_CONTENT_DETAIL = IMAGE_ROOT_URL + "/index.php/" + NEW_VERSION + "/daidaihuo_factory/get_need_content_detail";
    }


    /**
     * Requests one page of needs with a body such as page=2&list_rows=20. Returns the raw reply
     * text, which callers pass to parserNeedList; no status check happens here.
     */
    public static String getNeedsList(int page, int listRows) {
        String parm = "page="+page+"&list_rows="+listRows;
        String res = HttpHelper.sendPost(GET_NEED_ALL,parm);
        L.l("=======need:"+res);
        return res;
    }


    /**
     * Keeps the needs whose '|'-separated theme id contains tag as a whole segment, ignoring case.
     * For example, theme id "3|7|12" with tag "7" is kept, but with tag "1" it is not, because
     * segments are compared whole, not as substrings. A null or empty input gives a new empty
     * list, and the input list is never changed. When there are needs, tag and every theme id must
     * be non-null, or the stream throws NullPointerException.
     */
    public static List<Need> initNeedThemeTagList(ArrayList<Need> needs, String tag) {
        List<Need> themeTagNeeds = new ArrayList<Need>();
        if(needs!=null && needs.size() > 0){
            // theme ids are stored as a '|'-separated list
            themeTagNeeds = needs.stream().filter(it -> Arrays.asList(
                    it.getThemeId().split("\\|")).stream().anyMatch(s -> tag.equalsIgnoreCase(s)))
                    .collect(Collectors.toList());
        }
        return themeTagNeeds;
    }

    /**
     * Complement filter: keeps needs where no theme segment equals tag or tag2, ignoring case.
     * With tags "7" and "9", theme id "3|7" is dropped and "3|5" is kept. An empty theme id splits
     * into one empty segment, so it is kept unless one of the tags is empty. A null or empty input
     * returns an empty list.
     */
    public static List<Need> initNegativeNeedThemeTagList(ArrayList<Need> needs, String tag, String tag2) {
        List<Need> themeTagNeeds = new ArrayList<Need>();
        if(needs!=null && needs.size() > 0){
            // Here the tags are the argument of equalsIgnoreCase, so a null tag matches nothing
            // instead of throwing, unlike in initNeedThemeTagList.
            Predicate<String> predicate1 = s -> s.equalsIgnoreCase(tag);
            Predicate<String> predicate2 = s -> s.equalsIgnoreCase(tag2);
            themeTagNeeds = needs.stream().filter(it -> Arrays.asList(
                    it.getThemeId().split("\\|")).stream().noneMatch(predicate1.or(predicate2)))
                    .collect(Collectors.toList());
        }
        return themeTagNeeds;
    }

    /**
     * Turns a getNeedsList reply into Need objects. Records are read only when return_code is 1;
     * any other code, unparsable text or null input gives an empty list. getInt and getString
     * throw on a missing key, and records are added one at a time. So a record missing any key
     * below ends the loop there, and the needs parsed so far are returned.
     */
    public static ArrayList<Need> parserNeedList(String needsResult) {
        ArrayList<Need> needs = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(needsResult);
            int returnCode = jsonObject.getInt("return_code");
            if(returnCode == 1){
                JSONArray resultArray = jsonObject.getJSONArray("data");
                for(int i=0; i<resultArray.length(); i++){
                    // Each array element is read as text and parsed again into its own object.
                    // With Android's org.json, getString on an object element yields its JSON
                    // text.
                    JSONObject needJO = new JSONObject(resultArray.getString(i));
                    int nid = needJO.getInt("id");
                    String username = needJO.getString("username");
                    String name = needJO.getString("name");
                    String coverUrlFirst = needJO.getString("cover_url_first");
                    String coverUrlSecond = needJO.getString("cover_url_second");
                    String coverUrlThird = needJO.getString("cover_url_third");
                    int contentId = needJO.getInt("content_id");
                    int needFromTime = needJO.getInt("need_from_time");
                    int needEndTime = needJO.getInt("need_end_time");
                    int signUpFromTime = needJO.getInt("sign_up_from_time");
                    int signUpEndTime = needJO.getInt("sign_up_end_time");
                    String fansNeed = needJO.getString("fans_need");
                    String platformNeed = needJO.getString("platform_need");
                    String zone = needJO.getString("zone");
                    String viewsList = needJO.getString("views_list");
                    String signUpList = needJO.getString("sign_up_list");
                    String views = needJO.getString("views");
                    int passStatus = needJO.getInt("pass_status");
                    int status = needJO.getInt("status");
                    int createTime = needJO.getInt("create_time");
                    int updateTime = needJO.getInt("update_time");
                    String nickName = needJO.getString("nickname");
                    String headimgurl = needJO.getString("headimgurl");
                    String authorName = needJO.getString("author_name");
                    String phone = needJO.getString("phone");
                    String weixinNumber = needJO.getString("weixin_number");
                    int userClassId = needJO.getInt("user_class_id");
                    String methodId = needJO.getString("method_id");
                    // Kept as the raw '|'-separated text that the two theme filters above split.
                    String themeId = needJO.getString("theme_id");
                    String city = needJO.getString("city");

                    Need need = new Need();
                    need.setNid(nid);
                    need.setUsername(username);
                    need.setName(name);
                    need.setCoverUrlFirst(coverUrlFirst);
                    need.setCoverUrlSecond(coverUrlSecond);
                    need.setCoverUrlThird(coverUrlThird);
                    need.setContentId(contentId);
                    need.setNeedFromTime(needFromTime);
                    need.setNeedEndTime(needEndTime);
                    need.setSignUpFromTime(signUpFromTime);
                    need.setSignUpEndTime(signUpEndTime);
                    need.setFansNeed(fansNeed);
                    need.setPlatformNeed(platformNeed);
                    need.setZone(zone);
                    need.setViewList(viewsList);
                    need.setSignUpList(signUpList);
                    need.setViews(views);
                    need.setPassStatus(passStatus);
                    need.setStatus(status);
                    need.setCreateTime(createTime);
                    need.setUpdateTime(updateTime);
                    need.setNickName(nickName);
                    need.setHeadImgUrl(headimgurl);
                    need.setAuthorName(authorName);
                    need.setPhone(phone);
                    need.setWeixinNumber(weixinNumber);
                    need.setUserClassId(userClassId);
                    need.setMethodId(methodId);
                    need.setThemeId(themeId);
                    need.setCity(city);

                    needs.add(need);

                }

            }
        }catch (Exception e){
            // Logging is the only trace of a failure; the caller just sees a shorter or empty
            // list.
            L.l("========e:"+ e.toString());
        }
        return needs;
    }


    /**
     * Same paging body as getNeedsList, sent to the celebrity endpoint. Returns raw text for
     * parserCelebrityList and, unlike the other two paging calls, does not log the reply.
     */
    public static String getCelebrityList(int page, int listRows) {
        String parm = "page="+page+"&list_rows="+listRows;
        return HttpHelper.sendPost(GET_CELEBRITY_ALL,parm);
    }

    /**
     * Builds Celebrity objects from a reply with return_code 1, with the same empty-or-partial
     * rules as parserNeedList. Phone, email and WeChat number go into a nested BaseInfo and dy_id
     * into a nested CelebrityDy, so each Celebrity gets two fresh helper objects of its own.
     */
    public static ArrayList<Celebrity> parserCelebrityList(String result) {
        ArrayList<Celebrity> celebrities = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(result);
            int returnCode = jsonObject.getInt("return_code");
            if(returnCode == 1){
                JSONArray resultArray = jsonObject.getJSONArray("data");
                for(int i=0; i<resultArray.length(); i++){
                    JSONObject celebrityJO = new JSONObject(resultArray.getString(i));
                    int cid = celebrityJO.getInt("id");
                    int zoneId = celebrityJO.getInt("zone_id");
                    String username = celebrityJO.getString("username");
                    String realName = celebrityJO.getString("real_name");
                    String domainIdList = celebrityJO.getString("domain_id_list");
                    String platformNickname = celebrityJO.getString("platform_nickname");
                    String defaultTitleImg = celebrityJO.getString("default_title_img");
                    String daihuoDescription = celebrityJO.getString("daihuo_description");
                    String celebrityPageUrl = celebrityJO.getString("celebrity_page_url");
                    String dyId = celebrityJO.getString("dy_id");
                    String sex = celebrityJO.getString("sex");
                    String zone = celebrityJO.getString("zone");
                    String city = celebrityJO.getString("city");
                    String allFans = celebrityJO.getString("all_fans");
                    String allVote = celebrityJO.getString("all_vote");
                    String platformTag = celebrityJO.getString("platform_tag");
                    String domainTag = celebrityJO.getString("domain_tag");
                    int passStatus = celebrityJO.getInt("pass_status");
                    String rejectMessage = celebrityJO.getString("reject_message");
                    String cardIdZImg = celebrityJO.getString("card_id_z_img");
                    String cardIdFImg = celebrityJO.getString("card_id_f_img");
                    String cardIdZImgT = celebrityJO.getString("card_id_z_img_t");
                    String cardIdFImgT = celebrityJO.getString("card_id_f_img_t");
                    String nickName = celebrityJO.getString("nickname");
                    String headimgurl = celebrityJO.getString("headimgurl");
                    String description = celebrityJO.getString("description");
                    String email = celebrityJO.getString("email");
                    String phone = celebrityJO.getString("phone");
                    // Every key read above must be present in each record; a missing one throws
                    // and ends the loop at that record.
                    String weixinNumber = celebrityJO.getString("weixin_number");

                    Celebrity celebrity = new Celebrity();
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.setPhone(phone);
                    baseInfo.setEmail(email);
                    baseInfo.setWeixinNumber(weixinNumber);
                    CelebrityDy celebrityDy = new CelebrityDy();
                    celebrityDy.setDyId(dyId);

                    celebrity.setPlatformNickname(platformNickname);
                    celebrity.setCelebrityPageUrl(celebrityPageUrl);
                    celebrity.setDefaultTitleImg(defaultTitleImg);
                    celebrity.setDaihuoDescription(daihuoDescription);
                    celebrity.setCid(cid);
                    celebrity.setZoneId(zoneId);
                    celebrity.setDomainIdList(domainIdList);
                    celebrity.setUsername(username);
                    celebrity.setRealName(realName);
                    celebrity.setSex(sex);
                    celebrity.setZone(zone);
                    celebrity.setCity(city);
                    celebrity.setAllFans(allFans);
                    celebrity.setAllVote(allVote);
                    celebrity.setPlatformTag(platformTag);
                    celebrity.setDomainTag(domainTag);
                    celebrity.setPassStatus(passStatus);
                    celebrity.setRejectMessage(rejectMessage);
                    celebrity.setNickName(nickName);
                    celebrity.setHeadImgUrl(headimgurl);
                    celebrity.setDescription(description);
                    // Email is set on the Celebrity as well as in the BaseInfo built above; both
                    // receive the same string.
                    celebrity.setEmail(email);
                    celebrity.setBaseInfo(baseInfo);
                    celebrity.setCelebrityDy(celebrityDy);

                    celebrities.add(celebrity);
                }

            }
        }catch (Exception e){
            L.l("========e:"+ e.toString());
        }
        return celebrities;
    }


    /**
     * Pages through businesses the same way as getNeedsList; the reply is logged and returned raw
     * for parserBusinessList.
     */
    public static String getBusinessList(int page, int listRows) {
        String parm = "page="+page+"&list_rows="+listRows;
        String res = HttpHelper.sendPost(GET_BUSINESS_ALL,parm);
        L.l("=======business:"+res);

        return res;
    }

    /**
     * Maps each record of a reply with return_code 1 to a Business by copying sixteen string and
     * int fields one to one. The empty, failure and partial-list behaviour matches parserNeedList.
     */
    public static ArrayList<Business> parserBusinessList(String result) {
        ArrayList<Business> businessList = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(result);
            int returnCode = jsonObject.getInt("return_code");
            if(returnCode == 1){
                JSONArray resultArray = jsonObject.getJSONArray("data");
                for(int i=0; i<resultArray.length(); i++){
                    JSONObject businessJO = new JSONObject(resultArray.getString(i));
                    int bid = businessJO.getInt("id");
                    String username = businessJO.getString("username");
                    String name = businessJO.getString("name");
                    String simpleName = businessJO.getString("simple_name");
                    String description = businessJO.getString("description");
                    String location = businessJO.getString("location");
                    String product = businessJO.getString("product");
                    String webUrl = businessJO.getString("web_url");
                    String logoUrl = businessJO.getString("logo_url");
                    String pageUrl = businessJO.getString("page_url");
                    String link = businessJO.getString("link");
                    String productImgFirst = businessJO.getString("product_img_first");
                    String productImgSecond = businessJO.getString("product_img_second");
                    String productImgThird = businessJO.getString("product_img_third");
                    String productVideoUrl = businessJO.getString("product_video_url");
                    String productVideoImg = businessJO.getString("product_video_img");

                    Business business = new Business();
                    business.setBid(bid);
                    business.setUsername(username);
                    business.setName(name);
                    business.setSimpleName(simpleName);
                    business.setDescription(description);
                    business.setLocation(location);
                    business.setProduct(product);
                    business.setWebUrl(webUrl);
                    business.setLogoUrl(logoUrl);
                    business.setPageUrl(pageUrl);
                    business.setLink(link);
                    business.setProductImgFirst(productImgFirst);
                    business.setProductImgSecond(productImgSecond);
                    business.setProductImgThird(productImgThird);
                    business.setProductVideoUrl(productVideoUrl);
                    business.setProductVideoImg(productVideoImg);

                    businessList.add(business);
                }

            }
        }catch (Exception e){
            L.l("========e:"+ e.toString());
        }
        return businessList;
    }


    /**
     * Plain GET with no parameters. Through parseCategory, the result is null when status is not 0
     * or the reply cannot be parsed, and an empty list when data is an empty array.
     */
    public static List<Category> getPersonsCategory() {
        String res = HttpHelper.sendGet(GET_PERSONS_CATEGORY);
        L.l("=======person category:" + res);
        return parseCategory(res);
    }

    /**
     * Same as getPersonsCategory for goods categories, without logging.
     */
    public static List<Category> getGoodsCategory() {
        String res = HttpHelper.sendGet(GET_GOODS_CATEGORY);
        return parseCategory(res);
    }

    /**
     * For example, category "3" and number "20" produce the suffix /?category=3&number=20. The
     * result follows parsePersonListCategory, so it may be null.
     */
    public static ArrayList<Person> getPersonsFromCategory(String category, String number) {
        String res = HttpHelper.sendGet(GET_USER_CATEGORY_DETAIL+"/?category="+category+"&number="+number);
        L.l("==person==result:"+res);
        return parsePersonListCategory(res);
    }

    /**
     * Goods of one user. parseGoodsListCategory returns null for a non-zero status, and its list
     * can hold null or partly filled entries.
     */
    public static ArrayList<Good> getUserGoods(String uid) {
        String res = HttpHelper.sendGet(GET_USER_GOODS + "/?uid=" + uid);
        L.l("===result:"+res);
        return parseGoodsListCategory(res);
    }

    /**
     * Videos of one user. On failure this yields an empty list, not null, because
     * parseVideosListCategory never returns null.
     */
    public static ArrayList<Video> getUserVideos(String uid) {
        String res = HttpHelper.sendGet(GET_USER_VIDEOS + "/?uid=" + uid);
        return parseVideosListCategory(res);
    }


    /**
     * Single-user profile. It is null unless the reply has status 0 and every required key of the
     * profile itself.
     */
    public static PersonInfo getUserInfo(String uid) {
    String res = HttpHelper.sendGet(GET_USER_INFO + "/?uid=" + uid);
        L.l("==person ===result:"+res);
        return parserPersonInfo(res);
    }

    /**
     * uids is sent as the single uid_array parameter in whatever text form the caller supplies.
     * The reply is parsed the same way as a category's person list.
     */
    public static ArrayList<Person> getUsersList(String uids) {
        String res = HttpHelper.sendGet(GET_USER_LIST + "/?uid_array=" + uids);
        L.l("==person==List:"+res);
        return parsePersonListCategory(res);
    }

    /**
     * Single good by id. It is null unless status is 0; see parserGood for partly filled results.
     */
    public static Good getGoodInfo(String gid) {
        String res = HttpHelper.sendGet(GET_GOOD_INFO + "/?gid=" + gid);
        L.l("=======good info:"+res);
        return parserGoodInfo(res);
    }

    /**
     * Single video by id. It is null unless status is 0 and all twelve keys are present.
     */
    public static VideoInfo getVideoInfo(String vid) {
        String res = HttpHelper.sendGet(GET_VIDEO_INFO + "/?vid=" + vid);
        L.l("====video result:"+res);
        return parserVideoInfo(res);
    }

    /**
     * Promotions for a tag, limited by number. The result is null on a non-zero status or any
     * parse error; otherwise it is a list that may hold nulls for records parserPromotion
     * rejected.
     */
    public static ArrayList<Promotion> getGoodsPromotions(String tag, String number) {
        String res = HttpHelper.sendGet(GET_GOODS_PROMOTIONS + "/?tag=" + tag + "&number=" + number);
        L.l("==goods=result:"+res);
        return parsePromotionsList(res);
    }


    /**
     * Video search by title. On failure it returns null rather than an empty list; see
     * parserVideoInfoList.
     */
    public static ArrayList<VideoInfo> getSearchVideos(String title) {
        String res = HttpHelper.sendGet(GET_VIDEO_SEARCH + "/?title=" + title);
        return parserVideoInfoList(res);
    }

    /**
     * Returns the raw reply text unparsed; callers must parse it themselves.
     */
    public static String searchPersons(String nick) {
        return HttpHelper.sendGet(SEARCH_USER_BY_NICK + "/?nick=" + nick);
    }

    /**
     * Like searchPersons, it returns the raw reply for the caller to parse.
     */
    public static String searchGoods(String title) {
        return HttpHelper.sendGet(SEARCH_GOOD_BY_TITLE + "/?title=" + title);
    }


    /**
     * Unlike the other list parsers, it returns the list only from inside the status-0 branch. A
     * non-zero status, or any exception such as one missing key in one record, yields null and
     * discards records already parsed.
     */
    private static ArrayList<VideoInfo> parserVideoInfoList(String result) {
        ArrayList<VideoInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if(status == 0){
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for(int i = 0; i<jsonArray.length(); i++){
                    JSONObject videoInfoJO = new JSONObject(jsonArray.getString(i));
                    String id = videoInfoJO.getString("_id");
                    String title = videoInfoJO.getString("title");
                    String imgUrl = videoInfoJO.getString("imgUrl");
                    String openDate = videoInfoJO.getString("openDate");
                    String appreciateNum = videoInfoJO.getString("appreciateNum");
                    String commentNum = videoInfoJO.getString("commentNum");
                    String author = videoInfoJO.getString("author");
                    String collectDate = videoInfoJO.getString("collectDate");
                    String dyUrl = videoInfoJO.getString("dyUrl");
                    String dyVid = videoInfoJO.getString("dyVid");
                    String forwardNum = videoInfoJO.getString("forwardNum");
                    String music = videoInfoJO.getString("music");

                    // The constructor takes id, title and image; the other nine fields are set
                    // through setters.
                    VideoInfo info = new VideoInfo(id,title, imgUrl);
                    info.setOpenDate(openDate);
                    info.setAppreciateNum(appreciateNum);
                    info.setCommentNum(commentNum);
                    info.setAuthor(author);
                    info.setCollectDate(collectDate);
                    info.setDyUrl(dyUrl);
                    info.setDyVid(dyVid);
                    info.setForwardNum(forwardNum);
                    info.setMusic(music);
                    infos.add(info);
                }
                return infos;
            }
        }catch (Exception e){
            L.l("========e:"+e.toString());
        }
        return null;
    }

    /**
     * Single-record form of the same mapping: data is read as text and parsed as one object. info
     * is assigned only after all twelve keys are read, so any failure leaves it null.
     */
    private static VideoInfo parserVideoInfo(String result) {

        VideoInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if(status == 0){
                String data = jsonObject.getString("data");
                JSONObject videoInfoJO = new JSONObject(data);
                String id = videoInfoJO.getString("_id");
                String title = videoInfoJO.getString("title");
                String imgUrl = videoInfoJO.getString("imgUrl");
                String openDate = videoInfoJO.getString("openDate");
                String appreciateNum = videoInfoJO.getString("appreciateNum");
                String commentNum = videoInfoJO.getString("commentNum");
                String author = videoInfoJO.getString("author");
                String collectDate = videoInfoJO.getString("collectDate");
                String dyUrl = videoInfoJO.getString("dyUrl");
                String dyVid = videoInfoJO.getString("dyVid");
                String forwardNum = videoInfoJO.getString("forwardNum");
                String music = videoInfoJO.getString("music");

                info = new VideoInfo(id,title, imgUrl);
                info.setOpenDate(openDate);
                info.setAppreciateNum(appreciateNum);
                info.setCommentNum(commentNum);
                info.setAuthor(author);
                info.setCollectDate(collectDate);
                info.setDyUrl(dyUrl);
                info.setDyVid(dyVid);
                info.setForwardNum(forwardNum);
                info.setMusic(music);
            }
        }catch (Exception e){
            L.l("========e:"+e.toString());
        }
        return info;
    }

    /**
     * Unwraps a status-0 reply and hands the data text to parserGood. Whatever parserGood returns,
     * including a partly filled Good, is passed through unchanged.
     */
    private static Good parserGoodInfo(String result) {
        Good good = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if(status == 0){
                String data = jsonObject.getString("data");
                good = parserGood(data);
            }
        }catch (Exception e){
            L.l("========e:"+e.toString());
        }
        return good;
    }


    /**
     * Builds a full profile with nested lists: tag is a JSON array of strings, goods are parsed
     * with simpleParserGood and videos with parserVideo. Those helpers catch their own errors and
     * return null, so a bad goods or video entry becomes a null element instead of failing the
     * profile. A failure in the profile's own keys or in the tag array leaves the result null.
     */
    private static PersonInfo parserPersonInfo(String data) {
        PersonInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            if(status == 0) {
                JSONObject JO = new JSONObject(jsonObject.getString("data"));
                String uid = JO.getString("uid");
                String nickName = JO.getString("nickName");
                String imgUrl = JO.getString("imgUrl");
                String fans = JO.getString("fans");
                String note = JO.getString("note");
                String videoNum = JO.getString("videosNum");
                String appreciateNum = JO.getString("appreciateNum");
                String birthday = JO.getString("birthday");
                String sex = JO.getString("sex");
                String city = JO.getString("city");
                String dyId = JO.getString("dyId");
                String constellation = JO.getString("constellation");
                String tag = JO.getString("tag");
                // The tag value is read as text and parsed again. Each element is cast to String,
                // so a numeric tag throws ClassCastException, which the outer catch turns into a
                // null result.
                JSONArray tagArray = new JSONArray(tag);
                ArrayList<String> tagList = new ArrayList<>();
                for(int i=0; i<tagArray.length(); i++){
                    tagList.add((String) tagArray.get(i));
                }

                String goods = JO.getString("goods");
                JSONArray goodsArray = new JSONArray(goods);
                ArrayList<Good> goodArrayList = new ArrayList<>();
                for(int i=0; i<goodsArray.length(); i++){
                    // toString on the element gives its JSON text, which simpleParserGood parses
                    // again.
                    goodArrayList.add(simpleParserGood(goodsArray.get(i).toString()));
                }

                String videos = JO.getString("videos");
                JSONArray videosArray = new JSONArray(videos);
                ArrayList<Video> videoArrayList = new ArrayList<>();
                for(int i=0; i<videosArray.length(); i++){
                    videoArrayList.add(parserVideo(videosArray.get(i).toString()));
                }

                // The PersonInfo is created only after every list is built, so a failure never
                // returns a half-filled profile.
                info = new PersonInfo(uid, nickName);
                info.setImgUrl(imgUrl);
                info.setFans(fans);
                info.setNote(note);
                info.setVideoNum(videoNum);
                info.setAppreciateNum(appreciateNum);
                info.setBirthday(birthday);
                info.setSex(sex);
                info.setCity(city);
                info.setDyId(dyId);
                info.setConstellation(constellation);
                info.setTagsList(tagList);
                info.setVideoList(videoArrayList);
                info.setGoodsList(goodArrayList);
            }else{

            }
        }catch (Exception e){
            L.l("====e:"+e);

        }

        return info;
    }

    /**
     * Always returns a list. It is empty on a non-zero status or an unparsable reply, and partial
     * if reading the array fails midway. Elements come from parserVideo and are null where a
     * record lacked a required key.
     */
    private static ArrayList<Video> parseVideosListCategory(String result) {
        ArrayList<Video> videos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if(status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    videos.add(parserVideo(jsonArray.getString(i)));
                }
            }
        }catch (Exception e){
            L.l("===video e:"+e);
        }
        return videos;
    }

    /**
     * Reads the id from videoId, whereas the VideoInfo parsers use _id. The Video is built only
     * after all six keys are read, so any missing key returns null.
     */
    private static Video parserVideo(String data) {
        Video video = null;
        try {
            JSONObject JO = new JSONObject(data);
            String videoId = JO.getString("videoId");
            String title = JO.getString("title");
            String imgUrl = JO.getString("imgUrl");
            String openDate = JO.getString("openDate");
            String appreciateNum = JO.getString("appreciateNum");
            String commentNum = JO.getString("commentNum");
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
     * Returns null on a non-zero status or on any exception, discarding records already read.
     * Otherwise it holds one element per data entry, null where parserPromotion failed.
     */
    public static ArrayList<Promotion> parsePromotionsList(String result) {
        ArrayList<Promotion> promotions = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if(status == 0){
                JSONArray dataJA = jsonObject.getJSONArray("data");
                for(int i=0; i<dataJA.length(); i++){
                    L.l("=====good==i:"+i);
                    promotions.add(parserPromotion(dataJA.get(i).toString()));
                }
            }else{
                return null;
            }
        }catch (Exception e){
            L.l("====e:"+e.toString());
            return null;
        }

        return promotions;
    }


    /**
     * Accepts two spellings for three fields and prefers the first: _id over id, img over imgUrl,
     * sales over salesNum. A record with id, imgUrl and salesNum parses as well as one with _id,
     * img and sales. The other five keys have no fallback, and the Promotion is built only after
     * all of them are read, so any missing key gives null.
     */
    private static Promotion parserPromotion(String data) {
        Promotion promotion = null;
        try {
            JSONObject JO = new JSONObject(data);
            String id;
            if(JO.has("_id")){
                id = JO.getString("_id");
            }else{
                id = JO.getString("id");
            }
            String img;
            if(JO.has("img")){
                img = JO.getString("img");
            }else{
                img = JO.getString("imgUrl");
            }
            String originalPrice = JO.getString("originalPrice");
            String saleNum;
            if(JO.has("sales")){
                saleNum = JO.getString("sales");
            }else{
                 saleNum = JO.getString("salesNum");
            }
            String sellingPrice = JO.getString("sellingPrice");
            String shopName = JO.getString("shopName");
            String shopDetailUrl = JO.getString("shopDetailUrl");
            String title = JO.getString("title");
            promotion = new Promotion(id, img, originalPrice);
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
     * Returns null only for a non-zero status. An unparsable reply returns an empty list, and an
     * exception while reading the array returns the goods gathered so far. Each element comes from
     * parserGood and may be null or partly filled.
     */
    private static ArrayList<Good> parseGoodsListCategory(String data) {
        ArrayList<Good> goods = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(data);
                int status = jsonObject.getInt("status");
                if(status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String goodStr = jsonArray.getString(i);
                        goods.add(parserGood(goodStr));
                    }
                }else{
                    return null;
                }
            }catch (Exception e){
                L.l("====e:"+e);
            }

        return goods;
    }

    /**
     * Lighter mapping for goods nested in a profile: it reads _id and shop, and stores date as the
     * update value. All eight keys are required, and the Good is built only after they are read,
     * so it is null if any key is absent.
     */
    private static Good simpleParserGood(String data) {
        Good good = null;
        try {
            JSONObject JO = new JSONObject(data);
            String id = JO.getString("_id");
            String imgUrl = JO.getString("imgUrl");
            String originalPrice = JO.getString("originalPrice");
            String saleNum = JO.getString("salesNum");
            String sellingPrice = JO.getString("sellingPrice");
            String shop = JO.getString("shop");
            String title = JO.getString("title");
            String date = JO.getString("date");
            good = new Good(id, imgUrl, originalPrice);
            good.setSaleNum(saleNum);
            good.setSellingPrice(sellingPrice);
            good.setShop(shop);
            good.setTitle(title);
            good.setUpdate(date);
        } catch (Exception e) {
            L.l("====e:" + e);

        }

        return good;
    }

    /**
     * Full mapping for goods from list and detail replies. It requires id (not _id),
     * originalPrice, salesNum, sellingPrice, shop and title, and takes img or else imgUrl.
     * shopDetailUrl, tag, update, vid and visitorNum default to an empty string when absent.
     */
    private static Good parserGood(String data) {
        Good good = null;
        try {
            JSONObject JO = new JSONObject(data);
            String id = JO.getString("id");
            String img;
            if(JO.has("img")){
                img = JO.getString("img");
            }else{
                img = JO.getString("imgUrl");
            }
            String originalPrice = JO.getString("originalPrice");
            // The Good exists from this point on. If a key read further down is missing, such as
            // salesNum, the exception is caught and the object is returned holding only what was
            // set before the failure. Only a failure on id, image or originalPrice gives null.
            good = new Good(id, img, originalPrice);
            String personList = null;
            if(JO.has("personList")){
                personList  = JO.getString("personList");
            }
            // personList is optional: an absent key, or a JSON null (which getString returns as
            // the text "null"), leaves the Good's person list unset. Otherwise each array element
            // is cast to String, and both the list and the original JSON text are stored.
            if(personList!=null && !"null".equalsIgnoreCase(personList)){
                JSONArray personArray = new JSONArray(personList);
                ArrayList<String> personsList = new ArrayList<>();
                for(int i=0; i< personArray.length(); i++){
                    personsList.add((String) personArray.get(i));
                }
                good.setPersonList(personsList);
                good.setPersonListString(personList);
            }
            String saleNum = JO.getString("salesNum");
            String sellingPrice = JO.getString("sellingPrice");
            String shop = JO.getString("shop");
            String shopDetailUrl;
            if(JO.has("shopDetailUrl")){
                shopDetailUrl = JO.getString("shopDetailUrl");
            }else{
                shopDetailUrl = "";
            }
            String tag;
            if(JO.has("tag")){
                tag = JO.getString("tag");
            }else{
                tag = "";
            }
            String title = JO.getString("title");
            String updateTime;
            if(JO.has("update")){
                updateTime = JO.getString("update");
            }else{
                updateTime = "";
            }
            String vid;
            if(JO.has("vid")){
                vid = JO.getString("vid");
            }else{
                vid = "";
            }
            String visitorNum;
            if(JO.has("visitorNum")){
                visitorNum = JO.getString("visitorNum");
            }else{
                visitorNum = "";
            }

            good.setSaleNum(saleNum);
            good.setSellingPrice(sellingPrice);
            good.setShop(shop);
            good.setShopDetailUrl(shopDetailUrl);
            good.setTag(tag);
            good.setTitle(title);
            good.setUpdate(updateTime);
            good.setVid(vid);
            good.setVisitorNum(visitorNum);
        } catch (Exception e) {
            L.l("====e:" + e);

        }

        return good;
    }


    /**
     * Public, so raw replies can be parsed outside this class. It returns null for a non-zero
     * status or any exception, with nothing logged. Otherwise it lists persons in reply order,
     * skipping entries parserPerson could not build.
     */
    public static ArrayList<Person> parsePersonListCategory(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            if (status == 0) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                ArrayList<Person> persons = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Person person =  parserPerson(jsonArray.getString(i));
                    if(person!=null){
                        L.l("==========parser==="+i);
                        // A JSON null nickname reaches here as the string "null", so this drops
                        // records without a real nickname. Because the check ignores case, a
                        // nickname spelled "NULL" is dropped too.
                        if(!"null".equalsIgnoreCase(person.getNickName())){
                            persons.add(person);
                        }
                    }
                }
                return persons;
            }else{
                return null;
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * uid, nickName, imgUrl, fans, note, videosNum, appreciateNum, birthday, sex, city and cpi are
     * required. sourceUrl and goods default to an empty string, and goods is stored as raw text,
     * not parsed. The Person is built only after all reads, so any failure returns null.
     */
    private static Person parserPerson(String data) {
        Person person = null;
        try {
            JSONObject JO = new JSONObject(data);
            String uid = JO.getString("uid");
            String nickName = JO.getString("nickName");
            String imgUrl = JO.getString("imgUrl");
            String fans = JO.getString("fans");
            String note = JO.getString("note");
            String videoNum = JO.getString("videosNum");
            String appreciateNum = JO.getString("appreciateNum");
            String birthday = JO.getString("birthday");
            String sex = JO.getString("sex");
            String city = JO.getString("city");
            String sourceUrl;
            if(JO.has("sourceUrl")){
                sourceUrl = JO.getString("sourceUrl");
            }else{
                sourceUrl = "";
            }
            String goods;
            if(JO.has("goods")){
                goods = JO.getString("goods");
            }else{
                goods = "";
            }
            String cpi = JO.getString("cpi");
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
     * Maps each data entry to a Category of cid and name. The result is null on a non-zero status
     * or any error, including one bad entry, so callers get either the complete list or null.
     */
    private static ArrayList<Category> parseCategory(String data) {
        ArrayList<Category> categories = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            if(status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject JO = new JSONObject(jsonArray.getString(i));
                    int cid = JO.getInt("cid");
                    String category = JO.getString("category");
                    categories.add(new Category(cid, category));
                }
            }else{
                return null;

            }
        }catch (Exception e){
            L.l("====e:"+e.toString());
            return null;
        }

        return categories;
    }

}
