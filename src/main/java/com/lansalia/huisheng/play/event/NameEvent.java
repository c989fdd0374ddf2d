/*
 * Event that carries one name string, fixed at construction and read through getName.
 */
package com.lansalia.huisheng.play.event;

/**
 * 传递名字的事件
 */

public class NameEvent {
    public NameEvent(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }
}
