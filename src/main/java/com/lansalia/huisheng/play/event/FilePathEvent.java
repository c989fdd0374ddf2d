/*
 * Event carrying one file path; BitmapUtils posts it with a thumbnail's local path.
 */
package com.lansalia.huisheng.play.event;

/**
 * 传递文件路径事件
 */

public class FilePathEvent {
    private String path;

    public FilePathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
