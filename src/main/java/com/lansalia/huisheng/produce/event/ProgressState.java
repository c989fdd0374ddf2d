/*
 * Event payload bundling a progress value, its maximum and the TextProgressBar they belong to.
 */
package com.lansalia.huisheng.produce.event;

import com.lansalia.huisheng.view.TextProgressBar;

public class ProgressState {
    private int progress;
    private int max;
    private TextProgressBar progressBar;

    /**
     * Values are stored as given, with no check that progress lies between 0 and max. The bar is
     * held by reference, not copied.
     */
    public ProgressState(int progress, int max, TextProgressBar progressBar) {
        this.progress = progress;
        this.max = max;
        this.progressBar = progressBar;
    }

    public TextProgressBar getProgressBar() {
        return progressBar;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }
}
