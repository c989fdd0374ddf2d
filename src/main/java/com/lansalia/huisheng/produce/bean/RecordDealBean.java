/*
 * Serializable holder for one recording job: the raw pcm path, the mp4 and result mp3 paths, a
 * sound type code, a page count and a background-music flag. It only stores values; ints default
 * to 0 and the flag to false until they are set.
 */
package com.lansalia.huisheng.produce.bean;

import java.io.Serializable;

public class RecordDealBean implements Serializable {
    private String mp4;
    private String pcmPath;
    private int pageSize;
    private String resultMp3;
    private int soundType;
    private boolean isBgMusic;

    public String getPcmPath() {
        return pcmPath;
    }

    public void setPcmPath(String pcmPath) {
        this.pcmPath = pcmPath;
    }

    public String getResultMp3() {
        return resultMp3;
    }

    /**
     * The parameter is named encodeMp3Path, but it is stored in resultMp3 and returned by
     * getResultMp3.
     */
    public void setResultMp3(String encodeMp3Path) {
        this.resultMp3 = encodeMp3Path;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }

    public String getMp4() {
        return this.mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isBgMusic() {
        return this.isBgMusic;
    }

    public void setBgMusic(boolean bgMusic) {
        this.isBgMusic = bgMusic;
    }
}
