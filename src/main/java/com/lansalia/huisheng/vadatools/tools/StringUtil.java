package com.lansalia.huisheng.vadatools.tools;

/**
 * Text helpers for display.
 */
public class StringUtil {

    /**
     * The user's area is stored as "省,市,区"; it is shown joined ("省市区").
     */
    public static String formatArea(String area) {
        // Null gives an empty string; every comma is removed, not only the first.
        return area == null ? "" : area.replace(",", "");
    }
}
