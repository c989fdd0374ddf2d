package com.lansalia.huisheng.discover.bean;

import com.fenrotix.Axutil.bean.NetPageBean;

import java.util.List;

/**
 * A story's comment page: the story, a page of comments and the users who liked it.
 */
public class StoryCommentBean {
    /**
     * Comments arrive one page at a time; likes arrive as one whole list with no paging.
     */
    private NetPageBean<StoryLikeUserBean> comment;
    private List<StoryLikeUserBean> like;
    private StoryDetailsBean story;

    public NetPageBean<StoryLikeUserBean> getComment() {
        return comment;
    }

    public List<StoryLikeUserBean> getLike() {
        return like;
    }

    public StoryDetailsBean getStory() {
        return story;
    }
}
