/*
 * Marker event with no data; its type alone is the message.
 */
package com.lansalia.huisheng.play.event;

public class ResumeEvent {
}
