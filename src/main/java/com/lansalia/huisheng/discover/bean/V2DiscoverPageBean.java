package com.lansalia.huisheng.discover.bean;

import java.util.List;

/**
 * One section of the discover home page. orders is the section's layout type.
 */
public class V2DiscoverPageBean {
    /**
     * Layout type of the section; 0 unless filled in.
     */
    private int orders;
    private String titleName;
    private String titleIco;
    /**
     * Stories of the section; null unless filled in.
     */
    private List<StoryDetailsBean> data;

    public int getOrders() {
        return orders;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleIco() {
        return titleIco;
    }

    public List<StoryDetailsBean> getData() {
        return data;
    }
}
