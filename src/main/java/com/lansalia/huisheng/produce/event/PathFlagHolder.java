/*
 * Event payload pairing a file path string with a boolean flag.
 */
package com.lansalia.huisheng.produce.event;

public class PathFlagHolder {

    private String path;
    private boolean flag;

    /**
     * Sets only the flag, so getPath returns null for instances built this way.
     */
    public PathFlagHolder(boolean flag) {
        this.flag = flag;
    }

    public PathFlagHolder(String path, boolean flag) {
        this.path = path;
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public boolean getFlag() {
        return flag;
    }
}
