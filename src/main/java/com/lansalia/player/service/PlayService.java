/*
 * Hosts playback. onCreate initializes the notification controller, media session and player
 * manager in that order, each with the service as context. Binding returns a LocalBinder that
 * exposes no methods.
 */
package com.lansalia.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lansalia.player.notification.NotificationController;

public class PlayService extends Service {

    public PlayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationController.getInstance().init(this);
        MediaSessionManager.getInstance().init(this);
        PlayerManager.getInstance().init(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }


}
