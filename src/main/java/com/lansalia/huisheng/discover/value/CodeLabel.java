/*
 * Immutable pairing of an int code with a String label, both fixed by the constructor.
 */
package com.lansalia.huisheng.discover.value;

public class CodeLabel {
    private int code;
    private String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
