/*
 * Wraps a single int fixed by the constructor; it has no getter.
 */
package com.lansalia.huisheng.discover.value;

public class IntHolder {
    public IntHolder(int value) {
        this.value = value;
    }

    private int value;
}
