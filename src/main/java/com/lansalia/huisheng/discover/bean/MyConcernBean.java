/*
 * Holds one row of the follow list: a user's id, nickname, avatar, works count, fans and follow
 * state, with their newest stories. Through ItemTypeProvider, getItemType tells a multi-type
 * adapter which layout the row uses. The no-argument constructor leaves itemType at 0, and the int
 * constructor or setItemType sets it. isFollow has a setter so the row can follow a follow or
 * unfollow.
 */
package com.lansalia.huisheng.discover.bean;

import com.github.library.item.ItemTypeProvider;

import java.io.Serializable;
import java.util.List;

/**
 * A followed or suggested user with the newest stories. itemType 0 is the row of suggested
 * users, 1 a followed user.
 */
public class MyConcernBean implements Serializable, ItemTypeProvider {
    private int itemType;
    private int userId;
    private String userNickName;
    private String userHead;
    private String worksCount;
    /**
     * fans is a String here, while StoryDetailsBean keeps fans as an int.
     */
    private String fans;
    /**
     * A String here, while StoryDetailsBean keeps isFollow as an int.
     */
    private String isFollow;
    /**
     * Not set in this class; it stays null unless filled from outside.
     */
    private List<StoryDetailsBean> newStoryList;

    public MyConcernBean() {
    }

    /**
     * Builds a row with only its type set, such as the suggested-users row, with every other field
     * at its default.
     */
    public MyConcernBean(int itemType) {
        this.itemType = itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getWorksCount() {
        return worksCount;
    }

    public String getFans() {
        return fans;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public List<StoryDetailsBean> getNewStoryList() {
        return newStoryList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
