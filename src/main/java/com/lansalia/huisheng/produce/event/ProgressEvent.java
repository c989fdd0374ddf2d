/*
 * Field-less event whose type alone is the signal to subscribers.
 */
package com.lansalia.huisheng.produce.event;

public class ProgressEvent {

    public ProgressEvent() {
    }
}
