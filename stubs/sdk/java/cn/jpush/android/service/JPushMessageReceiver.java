// Stand-in for the JPush SDK's receiver of its callbacks (cn.jpush.android.service.JPushMessageReceiver). The SDK
// hands each callback to the app's subclass, declared in the manifest for the action
// cn.jpush.android.intent.RECEIVE_MESSAGE in the app's package category, as a broadcast. With no push server here,
// whoever plays it sends that broadcast: the NotificationMessage under "message", and under "callback" whether the
// notification "arrived" or was "opened".
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = (NotificationMessage) intent.getSerializableExtra("message");
        String callback = intent.getStringExtra("callback");
        // Other callbacks are dropped; the SDK also delivers custom messages and registration.
        if ("arrived".equals(callback)) {
            onNotifyMessageArrived(context, message);
        } else if ("opened".equals(callback)) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
