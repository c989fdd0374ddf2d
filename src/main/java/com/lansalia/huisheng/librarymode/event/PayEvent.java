/*
 * Event object carrying a payment parameter string; the no-argument constructor leaves it null.
 */
package com.lansalia.huisheng.librarymode.event;

public class PayEvent {
    private String payParam;

    public PayEvent() {
    }

    public PayEvent(String payParam) {
        this.payParam = payParam;
    }

    public String getPayParam() {
        return payParam;
    }
}
