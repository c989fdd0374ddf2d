/*
 * Event that carries one int index, fixed at construction and read through getIndex.
 */
package com.lansalia.huisheng.play.event;

/**
 * 索引event
 */

public class IndexEvent {
    public IndexEvent(int index) {
        this.index = index;
    }

    private int index;

    public int getIndex() {
        return index;
    }
}
