package com.lansalia.huisheng.mine.event;

/**
 * Asks screens to close: posted after a phone or password reset and on logout.
 */
public class FinishActivityEvent {
}
