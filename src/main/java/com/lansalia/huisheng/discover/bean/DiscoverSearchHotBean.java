package com.lansalia.huisheng.discover.bean;

/**
 * A hot or history search term and the type it belongs to.
 */
public class DiscoverSearchHotBean {
    private String name;
    /**
     * Set by the backend; history entries built on the device set only name and leave this null.
     */
    private String typeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }
}
