// Stand-in for the JPush SDK's service base class (cn.jpush.android.service.JCommonService). With
// no push connection to keep, binding gives nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
