package com.lansalia.huisheng.discover.bean;

import java.io.Serializable;

/**
 * A story type, or a tab of a pager: id is the backend type id, typeId the tab's own id.
 */
public class DiscoverStoryTypesItemBean implements Serializable {
    private String id;
    /**
     * Has a setter only, for tabs built on the device; nothing in this class reads it back.
     */
    private String typeId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
