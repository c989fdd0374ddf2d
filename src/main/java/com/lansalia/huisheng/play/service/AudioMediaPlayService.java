/*
 * Keeps one MediaPlayer for as long as the service lives: onCreate builds it together with the
 * binder, and onDestroy stops and releases it. Clients reach the player only through the binder's
 * pause, which acts only while the playable flag is set.
 */
package com.lansalia.huisheng.play.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class AudioMediaPlayService extends Service {

    private MediaPlayer mediaPlayer;
    private MediaPlayBinder binder;
    private int status;
    private boolean playable;

    @Override
    public void onCreate() {
        super.onCreate();
        this.playable = false;
        this.status = 2;
        this.mediaPlayer = new MediaPlayer();
        this.binder = new MediaPlayBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // The player is stopped before release so that playback halts before its resources are
            // freed.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        this.playable = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * 播放服务的操作
     */
    public class MediaPlayBinder extends Binder {
        /**
         * 暂停
         *
         * @return 是否仍在播放
         */
        boolean pause() {
            // Pausing is skipped unless playable is set and audio is running. The result is read
            // from the player after the call, so false means it is no longer playing.
            if (playable && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            return mediaPlayer.isPlaying();
        }


    }
}
