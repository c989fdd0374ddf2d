/*
 * Runs four independent one-shot countdowns, each held in its own static field, so at most one of
 * each kind exists at a time. A start call does nothing while its field is set. On finish, the
 * timer performs its action, such as hiding a view or posting an event on the default EventBus,
 * and clears its field. The onTick callbacks fire every second and do nothing.
 */
package com.lansalia.huisheng.play.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.event.HideFunctionEvent;
import com.lansalia.huisheng.play.event.TimerEndEvent;
import com.lansalia.huisheng.play.event.ViewHideEvent;

import org.greenrobot.eventbus.EventBus;

public class TimerHelper {

    private static CountDownTimer hideTimer;
    private static CountDownTimer visibilityTimer;
    private static CountDownTimer eventTimer;
    private static CountDownTimer viewTimer;

    //开启隐藏定时器
    public static void startHideTimer(long time, final LinearLayout layout) {
        // A second start while this timer is pending is ignored, so the earlier time and layout
        // win.
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    layout.setVisibility(View.GONE);
                    hideTimer = null;
                }
            };
            hideTimer.start();
        }
    }

    //开启事件定时器
    public static void startVisibilityTimer(long time, final StoryDetailsBean bean) {
        if (visibilityTimer == null) {
            visibilityTimer = new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // The bean is updated before HideFunctionEvent is posted.
                    bean.setVisibleFunctionLay(false);
                    EventBus.getDefault().post(new HideFunctionEvent());
                    visibilityTimer = null;
                }
            };
            visibilityTimer.start();
        }
    }

    public static void startEventTimer(long time) {
        if (eventTimer == null) {
            eventTimer = new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    EventBus.getDefault().post(new TimerEndEvent());
                    eventTimer = null;
                }
            };
            eventTimer.start();
        }
    }

    public static void startViewTimer(long time, final View view, final int visibilitys) {
        if (viewTimer == null) {
            viewTimer = new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    view.setVisibility(visibilitys);
                    EventBus.getDefault().post(new ViewHideEvent());
                    viewTimer = null;
                }
            };
            viewTimer.start();
        }
    }

    //取消隐藏定时器
    public static CountDownTimer cancelHideTimer(long time, LinearLayout layout) {
        // With no timer pending, one is started with the given arguments and cancelled at once, so
        // a non-null timer is always returned. The field keeps the cancelled timer, so later
        // startHideTimer calls return without starting until it is cleared; the returned timer can
        // be restarted with start().
        if (hideTimer == null) {
            startHideTimer(time, layout);
        }
        hideTimer.cancel();
        return hideTimer;
    }

    //取消事件定时器
    public static CountDownTimer cancelVisibilityTimer(long time, StoryDetailsBean bean) {
        // Same rule as cancelHideTimer: a cancelled timer stays in visibilityTimer and blocks
        // startVisibilityTimer.
        if (visibilityTimer == null) {
            startVisibilityTimer(time, bean);
        }
        visibilityTimer.cancel();
        return visibilityTimer;
    }

    public static CountDownTimer cancelEventTimer(long time) {
        // Same rule as cancelHideTimer: a cancelled timer stays in eventTimer and blocks
        // startEventTimer.
        if (eventTimer == null) {
            startEventTimer(time);
        }
        eventTimer.cancel();
        return eventTimer;
    }

    //取消视图定时器
    public static CountDownTimer cancelViewTimer(long time, View view, int visibility) {
        // Same rule as cancelHideTimer: a cancelled timer stays in viewTimer and blocks
        // startViewTimer.
        if (viewTimer == null) {
            startViewTimer(time, view, visibility);
        }
        viewTimer.cancel();
        return viewTimer;
    }
}
