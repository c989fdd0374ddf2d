/*
 * Callbacks a player uses to report progress, story changes, play and pause.
 */
package com.lansalia.player.listener;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;

public interface PlayerListener {

    void onProgress(int progress);

    void onStoryChanged(StoryDetailsBean story);

    void onPlay();

    void onPause();

}
