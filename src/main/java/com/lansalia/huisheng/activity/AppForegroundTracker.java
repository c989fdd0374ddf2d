/*
 * Turns activity resume and pause callbacks into app-wide foreground and background events for
 * registered listeners. A pause does not report background at once: it posts a check 500 ms later,
 * and a resume within that window cancels it, so moving between two activities fires nothing. The
 * tracker is a lazily created singleton that registers itself with the Application on the first
 * getInstance call. Listeners sit in a copy-on-write list, and an exception from one is logged
 * without stopping the rest.
 */
package com.lansalia.huisheng.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static AppForegroundTracker instance;
    /**
     * Starts false, so the first resume after creation counts as a return from background and
     * fires onForeground.
     */
    private boolean isForeground = false;
    private Runnable pauseRunnable;
    /**
     * The delayed check re-reads this, so background is reported only if no resume came in
     * between.
     */
    private boolean isPaused = true;
    private Handler handler = new Handler();
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public interface ForegroundListener{
        void onForeground();
        void onBackground();
    }

    /**
     * Not synchronized; only the first call registers the callbacks, and later calls ignore their
     * argument.
     */
    public static AppForegroundTracker getInstance(Application application) {
        if (instance == null) {
            instance = new AppForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        // Read before isForeground is set, so onForeground fires only on the
        // background-to-foreground edge, not on every resume.
        boolean wasBackground = !isForeground;
        isForeground = true;
        if (pauseRunnable != null) {
            handler.removeCallbacks(pauseRunnable);
        }
        if (wasBackground) {
            Iterator<ForegroundListener> iterator = listeners.iterator();
            //从后台回到前台
            while (iterator.hasNext()) {
                ForegroundListener listener = iterator.next();
                try {
                    listener.onForeground();
                } catch (Exception e) {
                    LogUtils2.debugWithTag("AppForeground", "Listener threw exception!: " + e);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;
        if (pauseRunnable != null) {
            handler.removeCallbacks(pauseRunnable);
        }
        // The earlier pending check was removed above, so only the latest pause can report
        // background; e.g. a pause at 0 ms and a resume at 200 ms means nothing fires.
        handler.postDelayed(pauseRunnable = new Runnable() {
            @Override
            public void run() {
                if (isForeground && isPaused) {
                    isForeground = false;
                    Iterator<ForegroundListener> iterator = listeners.iterator();
                    //应用进入后台
                    while (iterator.hasNext()) {
                        ForegroundListener listener = iterator.next();
                        try {
                            listener.onBackground();
                        } catch (Exception e) {
                            LogUtils2.debugWithTag("AppForeground", "Listener threw exception!: " + e);
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
