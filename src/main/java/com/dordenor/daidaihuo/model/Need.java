/*
 * Holds one published need as a serializable record and turns its raw stored values into display
 * text. Times are integer seconds since the epoch, rendered as yyyy/M/d dates, and the need and
 * sign-up ranges also get a label saying whether the range is upcoming, ongoing or over. Several
 * fields hold codes separated by "|"; the platform and method getters map known codes to names,
 * and the theme and method checks search them. The first group of setters returns this so calls
 * can be chained, while the later setters return nothing.
 */
package com.dordenor.daidaihuo.model;

import com.syvolin.http.L;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Fields are filled through the setters; most getters return formatted text rather than the raw
 * value.
 */
public class Need implements Serializable {



    protected int nid;//需求id
    protected String  username;//发布者id
    protected String name;//需求名称
    /**
     * Stored as a relative path; getCoverUrlFirst prefixes the fixed host base, and
     * isHaveThreeCoverUrl checks this raw value.
     */
    protected String	coverUrlFirst;//封面图地址
    protected String	coverUrlSecond;//封面图地址
    protected String	coverUrlThird;//封面图地址
    protected int	contentId;//需求描述id
    /**
     * Seconds since the epoch, as the range getters compare it with the current time divided by
     * 1000.
     */
    protected int	needFromTime;//	利好日期开始
    protected int	needEndTime;//	利好日期结束
    protected int	signUpFromTime;//	报名日期开始
    protected int	signUpEndTime;//	报名日期结束
    /**
     * Entries are separated by "|", which getFansString turns into commas.
     */
    protected String	fansNeed;//	粉丝要求
    /**
     * "|"-separated codes from 1 to 6, mapped to platform names by getPlatformString.
     */
    protected String	platformNeed;//	平台要求
    protected String	viewsList;//	浏览列表
    protected String	signUpList;
    protected String	views;
    protected String	zone;//	需求领域
    protected int	status;//	状态
    protected int	passStatus;//	审核状态(2、正在审核  3、审核未通过 1、审核通过)
    protected int	createTime;//	创建日期
    protected int	updateTime;//	更新日期


    protected String	city;
    /**
     * "|"-separated codes from 1 to 5, read by getMethodString and isHaveZhiboAndQuanYu.
     */
    protected String	methodId;
    /**
     * "|"-separated tags searched by getThemeTagIsExist.
     */
    protected String	themeId;
    protected String nickName;//昵称
    protected String headImgUrl;//头像地址
    protected String authorName;

    protected String phone;
    protected String weixinNumber;

    protected int userClassId;



    public Need() {

    }

    /**
     * The setters from here through setPassStatus return this, so they can be chained in one
     * expression.
     */
    public Need setNid(int nid) {
        this.nid = nid;
        return this;
    }

    public Need setUsername(String username) {
        this.username = username;
        return this;
    }

    public Need setName(String name) {
        this.name = name;
        return this;
    }

    public Need setCoverUrlFirst(String coverUrlFirst) {
        this.coverUrlFirst = coverUrlFirst;
        return this;
    }

    public Need setCoverUrlSecond(String coverUrlSecond) {
        this.coverUrlSecond = coverUrlSecond;
        return this;
    }

    public Need setCoverUrlThird(String coverUrlThird) {
        this.coverUrlThird = coverUrlThird;
        return this;
    }

    public Need setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public Need setNeedFromTime(int needFromTime) {
        this.needFromTime = needFromTime;
        return this;
    }

    public Need setNeedEndTime(int needEndTime) {
        this.needEndTime = needEndTime;
        return this;
    }

    public Need setSignUpFromTime(int signUpFromTime) {
        this.signUpFromTime = signUpFromTime;
        return this;
    }

    public Need setSignUpEndTime(int signUpEndTime) {
        this.signUpEndTime = signUpEndTime;
        return this;
    }

    public Need setFansNeed(String fansNeed) {
        this.fansNeed = fansNeed;
        return this;
    }

    public Need setPlatformNeed(String platformNeed) {
        this.platformNeed = platformNeed;
        return this;
    }

