/*
 * Carries the three lists the search page shows: hot terms and history entries, both as
 * DiscoverSearchHotBean, plus liked stories; it only stores and returns the references it is
 * given.
 */
package com.lansalia.huisheng.discover.bean;

import java.util.List;

public class DiscoverSearchBean {
    /**
     * Each list stays null until its setter is called.
     */
    private List<DiscoverSearchHotBean> hotBeans;
    private List<DiscoverSearchHotBean> historyBeans;
    private List<StoryDetailsBean> likeBeans;

    public List<DiscoverSearchHotBean> getHotBeans() {
        return hotBeans;
    }

    public void setHotBeans(List<DiscoverSearchHotBean> hotBeans) {
        this.hotBeans = hotBeans;
    }

    public List<DiscoverSearchHotBean> getHistoryBeans() {
        return historyBeans;
    }

    public void setHistoryBeans(List<DiscoverSearchHotBean> historyBeans) {
        this.historyBeans = historyBeans;
    }

    public List<StoryDetailsBean> getLikeBeans() {
        return likeBeans;
    }

    public void setLikeBeans(List<StoryDetailsBean> likeBeans) {
        this.likeBeans = likeBeans;
    }
}
