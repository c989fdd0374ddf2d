/*
 * Empty class with no fields, usable only as an event type.
 */
package com.lansalia.huisheng.login.event;

public class LoginEvent {

}
