/*
 * Opens a screen for a push notification based on the JSON in its extras. pushType 0 opens
 * PlayDetailUIA with target as the story sid. pushType 1 opens ProduceStoryDetailsUIA with target
 * parsed as an integer resource id. Any other type opens nothing, and malformed JSON or a missing
 * key is caught and only printed.
 */
package com.lansalia.huisheng.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRouter {

    public static void handleNotification(Context context, NotificationMessage notificationMessage) {

        String extras = notificationMessage.notificationExtras;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extras);
            int pushType = jsonObject.getInt("pushType");
            String target = jsonObject.getString("target");
            if (pushType == 0){
                //播放音频
                Intent intent = new Intent(context, PlayDetailUIA.class);
                StoryDetailsBean bean = new StoryDetailsBean();
                bean.setSid(target);
                intent.putExtra("bean",bean);
                // Needed because context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (pushType == 1){
                //简介
                Intent intent = new Intent(context, ProduceStoryDetailsUIA.class);
                StoryDetailsBean bean = new StoryDetailsBean();
                // For extras {"pushType":1,"target":"42"} this sets resource id 42.
                bean.setResourceId(Integer.parseInt(target));
                intent.putExtra("storyBean",bean);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
