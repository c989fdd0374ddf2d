package com.lansalia.huisheng.mine.bean;

import java.util.List;

/**
 * A province in assets/city.json, with its cities. The picker shows getPickerViewText().
 */
public class JsonBean {
    private String name;
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    public String getPickerViewText() {
        return name;
    }
}
