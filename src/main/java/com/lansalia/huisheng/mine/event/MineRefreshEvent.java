package com.lansalia.huisheng.mine.event;

/**
 * Asks the works pages to reload and to show the tab at index (0 released, 1 unreleased).
 */
public class MineRefreshEvent {
    /**
     * refresh is stored but has no getter, so receivers cannot read it.
     */
    private boolean refresh;
    private int index;

    public MineRefreshEvent(boolean refresh, int index) {
        this.refresh = refresh;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
