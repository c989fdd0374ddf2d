/*
 * Holds one shared static int counter, starting at zero, readable and writable from anywhere.
 */
package com.lansalia.huisheng.librarymode.event;

public class Counter {
    public static int count = 0;
}
