/*
 * Event payload holding one title string, assigned only by the constructor.
 */
package com.lansalia.huisheng.produce.event;

public class TitleHolder {
    private String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
