// Stand-in for the JPush SDK's notification data (cn.jpush.android.api.NotificationMessage).
package cn.jpush.android.api;

public class NotificationMessage {

    /** The extras sent with the notification, as JSON text. */
    public String notificationExtras;
}
