/*
 * Keeps a process-wide list of activities so a group of screens can be finished together. Screens
 * join through addActivity or push; the first join also registers an application lifecycle
 * listener that drops each screen from the list when it is destroyed. finishActivity closes the
 * screens of one exact class, while finishAll and exitApp close every collected screen and empty
 * the list.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screens of a flow, collected in onCreate so the flow can be closed at once (after publishing,
 * after a password reset, on exit).
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Set once the lifecycle listener is in place, so later joins do not register it again.
     */
    private boolean callbacksRegistered;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!callbacksRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) {
                    // This fires for every activity of the app. For one that was never added,
                    // remove finds nothing and does nothing.
                    activities.remove(a);
                }
            });
            callbacksRegistered = true;
        }
        activities.add(activity);
    }

    public void push(Activity activity) {
        addActivity(activity);
    }

    // 关闭某一类的界面
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // The class must match exactly, so a subclass of cls is left open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                // Removing through the iterator keeps the loop valid; calling activities.remove
                // here would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    // 关闭收集的所有界面
    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void exitApp(Context context) {
        finishAll();
    }
}
