/*
 * Event payload wrapping a list of RecordDealBean records.
 */
package com.lansalia.huisheng.produce.event;

import com.lansalia.huisheng.produce.bean.RecordDealBean;

import java.util.List;

public class RecordDealList {
    private List<RecordDealBean> records;

    /**
     * This form leaves records null, so getRecords can return null. The other constructor keeps
     * the caller's list itself.
     */
    public RecordDealList() {
    }

    public RecordDealList(List<RecordDealBean> records) {
        this.records = records;
    }

    public List<RecordDealBean> getRecords() {
        return records;
    }
}
