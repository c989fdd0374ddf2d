package com.lansalia.huisheng.mine.event;

/**
 * Posted on logout: the tab screen closes, leaving the login screen that the settings screen starts.
 */
public class FinishActEvent {
}
