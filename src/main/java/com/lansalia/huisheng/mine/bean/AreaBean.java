package com.lansalia.huisheng.mine.bean;

/**
 * A district of a city in assets/city.json.
 */
public class AreaBean {
    /**
     * There is no setter, so this holds only what reading city.json put here.
     */
    private String name;

    public String getName() {
        return name;
    }
}
