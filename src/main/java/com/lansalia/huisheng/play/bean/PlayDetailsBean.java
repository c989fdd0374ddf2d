package com.lansalia.huisheng.play.bean;

import com.fenrotix.Axutil.bean.NetPageBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.bean.StoryLikeUserBean;

/**
 * What the play page loads: the story, a page of its comments and recommended stories.
 */
public class PlayDetailsBean {
    private StoryDetailsBean story;
    /**
     * Holds one page of comments, typed as StoryLikeUserBean items.
     */
    private NetPageBean<StoryLikeUserBean> comment;
    private NetPageBean<StoryDetailsBean> recommendStory;

    public StoryDetailsBean getStory() {
        return story;
    }

    /**
     * Returns the page object itself, not a copy.
     */
    public NetPageBean<StoryLikeUserBean> getComment() {
        return comment;
    }

    /**
     * Recommended stories use the same bean type as the story itself.
     */
    public NetPageBean<StoryDetailsBean> getRecommendStory() {
        return recommendStory;
    }
}
