package com.lansalia.huisheng.login.bean;

/**
 * A story type on the "guess what you like" page; click is whether the user picked it and
 * bgNum the index of its background.
 */
public class GuessUserLikeBean {
    private String typeId;
    private String name;
    /**
     * False until setClick is called.
     */
    private boolean click;
    /**
     * 0 until set; used as an index, so it must stay within the range of backgrounds.
     */
    private int bgNum;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getBgNum() {
        return bgNum;
    }

    public void setBgNum(int bgNum) {
        this.bgNum = bgNum;
    }
}
