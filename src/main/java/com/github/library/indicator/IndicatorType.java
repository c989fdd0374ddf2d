package com.github.library.indicator;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What Indicator.controlAnimators does with the animators: start, end or cancel them.
 */
@IntDef({IndicatorType.START, IndicatorType.END, IndicatorType.CANCEL})
@Retention(RetentionPolicy.SOURCE)
public @interface IndicatorType {
    // Kept only in source: the annotation checks arguments at build time, and the values are plain
    // ints at run time.
    int START = 1;
    int END = 2;
    int CANCEL = 3;
}
