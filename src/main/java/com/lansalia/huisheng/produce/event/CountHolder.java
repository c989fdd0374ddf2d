/*
 * Event payload for an int count; with no constructor argument or setter, getCount returns 0 for
 * every instance.
 */
package com.lansalia.huisheng.produce.event;

public class CountHolder {
    private int count;

    public int getCount() {
        return count;
    }
}
