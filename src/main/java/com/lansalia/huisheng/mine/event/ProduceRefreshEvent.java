package com.lansalia.huisheng.mine.event;

/**
 * Asks the works lists to reload.
 */
public class ProduceRefreshEvent {
}
