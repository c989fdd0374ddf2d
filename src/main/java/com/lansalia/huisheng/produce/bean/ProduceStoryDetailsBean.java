/*
 * Carries one source book's details as read-only fields. Nothing in this class sets them, so each
 * field is null until something outside fills it, and callers should check for null before use.
 */
package com.lansalia.huisheng.produce.bean;

import java.util.List;

/**
 * A source book's details: credits, pages and tags.
 */
public class ProduceStoryDetailsBean {
    private String storyName;
    private String author;
    private String illustrator;
    private String proofread;
    private String copyright;
    private String introduction;
    private String createTime;
    /**
     * Kept as text rather than a number, so it must be parsed before being used as a count.
     */
    private String sceneCount;
    private String rectImage;
    /**
     * Page pictures as strings, in list order; null rather than empty when never filled.
     */
    private List<String> images;
    /**
     * A second picture list beside images; nothing here ties its length or order to that of
     * images.
     */
    private List<String> textImages;
    /**
     * Tag strings for the book; may be null.
     */
    private List<String> typeList;

    public String getStoryName() {
        return storyName;
    }

    public String getAuthor() {
        return author;
    }

    public String getIllustrator() {
        return illustrator;
    }

    public String getProofread() {
        return proofread;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSceneCount() {
        return sceneCount;
    }

    public String getRectImage() {
        return rectImage;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getTextImages() {
        return textImages;
    }

    public List<String> getTypeList() {
        return typeList;
    }
}
