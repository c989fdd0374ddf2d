package com.lansalia.huisheng.produce.bean;

/**
 * A tag tab on the produce page and whether it is selected.
 */
public class TabSelectBean {
    private String title;
    /**
     * A tab starts with click false, so it is unselected until setClick(true).
     */
    private boolean click;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
