/*
 * Event payload for a text string; nothing assigns it, so getText returns null for every instance.
 */
package com.lansalia.huisheng.produce.event;

public class TextHolder {
    private String text;

    public String getText() {
        return text;
    }
}
