/*
 * Exposes the player through a media session so media buttons and system transport controls can
 * drive playback. init creates the session, gives it a callback that forwards each command to
 * PlayerManager, and activates it. PlayerManager calls updatePlaybackState and updateMetadata
 * after state or story changes to publish the current state, position and story details. init must
 * run before either update method, because both use the session it creates.
 */
package com.lansalia.player.service;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lansalia.huisheng.discover.bean.StoryDetailsBean;

public class MediaSessionManager {

    private static class MediaSessionManagerHolder {
        private static MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager getInstance() {
        return MediaSessionManagerHolder.instance;
    }

    private MediaSessionManager() {
    }

    private MediaSessionCompat mediaSession;

    public void init(Context context) {
        mediaSession = new MediaSessionCompat(context, "MediaSessionManager");
        // These flags ask the session to receive media button presses and transport control
        // commands.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(callback);
        mediaSession.setActive(true);
    }

    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // onPlay and onPause both map to togglePlayPause, so the result depends on
            // PlayerManager's current state rather than on which command arrived.
            PlayerManager.getInstance().togglePlayPause();
        }

        @Override
        public void onPause() {
            PlayerManager.getInstance().togglePlayPause();
        }

        @Override
        public void onSkipToNext() {
            PlayerManager.getInstance().next();
        }

        @Override
        public void onSkipToPrevious() {
            PlayerManager.getInstance().previous();
        }

        @Override
        public void onStop() {
            PlayerManager.getInstance().stop();
        }

        @Override
        public void onSeekTo(long pos) {
            // The millisecond position is narrowed to int, which holds up to about 24.8 days.
            PlayerManager.getInstance().seekTo((int) pos);
        }
    };

    public void updatePlaybackState() {
        // A preparing player is reported as playing, so controllers show playback as started while
        // the audio loads.
        int state = PlayerManager.getInstance().isPlaying() || PlayerManager.getInstance().isPreparing() ?
                PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;

        // getPosition gives 0 unless the player is playing or paused.
        long position = PlayerManager.getInstance().getPosition();

        long playbackActions = PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SEEK_TO;

        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(playbackActions)
                .setState(state, position, 1.0f)
                .build();
        mediaSession.setPlaybackState(playbackState);
    }

    public void updateMetadata(StoryDetailsBean Story) {
        if (Story == null) {
            // A null story clears the published metadata instead of leaving the previous story's
            // details shown.
            mediaSession.setMetadata((MediaMetadataCompat) null);
            return;
        }

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, Story.getStoryName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Story.getUserNickName())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, Story.getSquareImage());
        mediaSession.setMetadata(builder.build());
    }

}
