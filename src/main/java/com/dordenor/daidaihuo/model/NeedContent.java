/*
 * Carries the body of a need's description; only the update time is exposed, as its raw integer
 * seconds turned into plain digits.
 */
package com.dordenor.daidaihuo.model;

public class NeedContent {

    protected String username;
    protected int needsId;
    protected int	cid;
    protected String	cname;
    protected String click;
    protected int	contentId;
    protected String	author;
    protected String keyword;
    protected String	description;
    protected String	title;
    protected String	thumb;
    protected String	content;
    protected int	createTime;
    protected int	updateTime;
    /**
     * No date formatting here, unlike Need.getUpdateTimeString.
     */
    public String getUpdateTimeString() {
        return ""+updateTime;
    }
}
