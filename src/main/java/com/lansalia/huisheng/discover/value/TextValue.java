/*
 * Wraps one String fixed at construction and returns it unchanged.
 */
package com.lansalia.huisheng.discover.value;

public class TextValue {
    public TextValue(String text) {
        this.text = text;
    }

    private String text;

    public String getText() {
        return text;
    }
}
