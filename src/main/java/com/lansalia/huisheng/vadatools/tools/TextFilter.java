package com.lansalia.huisheng.vadatools.tools;

/**
 * Filters typed text down to the characters a nickname may hold.
 */
public class TextFilter {

    // 昵称只允许中文、字母和数字
    public static String filterInput(String input) {
        // Null gives an empty string; spaces, punctuation and other scripts are dropped.
        return input == null ? "" : input.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
    }
}
