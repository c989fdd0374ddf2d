/*
 * A bound service with no binding interface: onBind returns null, so bind requests get no binder.
 */
package com.lansalia.huisheng.record;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FmodSoundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
