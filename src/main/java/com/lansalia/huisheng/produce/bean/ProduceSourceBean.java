package com.lansalia.huisheng.produce.bean;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of source books on the produce page: its types and its books.
 */
public class ProduceSourceBean implements Serializable {
    private String id;
    private String name;
    /**
     * Being Serializable, this bean can be written only if StoryDetailsBean is serializable too.
     * Either list may be null when unset.
     */
    private List<StoryDetailsBean> storyCategoryTypes;
    private List<StoryDetailsBean> storyResources;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Both getters hand back the stored lists themselves, so changes made through them change this
     * bean.
     */
    public List<StoryDetailsBean> getStoryCategoryTypes() {
        return storyCategoryTypes;
    }

    public List<StoryDetailsBean> getStoryResources() {
        return storyResources;
    }
}
