package com.lansalia.huisheng.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lansalia.huisheng.jpush.payload.PushExtra;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives JPush's callbacks. A notification that arrives adds to the unread count and posts a
 * PushExtra, on which the mine page fetches the count again; one the user opens goes to
 * NotificationRouter.
 */
public class JPushHuiShengReceiver extends JPushMessageReceiver {

    // 未读消息数
    public static int unreadCount = 0;

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // A static count held in memory only: a new process starts it again at 0.
        unreadCount++;
        // Posted for every arriving notification, whatever it holds.
        EventBus.getDefault().post(new PushExtra());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        NotificationRouter.handleNotification(context, message);
    }
}
