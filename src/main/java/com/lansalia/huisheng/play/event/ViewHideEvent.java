/*
 * Marker event with no data, posted by TimerHelper after its view timer applies the visibility.
 */
package com.lansalia.huisheng.play.event;

public class ViewHideEvent {
}
