/*
 * Event payload carrying either an enabled flag or a size.
 */
package com.lansalia.huisheng.produce.event;

public class EnabledSizeState {
    private boolean enabled;
    private int size;

    /**
     * Each constructor sets one field only, and the other keeps its default: new
     * EnabledSizeState(5) reports enabled false, and new EnabledSizeState(true) reports size 0.
     */
    public EnabledSizeState(int size) {
        this.size = size;
    }

    public EnabledSizeState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getSize() {
        return size;
    }
}
