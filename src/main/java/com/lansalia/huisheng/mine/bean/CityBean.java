package com.lansalia.huisheng.mine.bean;

import java.util.List;

/**
 * A city of a province in assets/city.json, with its districts.
 */
public class CityBean {
    private String name;
    private List<AreaBean> arealist;

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, so changing it changes this city.
     */
    public List<AreaBean> getArealist() {
        return arealist;
    }
}
