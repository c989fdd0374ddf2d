/*
 * Pairs a context with a push notification message; the message is set once in the constructor and
 * read back through its getter.
 */
package com.lansalia.huisheng.jpush.payload;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;

public class PushRequest {

    private Context context;
    private NotificationMessage notificationMessage;

    public PushRequest(Context context, NotificationMessage notificationMessage){
        this.context = context;
        this.notificationMessage = notificationMessage;
    }

    public NotificationMessage getNotificationMessage() {
        return notificationMessage;
    }

}
