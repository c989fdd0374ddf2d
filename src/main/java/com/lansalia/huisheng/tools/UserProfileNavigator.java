/*
 * Opens a user's main page or their follow/fans list. Each call first posts an event on the
 * default EventBus, then starts the target activity with the given ids as string extras.
 */
package com.lansalia.huisheng.tools;

import android.content.Context;
import android.content.Intent;

import com.lansalia.huisheng.discover.UIA_V2.UserMainSelfUIA;
import com.lansalia.huisheng.discover.value.Stub;
import com.lansalia.huisheng.mine.UIA.UserFollowFansUIA;
import com.lansalia.huisheng.mine.event.FinishPageEvent;

import org.greenrobot.eventbus.EventBus;

public class UserProfileNavigator {

    public static void openUserMain(Context context, String userId) {
        // This event is posted before the new activity is started.
        EventBus.getDefault().post(new Stub());
        Intent intent = new Intent(context, UserMainSelfUIA.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void openUserFollowFans(Context context, String type, String otherUserId) {
        // A FinishPageEvent is posted before the list page opens.
        EventBus.getDefault().post(new FinishPageEvent());
        Intent intent = new Intent(context, UserFollowFansUIA.class);
        // The type value and otherUserId are passed under the keys "type" and "otherUserId".
        intent.putExtra("type", type);
        intent.putExtra("otherUserId", otherUserId);
        context.startActivity(intent);
    }

}
