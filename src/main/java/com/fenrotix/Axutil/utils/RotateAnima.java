/*
 * Builds a fresh rotation animation on each call, for spinner views.
 */
package com.fenrotix.Axutil.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnima {

    ///绕中心一直匀速旋转的加载动画
    public static Animation initAnima() {
        // RELATIVE_TO_SELF with 0.5f on both axes sets the pivot at the view's own centre,
        // whatever its size.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full 360 degree turn takes 1000 ms, repeated without end.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed steady, so there is no slowdown where one turn
        // joins the next.
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
