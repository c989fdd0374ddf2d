/*
 * Event payload bundling a name, a path, a list of RecordDealBean records and an int count. The
 * one constructor sets all four together, and getters expose them.
 */
package com.lansalia.huisheng.produce.event;

import com.lansalia.huisheng.produce.bean.RecordDealBean;

import java.util.List;

public class RecordTask {

    private String name;
    private String path;
    private List<RecordDealBean> records;
    private int count;

    /**
     * The records list is kept by reference, and count is stored as given, with no check that it
     * matches records.size().
     */
    public RecordTask(String name, String path, List<RecordDealBean> records, int count) {
        this.name = name;
        this.path = path;
        this.records = records;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<RecordDealBean> getRecords() {
        return records;
    }

    public int getCount() {
        return count;
    }
}
