/*
 * Starts app-wide services when the process starts: push, device utilities, a Baidu location
 * service and map SDK, foreground tracking, the xUtils layer and one shared Tencent instance. The
 * app registers itself as the foreground listener. On each switch it records the state in
 * RequestKeys.isInBackground and posts an event on the default EventBus: a Sentinel when the app
 * comes to the foreground, a Placeholder when it goes to the background.
 */
package com.lansalia.huisheng.base.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.service.LocationService;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.tencent.tauth.Tencent;
import com.lansalia.huisheng.activity.AppForegroundTracker;
import com.lansalia.huisheng.discover.value.Placeholder;
import com.lansalia.huisheng.discover.value.Sentinel;
import com.lansalia.huisheng.vadatools.core.VadaToolsInitializer;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;

import dev.DevUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class BaseApp extends Application implements AppForegroundTracker.ForegroundListener {
    public static Tencent tencent;
    private static BaseApp instance;
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        DevUtils.init(this);
        this.locationService = new LocationService(this.getApplicationContext());
        SDKInitializer.initialize(this);
        // Until this assignment getInstance returns null, so the initializers called above cannot
        // rely on it.
        instance = this;
        AppForegroundTracker.getInstance((Application) this).addListener((AppForegroundTracker.ForegroundListener) this);
        Utils.init(this);
        VadaToolsInitializer.getInstance().init(this);
        initXUtils();
        Utils.init(this);
        initTencent();
    }

    private void initXUtils() {
        x.Ext.init(this);
    }

    public static BaseApp getInstance() {
        return instance;
    }

    private void initTencent() {
        // The field is static, so the instance is created once per process and kept on later
        // calls.
        if(tencent == null) {
            tencent = Tencent.createInstance(RequestKeys.TENCENT_APP_ID, this.getApplicationContext());
        }

    }

    @Override
    public void onForeground() {
        RequestKeys.isInBackground = false;
        EventBus.getDefault().post(new Sentinel());
    }

    @Override
    public void onBackground() {
        RequestKeys.isInBackground = true;
        EventBus.getDefault().post(new Placeholder());
    }
}
