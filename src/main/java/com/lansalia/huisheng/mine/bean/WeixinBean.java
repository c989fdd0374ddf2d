/*
 * Holds the fields of WeChat's token and user-info replies behind getters. With no setters, the
 * values come from outside, and any field left unset reads null, or 0 for sex.
 */
package com.lansalia.huisheng.mine.bean;

/**
 * WeChat's OAuth token and user info; field names are WeChat's.
 */
public class WeixinBean {
    private String access_token;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int sex;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }
}
