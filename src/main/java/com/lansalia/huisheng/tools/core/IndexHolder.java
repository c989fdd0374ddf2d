/*
 * Stores one private selected index that starts at -1 and has no accessors.
 */
package com.lansalia.huisheng.tools.core;

public class IndexHolder {
    private int selectedIndex = -1;

    public IndexHolder() {
    }

}
