/*
 * Event payload describing an index, whether it is selected, and optionally a total count.
 */
package com.lansalia.huisheng.produce.event;

public class RecordPositionState {
    private int index;
    private boolean selected;
    private int total;

    /**
     * This form leaves total at 0. The three-argument form takes total between index and selected,
     * so its argument order differs from the field order.
     */
    public RecordPositionState(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public RecordPositionState(int index, int total, boolean selected) {
        this.index = index;
        this.selected = selected;
        this.total = total;
    }


    public int getIndex() {
        return index;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getTotal() {
        return total;
    }
}
