/*
 * Data-free event that ResetPassWordUIA posts after a successful password reset when pwTag is 0.
 */
package com.lansalia.huisheng.login.event;

public class ResetPasswordDoneEvent {

    public ResetPasswordDoneEvent() {
    }
}
