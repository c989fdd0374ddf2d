/*
 * Holds one message's fields behind getters only. The class has no setters and no constructor with
 * arguments, so its values must be filled from outside. Any field left unset reads as null, or as
 * 0 for the int fields.
 */
package com.lansalia.huisheng.mine.bean;

/**
 * A message: a comment on one of the user's stories or a system message. isRead "0" is unread.
 */
public class MessageBean {
    private String storyId;
    private String messageId;
    private int userId;
    private String userNickName;
    private String userHead;
    private String storyName;
    private String rectImage;
    private String moodText;
    private String title;
    private String content;
    private String createTime;
    private String commentTime;
    /**
     * An int, unlike most fields here, so a missing count reads as 0 rather than null.
     */
    private int commentCount;
    private int isFollow;
    /**
     * isRead is a String, so a check for unread must use equals("0"); == on strings compares
     * references.
     */
    private String isRead;

    public String getStoryId() {
        return storyId;
    }

    public String getMessageId() {
        return messageId;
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

    public String getStoryName() {
        return storyName;
    }

    public String getRectImage() {
        return rectImage;
    }

    public String getMoodText() {
        return moodText;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getIsRead() {
        return isRead;
    }
}
