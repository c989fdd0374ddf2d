package com.lansalia.huisheng.discover.bean;

/**
 * A comment or reply on a story. isComment "1" marks a comment, anything else a reply;
 * toUserNickName is empty for a comment.
 */
public class StoryLikeUserBean {
    private String id;
    private String userId;
    private String userNickName;
    private String userHead;
    private String toUserNickName;
    private String content;
    private String createTime;
    /**
     * Text, not a boolean: only exactly "1" marks a comment, so null or "01" counts as a reply.
     */
    private String isComment;

    public String getId() {
        return id;
    }

    public String getUserId() {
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

    public String getIsComment() {
        return isComment;
    }
}
