package com.lansalia.huisheng.discover.bean;

import java.io.Serializable;

/**
 * One line of a story's "more" tab (time, copyright, illustrator).
 */
public class DiscoverInfoMoreBean implements Serializable {
    /**
     * The line's text as sent; Serializable so it can travel inside a StoryDetailsBean extra.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
