package com.lansalia.huisheng.mine.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province in assets/city.json, with its cities. The picker shows getPickerViewText().
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * The picker shows provinces by this text, so it returns the province name unchanged.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
