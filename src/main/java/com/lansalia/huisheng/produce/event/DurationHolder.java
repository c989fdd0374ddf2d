/*
 * Event payload carrying one int duration, assigned only by the constructor and read through
 * getDuration.
 */
package com.lansalia.huisheng.produce.event;

public class DurationHolder {
    private int duration;

    public DurationHolder(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
