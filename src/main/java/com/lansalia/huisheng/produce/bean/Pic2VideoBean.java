/*
 * Serializable holder for picture-to-video output settings: output path, width and height,
 * watermark file path and image, and a folder name. It only stores and returns these values; any
 * use of them happens elsewhere. Each field is a String or an int, so the object can be serialized
 * as a whole.
 */
package com.lansalia.huisheng.produce.bean;

import java.io.Serializable;

public class Pic2VideoBean implements Serializable {
    private String deleteFolder;
    private String outFilePath;
    private int videoHeight;
    /**
     * The width field and its accessors are spelled "With"; callers must use getVideoWith and
     * setVideoWith.
     */
    private int videoWith;
    private String waterMarkFilePath;
    private String waterMarkImg;

    public String getOutFilePath() {
        return this.outFilePath;
    }

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }

    public int getVideoWith() {
        return this.videoWith;
    }

    public void setVideoWith(int videoWith) {
        this.videoWith = videoWith;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getDeleteFolder() {
        return this.deleteFolder;
    }

    public void setDeleteFolder(String deleteFolder) {
        this.deleteFolder = deleteFolder;
    }

    public String getWaterMarkFilePath() {
        return this.waterMarkFilePath;
    }

    public void setWaterMarkFilePath(String waterMarkFilePath) {
        this.waterMarkFilePath = waterMarkFilePath;
    }

    public String getWaterMarkImg() {
        return this.waterMarkImg;
    }

    public void setWaterMarkImg(String waterMarkImg) {
        this.waterMarkImg = waterMarkImg;
    }
}
