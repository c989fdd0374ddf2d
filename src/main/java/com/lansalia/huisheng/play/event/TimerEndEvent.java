/*
 * Marker event with no data, posted by TimerHelper when its event timer finishes.
 */
package com.lansalia.huisheng.play.event;

public class TimerEndEvent {
}
