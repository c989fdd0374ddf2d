/*
 * Holds one comment: its author's id, nickname and avatar, the text, the time, and a reply count.
 * It also keeps the replies fetched so far and their paging. Only replyList, current, pages and
 * mainVisiable have setters, so these are the parts callers change after the bean is filled.
 */
package com.lansalia.huisheng.discover.bean;

import java.util.List;

/**
 * A comment with its replies, which are loaded page by page (current of pages).
 */
public class CommentListBean {
    private String id;
    private int userId;
    private String userNickName;
    private String userHead;
    private String content;
    private String createTime;
    /**
     * A field of its own, not worked out from replyList.
     */
    private int replyCount;
    private List<CommentReplyListBean> replyList;
    /**
     * Paging of the replies: current is the last page loaded, pages the total.
     */
    private int current;
    private int pages;
    /**
     * Has only a setter here; nothing in this class reads it.
     */
    private boolean mainVisiable;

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

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public List<CommentReplyListBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CommentReplyListBean> replyList) {
        this.replyList = replyList;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setMainVisiable(boolean mainVisiable) {
        this.mainVisiable = mainVisiable;
    }
}
