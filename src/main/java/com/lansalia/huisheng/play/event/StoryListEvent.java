/*
 * Carries a list of story detail beans to subscribers, read through getStories.
 */
package com.lansalia.huisheng.play.event;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;

import java.util.List;

/**
 * 传递故事列表事件
 */

public class StoryListEvent {
    private List<StoryDetailsBean> stories;

    public List<StoryDetailsBean> getStories() {
        return stories;
    }
}
