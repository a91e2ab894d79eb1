/*
 * Serializable holder for a person's contact details, with setters that return the object so calls
 * can be chained, for example new BaseInfo().setEmail(a).setPhone(b); email, phone and
 * weixinNumber are the only fields with accessors here.
 */
package com.dordenor.daidaihuo.model;

import java.io.Serializable;

public class BaseInfo implements Serializable{

    protected int detailId;
    protected int baseId;
    protected int classId;
    protected String description;
    protected String userName;
    protected String email;
    protected String weixinNumber;
    protected String phone;

    public BaseInfo setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public BaseInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public BaseInfo setWeixinNumber(String weixinNumber) {
        this.weixinNumber = weixinNumber;
        return this;
    }

    public String getWeixinNumber() {
        return weixinNumber;
    }

}
