/*
 * Contract for producing the animators that play on a given view.
 */
package com.github.library.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Animator Factory
 */
public interface ViewAnimatorFactory {
    Animator[] createAnimators(View view);
}
