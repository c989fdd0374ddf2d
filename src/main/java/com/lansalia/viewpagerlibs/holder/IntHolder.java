/*
 * Wraps one int, set once through the constructor.
 */
package com.lansalia.viewpagerlibs.holder;

public class IntHolder {
    private int value;

    public IntHolder(int value){
        this.value = value;
    }

}
