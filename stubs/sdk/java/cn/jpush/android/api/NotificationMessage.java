// Stand-in for the JPush SDK's notification data (cn.jpush.android.api.NotificationMessage).
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Only the extras exist here; the SDK's class also carries title and content.
 */
public class NotificationMessage implements Serializable {

    /** The extras sent with the notification, as JSON text. */
    public String notificationExtras;
}
