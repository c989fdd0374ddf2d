/*
 * Event payload holding one int code, which only the constructor assigns.
 */
package com.lansalia.huisheng.produce.event;

public class CodeHolder {
    private int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
