/*
 * Event that carries one int count, fixed at construction and read through getCount.
 */
package com.lansalia.huisheng.play.event;

/**
 * 传递计数事件
 */

public class CountEvent {
    public CountEvent(int count) {
        this.count = count;
    }

    private int count;

    public int getCount() {
        return count;
    }
}
