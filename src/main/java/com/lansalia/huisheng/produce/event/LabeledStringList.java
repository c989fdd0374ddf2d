/*
 * Event payload pairing a list of strings with a label.
 */
package com.lansalia.huisheng.produce.event;

import java.util.List;

public class LabeledStringList {
    private List<String> items;
    private String label;

    /**
     * Keeps the caller's list reference, so later changes to that list show through getItems. The
     * no-argument constructor leaves both items and label null.
     */
    public LabeledStringList(List<String> items, String label) {
        this.items = items;
        this.label = label;
    }

    public LabeledStringList() {
    }

    public String getLabel() {
        return label;
    }

    public List<String> getItems() {
        return items;
    }
}
