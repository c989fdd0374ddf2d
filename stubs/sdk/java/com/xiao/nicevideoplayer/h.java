// Stand-in for NiceVideoPlayer's NiceVideoPlayerManager, under the name the app calls it by
// (com.xiao.nicevideoplayer.h): keeps the player playing now, so a screen can free it.
package com.xiao.nicevideoplayer;

public class h {

    private static h instance;
    private NiceVideoPlayer current;

    private h() {
    }

    /** instance() */
    public static synchronized h a() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            b();
            current = player;
        }
    }

    /** releaseNiceVideoPlayer() */
    public void b() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /**
     * onBackPressd(): true when the back press was used to leave full screen or the small window.
     * This player has neither, so the back press always goes on to the screen.
     */
    public boolean c() {
        return false;
    }
}
