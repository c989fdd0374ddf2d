package com.lansalia.huisheng.discover.bean;

import java.util.List;

/**
 * A group of story types, for example all the types under one heading.
 */
public class DiscoverStoryTypesBean {
    /**
     * Heading of the group; the types under it are in storyCategoryTypes.
     */
    private String name;
    private List<DiscoverStoryTypesItemBean> storyCategoryTypes;

    public String getName() {
        return name;
    }

    public List<DiscoverStoryTypesItemBean> getStoryCategoryTypes() {
        return storyCategoryTypes;
    }
}
