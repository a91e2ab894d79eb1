/*
 * Serializable record of a business profile, filled by chaining setters that each return the same
 * object. Image and page fields hold paths relative to a fixed image server. The getReal...
 * methods turn these paths into full URLs by putting that server's base address in front, while
 * the plain getters return the stored text unchanged.
 */
package com.dordenor.daidaihuo.model;

import java.io.Serializable;

public class Business implements Serializable {
    protected int bid;
    protected String username;
    protected String name;
    protected String simpleName;
    protected String location;
    protected String description;
    protected String product;
    protected String link;

    protected String webUrl;
    protected String logoUrl;
    protected String pageUrl;
    protected String productImgFirst;
    protected String productImgSecond;
    protected String productImgThird;

    protected String productVideoUrl;
    protected String productVideoImg;
    protected int business_license_id;
    protected int pass_status;

    /**
     * Setters return this so one expression can fill the object, e.g. new
     * Business().setBid(1).setName(n).
     */
    public Business setBid(int bid) {
        this.bid = bid;
        return this;
    }

    /**
     * The video URL and video image are returned as stored, unlike the image getters further down,
     * which add the server prefix.
     */
    public Business setProductVideoUrl(String productVideoUrl) {
        this.productVideoUrl = productVideoUrl;
        return this;
    }

    public String getProductVideoUrl() {
        return this.productVideoUrl;
    }

    public Business setProductVideoImg(String productVideoImg) {
        this.productVideoImg = productVideoImg;
        return this;
    }

    public String getProductVideoImg() {
        return this.productVideoImg;
    }

    public Business setUsername(String username) {
        this.username = username;
        return this;
    }

    public Business setName(String name) {
        this.name = name;
        return this;
    }

    public Business setSimpleName(String simpleName) {
        this.simpleName = simpleName;
        return this;
    }

    public Business setDescription(String description) {
        this.description = description;
        return this;
    }

    public Business setLocation(String location) {
        this.location = location;
        return this;
    }

    public Business setProduct(String product) {
        this.product = product;
        return this;
    }

    public Business setLink(String link) {
        this.link = link;
        return this;
    }

    public Business setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public Business setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        return this;
    }

    public Business setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public Business setProductImgFirst(String productImgFirst) {
        this.productImgFirst = productImgFirst;
        return this;
    }

    public Business setProductImgSecond(String productImgSecond) {
        this.productImgSecond = productImgSecond;
        return this;
    }

    public Business setProductImgThird(String productImgThird) {
        this.productImgThird = productImgThird;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public String getSimpleName() {
        return this.simpleName;
    }

    public String getLocation() {
        return this.location;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLink() {
        return this.link;
    }

    public String getProduct() {
        return this.product;
    }

    /**
     * Plain concatenation with no checks: a stored path "logo/a.png" becomes the base address
     * followed by "logo/a.png", a path with a leading slash gets a doubled slash, and an unset
     * field yields the base followed by the text "null".
     */
    public String getRealLogoUrl() {
        return "https://www.imgserver.example/" + this.logoUrl;
    }

    /**
     * Same prefixing for the first product image; the second and third below follow the same rule.
     */
    public String getRealFirstUrl() {
        return "https://www.imgserver.example/" + this.productImgFirst;
    }

    public String getRealSecondUrl() {
        return "https://www.imgserver.example/" + this.productImgSecond;
    }

    public String getRealThirdUrl() {
        return "https://www.imgserver.example/" + this.productImgThird;
    }

    /**
     * Same prefixing rule applied to the stored page path.
     */
    public String getRealPageUrl() {
        return "https://www.imgserver.example/" + this.pageUrl;
    }
}
