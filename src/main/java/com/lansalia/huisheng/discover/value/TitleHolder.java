/*
 * Wraps one title String set by the constructor, readable through getTitle.
 */
package com.lansalia.huisheng.discover.value;

// 标题
public class TitleHolder {
    public TitleHolder(String title) {
        this.title = title;
    }

    private String title;

    public String getTitle() {
        return title;
    }
}
