package com.lansalia.huisheng.discover.event;

/**
 * Tells the pages which main tab is now shown.
 */
public class FragmentSwitchEvent {
    private int index;

    /**
     * index is the tab now shown; the event cannot be changed afterwards.
     */
    public FragmentSwitchEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
