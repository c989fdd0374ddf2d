/*
 * Holds one background track's fields for a music list. Apart from name, musicUrl, isLike and the
 * two flags, every field has only a getter, so it keeps its default until something outside this
 * class fills it.
 */
package com.lansalia.huisheng.produce.bean;

/**
 * A background music track. The page's own "none" entry is made with the no-argument
 * constructor; showUseBtn and showUseText are list state.
 */
public class MusicSelectBean {
    /**
     * Stays 0 in the entry made with the no-argument constructor, since nothing here sets it.
     */
    private int musicId;
    private String name;
    private String author;
    private String length;
    private String musicUrl;
    /**
     * Stored as an int, not a boolean, and no range is checked here, so callers decide which
     * values mean liked.
     */
    private int isLike;
    /**
     * Defaults to false, so a new entry shows neither the use button nor the use text until set.
     */
    private boolean showUseBtn;
    private boolean showUseText;

    public int getMusicId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public String getLength() {
        return length;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public boolean isShowUseBtn() {
        return showUseBtn;
    }

    public void setShowUseBtn(boolean showUseBtn) {
        this.showUseBtn = showUseBtn;
    }

    public void setShowUseText(boolean showUseText) {
        this.showUseText = showUseText;
    }
}
