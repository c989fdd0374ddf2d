// Stand-in for NiceVideoPlayer's TxVideoPlayerController, under the name the app calls it by
// (com.xiao.nicevideoplayer.j): cover image, title, a play/pause button and the total time.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class j extends FrameLayout {

    private final ImageView cover;
    private final TextView title;
    private final ImageView playButton;
    private final TextView totalTime;
    private NiceVideoPlayer player;

    public j(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 16, 24, 16);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });

        totalTime = new TextView(context);
        totalTime.setTextColor(Color.WHITE);
        totalTime.setPadding(24, 16, 24, 16);
        addView(totalTime, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public View getmTitle() {
        return title;
    }

    public void setTextTotalTimeVisibility(int visibility) {
        totalTime.setVisibility(visibility);
    }

    /** imageView(): the cover shown until playback starts. */
    public ImageView i() {
        return cover;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlaying() {
        cover.setVisibility(View.GONE);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    void onPaused() {
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    void onPrepared(int durationMillis) {
        // Minutes are not folded into hours, so 3,725,000 ms shows 62:05; the library's time text
        // adds an hours field once a video passes an hour.
        long seconds = durationMillis / 1000;
        totalTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    void onCompleted() {
        playButton.setImageResource(android.R.drawable.ic_media_play);
        cover.setVisibility(View.VISIBLE);
    }

    void reset() {
        cover.setVisibility(View.VISIBLE);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        totalTime.setText("");
    }
}
