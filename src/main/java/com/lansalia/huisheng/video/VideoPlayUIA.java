/*
 * Plays a video whose URL and cover image come from the launching Intent's "url" and "image"
 * extras, below a fixed title header with a yellow background. initData depends on initViews
 * having run first, since it uses the player view and URL that initViews stores. On stop and on
 * back the activity calls into h, and a back press is consumed when h.a().c() returns true.
 */
package com.lansalia.huisheng.video;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.h;
import com.xiao.nicevideoplayer.j;

public class VideoPlayUIA extends BaseActivity {

    private TextView titleText;
    private ImageView backButton;
    private NiceVideoPlayer videoPlayer;
    private String videoUrl;
    private FrameLayout headerBackground;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.video_play_uia;
    }

    @Override
    public void initViews() {

        setStatusBarStyle(true, R.color.black, R.color.colorPrimary);
        titleText = findViewById(R.id.head_title);
        backButton = findViewById(R.id.head_back);
        headerBackground = findViewById(R.id.head_bg);

        videoPlayer = findViewById(R.id.video_play);

        titleText.setText("如何录制故事");
        // Read once here; initData passes this same value to the player unchanged.
        videoUrl = getIntent().getStringExtra("url");
        Log.e("Sun", videoUrl);
        headerBackground.setBackgroundColor(Color.parseColor("#FFCD01"));


    }

    @Override
    public void initData() {
        videoPlayer.setPlayerType(111);
        videoPlayer.a(videoUrl, null);
        j controller = new j(this);
        controller.setTitle("如何录制故事");
        // The title is set and then hidden along with the total-time text, so the activity header
        // is the only visible title.
        controller.getmTitle().setVisibility(View.GONE);
        controller.setTextTotalTimeVisibility(View.GONE);

        // The cover comes from the "image" extra and goes into the image view returned by
        // controller.i().
        Glide.with(this)
                .load(getIntent().getStringExtra("image"))
                .into(controller.i());

        videoPlayer.setController(controller);
    }

    @Override
    public void initListeners() {
        setClickListeners(backButton);
        setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                if (view.getId() == R.id.head_back) {//返回
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop on every stop, not only when the activity finishes.
        h.a().b();
    }

    @Override
    public void onBackPressed() {
        // A true result consumes the press and keeps the activity open; otherwise default back
        // handling runs.
        if (h.a().c()) {
            return;
        }

        super.onBackPressed();
    }
}