    public Need setZone(String zone) {
        this.zone = zone;
        return this;
    }

    /**
     * The parameter is named viewList, but it writes the viewsList field.
     */
    public Need setViewList(String viewList) {
        this.viewsList = viewList;
        return this;
    }
    public Need setSignUpList(String signUpList) {
        this.signUpList = signUpList;
        return this;
    }

    public Need setViews(String views) {
        this.views = views;
        return this;
    }

    public Need setStatus(int status) {
        this.status = status;
        return this;
    }

    public Need setPassStatus(int passStatus) {
        this.passStatus = passStatus;
        return this;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWeixinNumber(String weixinNumber) {
        this.weixinNumber = weixinNumber;
    }

    public void setUserClassId(int userClassId) {
        this.userClassId = userClassId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public String getWeixinNumber() {
        return weixinNumber;
    }


    public String getName() {
        return name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUsername() {
        return username;
    }


    public int getUserClassId() {
        return userClassId;
    }

    public int getContentId() {
        return contentId;
    }

    /**
     * A negative time gives null; zero is still formatted, as the epoch date.
     */
    public String getUpdateTimeString() {
        if(updateTime<0){
            return null;
        }
        return changeTime(""+updateTime);
    }
    /**
     * Multiplies the seconds by 1000 for Date and formats the result in the default time zone, so
     * 86400 gives 1970/1/2 when that zone is UTC. A non-numeric string makes Long.valueOf throw.
     */
    private String changeTime(String time){
        Date date=new Date(Long.valueOf(time)*1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
        return format.format(date);

    }
    /**
     * Replaces every "|" with a comma, so "a|b" becomes "a,b"; a null value stays null.
     */
    public String getFansString(){
        if(fansNeed!=null)
        return fansNeed.replace("|",",");
        return null;
    }

    /**
     * True only when all three raw cover paths are non-null and non-empty; the prefixed getters
     * below never return empty, so this check reads the fields directly.
     */
    public boolean isHaveThreeCoverUrl(){
        if(coverUrlFirst!=null&&coverUrlSecond!=null&&coverUrlThird!=null
                &&!coverUrlFirst.equals("")
                &&!coverUrlSecond.equals("")
                &&!coverUrlThird.equals("")){
            L.l("=====yes========"+coverUrlSecond);
            return true;
        }
        return false;
    }

    /**
     * Splits the tags on "|" and ignores case, so "A|b" with str "B" gives true; the regex escape
     * is needed because split takes a pattern.
     */
    public boolean getThemeTagIsExist(String str){
        return Arrays.asList(themeId.split("\\|")).stream().anyMatch(x -> x.equalsIgnoreCase(str));
    }

    /**
     * Unknown codes are skipped, so "1|3|9" yields the names for 1 and 3 joined by a comma, and a
     * value with no known code gives null just like a null field.
     */
    public String getPlatformString(){
        if(platformNeed!=null){
            ArrayList<String> s = new ArrayList<>();
            String[] strs = platformNeed.split("\\|");
            for (int i = 0; i < strs.length; i++) {
                if(strs[i].equalsIgnoreCase("1")){
                    s.add("抖音");
                }else if(strs[i].equalsIgnoreCase("2")){
                    s.add("快手");
                }else if(strs[i].equalsIgnoreCase("3")){
                    s.add("淘宝");
                }else if(strs[i].equalsIgnoreCase("4")){
                    s.add("京东");
                }else if(strs[i].equalsIgnoreCase("5")){
                    s.add("bilibili");
                }else if(strs[i].equalsIgnoreCase("6")){
                    s.add("小红书");
                }
            }
            if(s.size()>0){
                return String.join(",",s.toArray(new String[s.size()]));
            }else {
                return null;
            }
        }

        return null;
    }

    public String getZoneString(){
        if(isBlankString(zone)){
            return "无";
        }
        return zone;
    }

    public String getCityString(){
        if(isBlankString(city)){
            return "无";
        }
        return city;
    }

    /**
     * Both ends must be positive or the result is empty. With from 100, end 200 and now 150, the
     * inclusive middle test matches and the range is labelled ongoing; now 201 is labelled ended.
     */
    public String getNeedTimeString(){
        if(needFromTime<=0||needEndTime<=0){
            return "";
        }
        String time1 = changeTime(""+needFromTime);
        String time2 = changeTime(""+needEndTime);

        // 时间字段以秒为单位
        long now = System.currentTimeMillis() / 1000;
        if(now<needFromTime){
            return time1+"~"+time2+"（即将开始...)";
        }else if(needFromTime<=now&&now<=needEndTime){
            return time1+"~"+time2+"（正在进行中...)";
        }else if(now>needEndTime){
            return time1+"~"+time2+"（已结束)";
        }
        return time1+"~"+time2;
    }

    /**
     * Follows the same rules as getNeedTimeString, applied to the sign-up range.
     */
    public String getSignTimeString(){
        if(signUpFromTime<=0||signUpEndTime<=0){
            return "";
        }
        String time1 = changeTime(""+signUpFromTime);
        String time2 = changeTime(""+signUpEndTime);

        // 时间字段以秒为单位
        long now = System.currentTimeMillis() / 1000;
        if(now<signUpFromTime){
            return time1+"~"+time2+"（即将开始...)";
        }else if(signUpFromTime<=now&&now<=signUpEndTime){
            return time1+"~"+time2+"（正在进行中...)";
        }else if(now>signUpEndTime){
            return time1+"~"+time2+"（已结束)";
        }
        return time1+"~"+time2;
    }

    /**
     * True as soon as any code is 1 or 2, so "2|3" gives true and "3|4" gives false.
     */
    public boolean isHaveZhiboAndQuanYu(){
        boolean isHave=false;
        String[] strs = methodId.split("\\|");
        for (int i = 0; i < strs.length; i++) {
            if(strs[i].equalsIgnoreCase("1")){
                isHave = true;
            }else if(strs[i].equalsIgnoreCase("2")){
                isHave = true;
            }
        }
        return isHave;
    }

    /**
     * Known codes are joined with "、", so "2|3" becomes "直播、短视频"; a blank field, or one with no
     * known code, gives "无".
     */
    public String getMethodString(){
        if(isBlankString(methodId)){
            return "无";
        }
        ArrayList<String> s = new ArrayList<>();
        String[] strs = methodId.split("\\|");
        for (int i = 0; i < strs.length; i++) {
            if(strs[i].equalsIgnoreCase("1")){
                s.add("全域");
            }else if(strs[i].equalsIgnoreCase("2")){
                s.add("直播");
            }else if(strs[i].equalsIgnoreCase("3")){
                s.add("短视频");
            }else if(strs[i].equalsIgnoreCase("4")){
                s.add("图文");
            }else if(strs[i].equalsIgnoreCase("5")){
                s.add("音频");
            }
        }
        if(s.size()>0){
            return String.join("、",s.toArray(new String[s.size()]));
        }else {
            return "无";
        }

    }

    /**
     * Joins the stored path to the fixed host base without checking it.
     */
    public String getCoverUrlFirst() {
        return "https://www.app-host.example/"+coverUrlFirst;
    }

    public String getCoverUrlSecond() {
        return "https://www.app-host.example/"+coverUrlSecond;
    }

    public String getCoverUrlThird() {
        return "https://www.app-host.example/"+coverUrlThird;
    }
    /**
     * Codes 1 and 3 have their own text; 2 and any other value, including 0, show the in-review
     * text.
     */
    public String getPassStatusString(){
        if(passStatus==2){
            return "正在审核";
        }else if(passStatus==3){
            return "审核不通过";
        }else if(passStatus==1){
            return "审核通过";
        }
        return "正在审核";
    }

    public String getUpdateTimeFormatString(){
        return null;
    }

    /**
     * Whitespace-only strings count as not blank here.
     */
    public boolean isBlankString(String string) {
        if (string == null || string.isEmpty()) {
            return true;
        }
        return false;
    }
}
