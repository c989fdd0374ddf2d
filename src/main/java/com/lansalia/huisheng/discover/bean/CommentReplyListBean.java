/*
 * Holds one reply to a comment: its author's id, nickname and avatar, the nickname of the user it
 * answers, the text and the time. It has getters only, so the fields are set from outside this
 * class.
 */
package com.lansalia.huisheng.discover.bean;

/**
 * A reply to a comment.
 */
public class CommentReplyListBean {
    private String id;
    private int userId;
    private String userNickName;
    private String userHead;
    /**
     * The nickname of the user this reply answers, stored beside the author's own.
     */
    private String toUserNickName;
    private String content;
    private String createTime;

    public String getId() {
        return id;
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

    public String getToUserNickName() {
        return toUserNickName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
