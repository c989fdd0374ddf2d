package com.lansalia.huisheng.mine.callback;

/**
 * Selects a page of the works pager (0 released, 1 unreleased).
 */
public interface CurrentItemSelector {
    /**
     * Values other than 0 and 1 name no page of the pager.
     */
    void selectPage(int target);
}
