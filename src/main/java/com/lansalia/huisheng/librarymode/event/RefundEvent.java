/*
 * Event object carrying the order id of a refund request, set only at construction.
 */
package com.lansalia.huisheng.librarymode.event;

public class RefundEvent {
    private String orderId;

    public RefundEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
