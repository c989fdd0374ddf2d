/*
 * Event carrying an int status code and an optional message, which stays null when built with the
 * one-argument constructor.
 */
package com.lansalia.huisheng.play.event;

/**
 * 状态事件
 */

public class StatusEvent {
    private int code;
    private String message;
    /**
     * TYPE_DEFAULT, TYPE_FIRST and TYPE_SECOND hold 0, 1 and 2, values callers can pass as code.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    public StatusEvent(int code) {
        this.code = code;
    }

    public StatusEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
