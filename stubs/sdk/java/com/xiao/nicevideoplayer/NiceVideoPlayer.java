// Stand-in for NiceVideoPlayer's player view (com.xiao.nicevideoplayer.NiceVideoPlayer): plays the
// set address in an android.widget.VideoView under the controller's cover and buttons.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private final FrameLayout container;
    private VideoView videoView;
    private j controller;
    private String url;
    private Map<String, String> headers;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 111 (IjkPlayer) or 222 (MediaPlayer): both play through Android's own player here. */
    public void setPlayerType(int playerType) {
    }

    /** setUp: the address to play and the request headers (may be null). */
    public void a(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(j controller) {
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Here start also resumes a paused video and loads the source on its first call, whereas the
     * library's start acts only from the idle state and a pause is resumed through restart.
     */
    void start() {
        if (videoView == null) {
            h.a().setCurrentNiceVideoPlayer(this);
            videoView = new VideoView(getContext());
            container.addView(videoView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (controller != null) {
                        controller.onPrepared(mp.getDuration());
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (controller != null) {
                        controller.onCompleted();
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any error frees the player and puts the controller back to its cover,
                    // whereas the library's player enters an error state and its controller shows
                    // an error view.
                    release();
                    return true;
                }
            });
            videoView.setVideoURI(Uri.parse(url), headers);
        }
        videoView.start();
        if (controller != null) {
            controller.onPlaying();
        }
    }

    void pause() {
        if (videoView != null) {
            videoView.pause();
        }
        if (controller != null) {
            controller.onPaused();
        }
    }

    boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /** Stops playback, frees the player and puts the controller back to its first look. */
    void release() {
        if (videoView != null) {
            videoView.stopPlayback();
            container.removeView(videoView);
            videoView = null;
        }
        if (controller != null) {
            controller.reset();
        }
    }
}
