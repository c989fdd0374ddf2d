/*
 * Holds the data for one playback: three string lists for story images, text images and audio
 * addresses, plus a visibility flag. Each setter stores the list reference it is given, so a
 * caller that later changes that list also changes what the getter returns.
 */
package com.lansalia.huisheng.play.bean;

import java.util.List;

/**
 * 播放数据类
 */
public class PlayerDataBean {
    /**
     * Starts true, so a new bean reports text and pictures as shown until setVisibleTextPic(false)
     * is called.
     */
    private boolean isVisibleTextPic = true;//是否显示文字和图片
    private List<String> storyImage;
    private List<String> textImage;
    private List<String> audioUrl;


    public boolean isVisibleTextPic() {
        return isVisibleTextPic;
    }

    public void setVisibleTextPic(boolean visibleTextPic) {
        isVisibleTextPic = visibleTextPic;
    }

    public List<String> getStoryImage() {
        return storyImage;
    }

    public void setStoryImage(List<String> storyImage) {
        this.storyImage = storyImage;
    }

    public List<String> getTextImage() {
        return textImage;
    }

    public void setTextImage(List<String> textImage) {
        this.textImage = textImage;
    }

    public List<String> getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(List<String> audioUrl) {
        this.audioUrl = audioUrl;
    }
}
