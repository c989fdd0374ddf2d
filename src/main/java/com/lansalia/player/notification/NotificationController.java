/*
 * Builds and posts the playback notification for the service. It is a lazily created singleton,
 * and init must be given the service before any other call. startForeground posts the notification
 * as the service's foreground notification. updateNotification drops foreground status, keeps the
 * notification on screen, and reposts it under the same id so it replaces that entry. Tapping the
 * notification opens the play detail screen.
 */
package com.lansalia.player.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.player.service.PlayService;

public class NotificationController {

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM creates the single
     * instance lazily and exactly once.
     */
    private static class NotificationControllerHolder {
        private static NotificationController instance = new NotificationController();
    }

    public static NotificationController getInstance() {
        return NotificationControllerHolder.instance;
    }

    private NotificationController() {
    }

    private NotificationManager notificationManager;
    private PlayService service;

    public void init(PlayService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void startForeground(StoryDetailsBean StoryDetailsBean) {
        if (StoryDetailsBean == null) {
            return;
        }
        // Id 273 is shared with updateNotification, so both calls update one notification entry
        // instead of adding a second.
        service.startForeground(273, buildNotification(service, StoryDetailsBean, true));
    }

    public void updateNotification(StoryDetailsBean StoryDetailsBean) {
        if (StoryDetailsBean == null) {
            return;
        }
        // Passing false ends foreground status but leaves the notification posted, so the notify
        // below replaces it instead of it disappearing.
        service.stopForeground(false);
        notificationManager.notify(273, buildNotification(service, StoryDetailsBean, false));
    }

    private Notification buildNotification(Context context, StoryDetailsBean StoryDetailsBean, boolean playing) {

        Intent intent = new Intent(context, PlayDetailUIA.class);
        intent.putExtra("com.lansalia.huisheng", true);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from outside an activity context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing detail screen instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse one PendingIntent and
        // overwrite its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContent(buildRemoteViews(context, StoryDetailsBean, playing))
                .build();
    }

    private RemoteViews buildRemoteViews(Context context, StoryDetailsBean StoryDetailsBean, boolean playing) {
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification);

        return notificationView;
    }

}
