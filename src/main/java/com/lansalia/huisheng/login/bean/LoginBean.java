/*
 * Carries a user's profile with every field as a String, so a field missing from the data stays
 * null and any number or flag has to be parsed by the caller. Since all of its fields are Strings,
 * the whole object can go through Java serialization. Only the nickname, head, sex, city, isFollow
 * and qqName have setters, so these are the only fields that can be edited locally; every setter
 * changes just this copy.
 */
package com.lansalia.huisheng.login.bean;

import java.io.Serializable;

/**
 * The user's profile as the backend sends it. Counts and sex are strings; isFollow is "0" or "1".
 */
public class LoginBean implements Serializable {
    private String userId;
    private String userNickName;
    private String userHead;
    private String background;
    private String userSign;
    private String sex;
    private String area;
    private String userCity;
    private String birthday;
    private String userEmail;
    private String userTelphone;
    private String isFollow;
    /**
     * The counts are not parsed here, so a null or non-numeric value reaches whoever reads it
     * unchanged.
     */
    private String fans;
    private String follows;
    private String likeCount;
    private String worksCount;
    private String albumCount;
    private String interest;
    private String score;
    /**
     * checkCode, loginStatus and userCode have getters only and are never changed after the data
     * is read.
     */
    private String checkCode;
    private String loginStatus;
    private String userCode;
    private String qqName;
    /**
     * The token can only be read through getToken, and no setter replaces it.
     */
    private String token;
    // 第三方账号绑定状态（"0" 未绑定、"1" 已绑定）和昵称
    private String qqBindState;
    private String wechatBindState;
    private String wechatName;

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getBackground() {
        return background;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getArea() {
        return area;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserTelphone() {
        return userTelphone;
    }

    public String getIsFollow() {
        return isFollow;
    }

    /**
     * Changes only this copy's follow state; nothing in this class sends the change anywhere.
     */
    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getFans() {
        return fans;
    }

    public String getFollows() {
        return follows;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getWorksCount() {
        return worksCount;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public String getInterest() {
        return interest;
    }

    public String getScore() {
        return score;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getUserCode() {
        return userCode;
    }

    /**
     * The QQ nickname can be set locally, while its bind state below has only a getter.
     */
    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getQqName() {
        return qqName;
    }

    /**
     * The bind states are compared as text, so a check has to match the string values given in the
     * field comment.
     */
    public String getQqBindState() {
        return qqBindState;
    }

    public String getWechatBindState() {
        return wechatBindState;
    }

    public String getWechatName() {
        return wechatName;
    }

    public String getToken() {
        return token;
    }
}
