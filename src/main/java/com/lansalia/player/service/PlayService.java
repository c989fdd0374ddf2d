package com.lansalia.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PlayService extends Service {

    public PlayService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, which exposes no methods.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }


}
