/*
 * An empty event type with no fields or behaviour of its own.
 */
package com.lansalia.huisheng.play.event;

public class BaseEvent {
}
