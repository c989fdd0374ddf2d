/*
 * Holds one album's fields behind getters only. With no setters, the values come from outside, and
 * any field left unset reads null.
 */
package com.lansalia.huisheng.mine.bean;

/**
 * A user's album (a story series).
 */
public class UserAlbumInfoBean {
    private String id;
    private String name;
    private String image;
    private String imageMax;
    private String remark;
    private String illustrator;
    /**
     * resourceCount is a String, so it must be parsed before it is used as a number.
     */
    private String resourceCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImageMax() {
        return imageMax;
    }

    public String getRemark() {
        return remark;
    }

    public String getIllustrator() {
        return illustrator;
    }

    public String getResourceCount() {
        return resourceCount;
    }
}
