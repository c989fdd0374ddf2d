/*
 * Holds the data of one story, and of the other items that share this shape, as fields with
 * getters and some setters. Being Serializable, it can travel in intent extras, as the search
 * screen does when it opens a detail page. The nested story field is of this same class, so one
 * bean can wrap another. Only visibleFunctionLay has an initializer; every other field keeps
 * Java's default (null, 0 or false) until set.
 */
package com.lansalia.huisheng.discover.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One story as the backend sends it; the same bean carries source books, series, discover items
 * and banner links. Field names are the JSON keys. Counts are numeric strings, flags are 0/1 ints.
 * visibleFunctionLay and recording are page state of the player and the recorder.
 */
public class StoryDetailsBean implements Serializable {
    /**
     * Three separate ids (sid, id, storyId); none is derived from another here, so each caller
     * must read the one it means.
     */
    private String sid;
    /**
     * An int id, unlike the String ids next to it; sid and resourceId both have setters.
     */
    private int resourceId;
    private String id;
    private String storyId;
    private int userId;
    private String storyName;
    private String introduction;
    private String author;
    private String illustrator;
    private String remark;
    private String builder;
    private String name;
    private String createTime;
    private String moodText;
    /**
     * User fields with setters, so a screen can fill them on a bean it builds or after a change.
     */
    private String userNickName;
    private String userHead;
    private String userSign;
    /**
     * A String of its own; it is not derived from fans or isFollow here.
     */
    private String followFansString;
    private String squareImage;
    private String rectImage;
    private String verticalImage;
    private String horizontalImage;
    private String minImage;
    private String image;
    private String imageMax;
    private String videoUrl;
    /**
     * Counts are Strings, so code that changes a count must parse the value and write it back as a
     * String through the setter.
     */
    private String likeCount;
    private String collectCount;
    private String commentCount;
    private String readCount;
    private String sceneCount;
    private String resourceCount;
    /**
     * An int, unlike the String counts above; it has a getter only.
     */
    private int fans;
    /**
     * Flags with setters (isLike, isCollect, isFollow, isShowText) let a screen flip its state in
     * place. isComment has a getter only.
     */
    private int isLike;
    private int isCollect;
    private int isFollow;
    private int isComment;
    private int isShowText;
    /**
     * A double with a getter only, so it comes from outside this class.
     */
    private double distance;
    /**
     * The lists are not created here, so a field that was never set is null rather than empty.
     */
    private List<String> images;
    private List<String> textImages;
    private List<String> audioList;
    private List<String> typeList;
    /**
     * Items of the story's "more" tab, each a DiscoverInfoMoreBean holding one line of text.
     */
    private List<DiscoverInfoMoreBean> info;
    /**
     * Link fields read through getters only.
     */
    private String imageUrl;
    private String url;
    private String target;
    /**
     * Same class as the outer bean, so a wrapper item can carry a full story inside it.
     */
    private StoryDetailsBean story;
    /**
     * Starts true, so a new or filled bean shows the layout until setVisibleFunctionLay(false).
     */
    private boolean visibleFunctionLay = true;
    /**
     * Starts false. Both this and visibleFunctionLay are fields, so they go along when the bean is
     * serialized.
     */
    private boolean recording;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getId() {
        return id;
    }

    public String getStoryId() {
        return storyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getAuthor() {
        return author;
    }

    public String getIllustrator() {
        return illustrator;
    }

    public String getRemark() {
        return remark;
    }

    public String getBuilder() {
        return builder;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMoodText() {
        return moodText;
    }

    public void setMoodText(String moodText) {
        this.moodText = moodText;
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

    public String getUserSign() {
        return userSign;
    }

    public String getFollowFansString() {
        return followFansString;
    }

    public void setFollowFansString(String followFansString) {
        this.followFansString = followFansString;
    }

    public String getSquareImage() {
        return squareImage;
    }

    public String getRectImage() {
        return rectImage;
    }

    public void setRectImage(String rectImage) {
        this.rectImage = rectImage;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getHorizontalImage() {
        return horizontalImage;
    }

    public String getMinImage() {
        return minImage;
    }

    public String getImage() {
        return image;
    }

    public String getImageMax() {
        return imageMax;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getSceneCount() {
        return sceneCount;
    }

    public String getResourceCount() {
        return resourceCount;
    }

    public int getFans() {
        return fans;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(int isShowText) {
        this.isShowText = isShowText;
    }

    public double getDistance() {
        return distance;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getTextImages() {
        return textImages;
    }

    public List<String> getAudioList() {
        return audioList;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public List<DiscoverInfoMoreBean> getInfo() {
        return info;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    /**
     * May be null when the item wraps no story.
     */
    public StoryDetailsBean getStory() {
        return story;
    }

    public boolean isVisibleFunctionLay() {
        return visibleFunctionLay;
    }

    public void setVisibleFunctionLay(boolean visibleFunctionLay) {
        this.visibleFunctionLay = visibleFunctionLay;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
