package com.lansalia.huisheng.mine.event;

/**
 * Asks an open follow/fans list to close before a new one opens.
 */
public class FinishPageEvent {
}
