/*
 * Field-less event that carries no data beyond its type.
 */
package com.lansalia.huisheng.produce.event;

public class RecordEvent {

    public RecordEvent() {
        super();
    }
}
