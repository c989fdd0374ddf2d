/*
 * Holds one selectable sound option: a title, an int png and a sound type code, plus a selection
 * flag. The flag starts false and changes only through setSelect.
 */
package com.lansalia.huisheng.produce.bean;

public class ProduceSoundTypeBean {
    private int png;
    private int soundType;
    private String title;
    private boolean isSelect = false;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPng() {
        return this.png;
    }

    public void setPng(int png) {
        this.png = png;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public int getSoundType() {
        return this.soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }
}
