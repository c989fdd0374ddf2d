/*
 * One page of a paged list plus its paging counters; no constructor or setter assigns the fields,
 * so only reflective parsing such as Gson fills them.
 */
package com.fenrotix.Axutil.bean;

import java.util.List;

/**
 * 分页数据 {records, pages, current, total}
 */
public class NetPageBean<T> {

    private List<T> records;
    private int pages;
    private int current;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
