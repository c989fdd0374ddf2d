/*
 * An empty class with only a no-argument constructor, so its instances carry no state.
 */
package com.lansalia.huisheng.tools.core;

public class Holder {
    public Holder() {
    }
}
