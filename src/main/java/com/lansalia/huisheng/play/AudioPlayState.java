package com.lansalia.huisheng.play;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Playback flags shared by the player screens and services, and a small player for short sounds
 * (background-music previews, the test clip with a voice effect).
 */
public class AudioPlayState {

    /** Start playing as soon as the player screen opens. */
    public static boolean autoPlay;
    /** A story page is playing. */
    public static boolean playing;
    /** The player shows pages to read along. */
    public static boolean readingMode;
    /** The player was left to keep listening in the background. */
    public static boolean listeningMode;
    /** A reset waits for the current page to complete. */
    public static boolean pendingReset;
    /** Go on to the next story when one ends. */
    public static boolean autoPlayNextStory;
    /** The recorder's auto-play flag, cleared when the next page is asked for. */
    public static boolean isPlaying;

    private static MediaPlayer player;
    private static boolean started;

    /** A story page's audio has played to its end. */
    public static void onAudioComplete() {
        playing = false;
    }

    /** Whether the small player is playing (or loading) a sound. */
    public static boolean isPlaying() {
        return started;
    }

    /** Plays the sound at url (a path or a web address) from the start, in place of any other. */
    public static void play(String url) {
        // Only one short sound plays at a time: the previous player is released first.
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        // Set before preparation ends, so isPlaying() is already true while the sound loads.
        started = true;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A callback from a player that a later play() or stop() replaced is ignored.
                if (mp == player) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player) {
                    stop();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    stop();
                }
                // Returning true marks the error as handled, so no completion callback follows it.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException ex) {
            // A bad path or a bad player state ends as a stop: no player, and started false.
            stop();
        }
    }

    public static void stop() {
        started = false;
        if (player != null) {
            // Clearing player before release makes any later callback from the old player fail its
            // mp == player check.
            MediaPlayer old = player;
            player = null;
            old.release();
        }
    }

    /** Stops the small player and clears the page-playing flags. */
    public static void reset() {
        stop();
        playing = false;
        pendingReset = false;
    }
}
