/*
 * Event that carries one boolean flag, fixed at construction and read through getFlag.
 */
package com.lansalia.huisheng.play.event;

/**
 * 传递标记事件
 */

public class FlagEvent {
    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    private boolean flag;

    public boolean getFlag() {
        return flag;
    }
}
