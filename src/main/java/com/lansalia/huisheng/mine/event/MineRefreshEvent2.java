package com.lansalia.huisheng.mine.event;

/**
 * Asks the "mine" page to reload the user's profile.
 */
public class MineRefreshEvent2 {
}
