package com.lansalia.huisheng.mine.event;

/**
 * Asks the account screens to close: posted after a phone or password reset.
 */
public class FinishActivityEvent {
}
