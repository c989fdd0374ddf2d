/*
 * Requests and releases music audio focus and reacts to focus changes by ducking, pausing or
 * resuming the PlayerManager singleton. resumeOnFocusGain records that a transient loss paused
 * playback, so the next gain resumes it. A permanent loss pauses without setting the flag, so a
 * later gain only restores volume.
 */
package com.lansalia.player.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * @description 音频焦点管理
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager audioManager;
    private boolean resumeOnFocusGain;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        // Returns true only when the request is granted; resume in PlayerManager refuses to start
        // playback otherwise.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 暂时丢失焦点，可降低音量
                // 降低音量
                PlayerManager.getInstance().getMediaPlayer().setVolume(.5F, .5F);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时丢失焦点，暂停播放
                // 暂停播放，但保留焦点
                PlayerManager.getInstance().pauseWithFocus(false);
                // 注记app可以在下次得到焦点的时候恢复播放
                resumeOnFocusGain = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS: // 长时间焦点丢失，暂停播放
                // 暂停播放并放弃焦点
                PlayerManager.getInstance().pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN: // 得到了音量焦点
                // 如果之前因暂时丢失焦点而暂停，则恢复播放
                if (resumeOnFocusGain) {
                    PlayerManager.getInstance().resume();
                }
                // 恢复音量
                PlayerManager.getInstance().getMediaPlayer().setVolume(1.0F, 1.0F);
                // 确保下一次得到焦点的时候不会重启，除非被再次暂停
                resumeOnFocusGain = false;
                break;
        }
    }
}
