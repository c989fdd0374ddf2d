/*
 * Serializable holder for one story page: a picture path, a text image, an audio URL and a flag
 * for whether the text is shown. It only stores values; a new instance has null strings and the
 * flag set to false.
 */
package com.lansalia.huisheng.produce.bean;

import java.io.Serializable;

public class ProduceStoryPicBean implements Serializable {
    private String audioUrl;
    private boolean isShowText;
    private String picImg;
    private String textImg;

    public boolean isShowText() {
        return this.isShowText;
    }

    public void setShowText(boolean showText) {
        this.isShowText = showText;
    }

    public String getTextImg() {
        return this.textImg;
    }

    public void setTextImg(String textImg) {
        this.textImg = textImg;
    }

    public String getPicImg() {
        return this.picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
