/*
 * Holds an int pushType, an int reminders value and a String target with plain getters and
 * setters, no validation, and Java's zero and null as defaults.
 */
package com.lansalia.huisheng.discover.bean;

public class JPushBean {
    private int pushType;
    private int reminders;
    private String target;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getReminders() {
        return reminders;
    }

    public void setReminders(int reminders) {
        this.reminders = reminders;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
