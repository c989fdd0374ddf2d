package com.lansalia.huisheng.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansalia.huisheng.jpush.payload.PushExtra;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the push broadcasts. A notification that arrives adds to the unread count and posts a
 * PushExtra, on which the mine page fetches the count again.
 */
public class JPushHuiShengReceiver extends BroadcastReceiver {

    // 极光推送的“收到通知”广播
    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    // 未读消息数
    public static int unreadCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            unreadCount++;
            EventBus.getDefault().post(new PushExtra());
        }
    }
}
