/*
 * Drives a single MediaPlayer over a playlist of stories, tracking state as IDLE, PREPARING,
 * PLAYING or PAUSED and keeping the current index in preferences. playAt resets the player and
 * loads the story's first audio source asynchronously. The prepared listener then calls resume,
 * which takes audio focus, starts playback, polls progress and registers the noisy-audio receiver.
 * pauseWithFocus and stop undo these steps. Transitions refresh the notification and media session
 * and tell the registered listeners; init must run before any other call.
 */
package com.lansalia.player.service;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.player.enums.PlayModeEnum;
import com.lansalia.player.listener.PlayerListener;
import com.lansalia.player.notification.NotificationController;
import com.lansalia.player.preference.PlayPreferences;
import com.lansalia.player.receiver.NoisyAudioStreamReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description 播放器管理
 */
public class PlayerManager {

    private static class PlayerManagerHolder {
        private static PlayerManager instance = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        return PlayerManagerHolder.instance;
    }

    private PlayerManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        PlayPreferences.init(context);
        playlist = new ArrayList<>();
        mediaPlayer = new MediaPlayer();
        // A story that has loaded starts playing.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                resume();
            }
        });
        focusManager = new AudioFocusManager(context);
        noisyReceiver = new NoisyAudioStreamReceiver();
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // A main-looper handler makes progressTask and its listener callbacks run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private final List<PlayerListener> listeners = new ArrayList<>();

    private Context context;
    private MediaPlayer mediaPlayer;
    public static int trackIndex;
    private List<StoryDetailsBean> playlist;
    /**
     * A new manager starts IDLE, so the first togglePlayPause goes to playAt.
     */
    private int state = IDLE;
    private IntentFilter noisyFilter;
    private NoisyAudioStreamReceiver noisyReceiver;
    private AudioFocusManager focusManager;
    private Handler handler;

    /**
     * 闲置
     */
    public static final int IDLE = 0;
    /**
     * 准备播放
     */
    public static final int PREPARING = 1;
    /**
     * 播放
     */
    public static final int PLAYING = 2;
    /**
     * 暂停
     */
    public static final int PAUSED = 3;

    public void playAt(int index) {
        if (playlist.isEmpty()) {
            return;
        }

        // Out-of-range indexes wrap around: with 5 stories, -1 becomes 4 and 5 becomes 0, so
        // previous from the first story reaches the last.
        if (index < 0) {
            index = playlist.size() - 1;
        } else if (index >= playlist.size()) {
            index = 0;
        }

        // 保存索引
        saveIndex(index);

        // getCurrentStory reads back the index just saved.
        StoryDetailsBean story = getCurrentStory();
        try {
            mediaPlayer.reset();
            // If setDataSource throws IOException, the state change, listener calls and
            // notification updates below are all skipped.
            mediaPlayer.setDataSource(story.getAudioList().get(0));
            mediaPlayer.prepareAsync();
            // prepareAsync reports completion later through the prepared listener, so state is
            // already PREPARING when that listener's resume checks it.
            state = PREPARING;
            for (PlayerListener listener : listeners) {
                listener.onStoryChanged(story);
            }
            NotificationController.getInstance().startForeground(story);
            MediaSessionManager.getInstance().updateMetadata(story);
            MediaSessionManager.getInstance().updatePlaybackState();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void togglePlayPause() {
        // Toggling while preparing cancels the load. From IDLE, the current index is played from
        // the start.
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            playAt(getCurrentIndex());
        }
    }

    /**
     * 开始播放
     */
    public void resume() {
        // resume works only from PREPARING or PAUSED, so repeated calls while playing do not start
        // polling or register the receiver twice.
        if (!isPreparing() && !isPaused()) {
            return;
        }

        // If focus is denied, nothing changes; for example, a prepared story stays PREPARING.
        if (!focusManager.requestFocus()) {
            return;
        }

        mediaPlayer.start();
        state = PLAYING;
        handler.post(progressTask);
        NotificationController.getInstance().startForeground(getCurrentStory());
        MediaSessionManager.getInstance().updatePlaybackState();
        // The receiver is registered only here and unregistered only in pauseWithFocus, so
        // registration follows the PLAYING state.
        context.registerReceiver(noisyReceiver, noisyFilter);

        for (PlayerListener listener : listeners) {
            listener.onPlay();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        pauseWithFocus(true);
    }

    /**
     * AudioFocusManager passes false on a transient loss, keeping focus so the next gain can
     * resume playback.
     */
    public void pauseWithFocus(boolean abandonFocus) {
        // Only a playing player is paused, so the unregister below always matches a registration
        // made in resume.
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = PAUSED;
        handler.removeCallbacks(progressTask);
        NotificationController.getInstance().updateNotification(getCurrentStory());
        MediaSessionManager.getInstance().updatePlaybackState();
        context.unregisterReceiver(noisyReceiver);
        if (abandonFocus) {
            focusManager.abandonFocus();
        }
        for (PlayerListener listener : listeners) {
            listener.onPause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (isStopped()) {
            return;
        }
        // pause acts only when playing, so stopping during preparation just resets the player.
        // After IDLE, the next toggle restarts the current story.
        pause();
        mediaPlayer.reset();
        state = IDLE;
    }

    /**
     * 播放下一首
     */
    public void next() {
        if (playlist.isEmpty()) {
            return;
        }
        PlayModeEnum playMode = PlayModeEnum.valueOf((PlayPreferences.getPlayMode()));
        switch (playMode) {
            case SHUFFLE:
                break;
            case SINGLE:
                break;
            default:
                // In the default order the index advances by one, and playAt wraps past the last
                // story back to the first.
                playAt(getCurrentIndex() + 1);
                break;
        }
    }

    /**
     * 播放上一首
     */
    public void previous() {
        if (playlist.isEmpty()) {
            return;
        }
        PlayModeEnum playMode = PlayModeEnum.valueOf((PlayPreferences.getPlayMode()));
        switch (playMode) {
            case SHUFFLE:
                // Picks any index from 0 to size minus 1, possibly the current one.
                playAt(new Random().nextInt(playlist.size()));
                break;
            case SINGLE:
                // Restarts the current story from the beginning.
                playAt(getCurrentIndex());
                break;
            default:
                playAt(getCurrentIndex() - 1);
                break;
        }
    }

    public void seekTo(int progress) {
        // Seeking needs a prepared source, so it is ignored while idle or preparing.
        if (isPlaying() || isPaused()) {
            mediaPlayer.seekTo(progress);
            MediaSessionManager.getInstance().updatePlaybackState();
            for (PlayerListener listener : listeners) {
                listener.onProgress(progress);
            }
        }
    }

    public long getPosition() {
        return isPlaying() || isPaused() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public StoryDetailsBean getCurrentStory() {
        // Returns null for an empty playlist; startForeground and updateNotification ignore a null
        // story.
        if (playlist.isEmpty()) {
            return null;
        }
        return playlist.get(getCurrentIndex());
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isPreparing() {
        return state == PREPARING;
    }

    public boolean isStopped() {
        return state == IDLE;
    }

    public int getCurrentIndex() {
        int index = PlayPreferences.getPlayPosition();
        // A stale index is reset and saved: a stored 7 with 3 stories becomes 0.
        if (index < 0 || index >= playlist.size()) {
            index = 0;
            PlayPreferences.savePlayPosition(index);
        }
        return index;
    }

    private void saveIndex(int index) {
        PlayPreferences.savePlayPosition(index);
    }

    /**
     * Reposts itself every 300 ms and reports progress only while playing. pauseWithFocus removes
     * it, and resume posts it again.
     */
    private Runnable progressTask = new Runnable() {
        @Override public void run() {
            if (isPlaying()) {
                for (PlayerListener listener : listeners) {
                    listener.onProgress(mediaPlayer.getCurrentPosition());
                }
            }
            handler.postDelayed(this, 300);
        }
    };
}
