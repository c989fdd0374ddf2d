/*
 * Screen with one button that turns an image under StoragePaths.TEST into an MP4 video. The click
 * handler reads the image's pixel size through getPicSize without decoding its pixels, then passes
 * the width, height, source and destination paths to VideoComposer.picToVideo. The callback object
 * given to picToVideo does nothing with progress and only logs the two outcomes. An EventBus
 * subscriber for PicToVideoEvent runs on the main thread and builds two file paths in the public
 * Movies directory.
 */
package com.lansalia.huisheng.produce.activity;

import VideoHandle.c;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.produce.audio.VideoComposer;
import com.lansalia.huisheng.produce.event.PicToVideoEvent;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicToVideoUIA extends BaseActivity {

    /**
     * Assigned in initViews; initListeners needs it already assigned, or setClickListeners would
     * get null.
     */
    private TextView buildButton;

    @Override
    public int getLayoutId() {
        return R.layout.pic_to_video_uia;
    }

    @Override
    public void initViews() {
        buildButton = findViewById(R.id.click_build_video);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        setClickListeners(buildButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.click_build_video:
                        // Both paths are fixed, so every click reads the same test.jpg and targets
                        // the same pic.mp4.
                        String sourcePath = StoragePaths.TEST + "/test.jpg";
                        String destPath = StoragePaths.TEST + "/pic.mp4";
                        int[] params = getPicSize(sourcePath); //获取图片的宽和高
                        // params[0] is the width and params[1] the height in pixels, so a
                        // 1920x1080 JPEG gives width 1920 and height 1080.
                        VideoComposer.picToVideo(sourcePath, destPath, 20L, params[0], params[1], 1.0F, new c() {
                            @Override
                            public void a(float progress) {
                                //合成进度
                            }
                            @Override
                            public void a() {
                                //合成成功
                                LogUtils2.log("合成成功");
                            }

                            @Override
                            public void b() {
                                //合成失败
                                LogUtils2.log("合成失败");
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 返回 int[0]是宽，int[1]是高
     */
    public static int[] getPicSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without allocating a bitmap, which is why its return value is ignored.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // If the file cannot be decoded, BitmapFactory sets both fields to -1, and those values
        // are returned as they are.
        int[] params = new int[]{opts.outWidth, opts.outHeight};
        return params;
    }

    /**
     * Runs on the main thread for each PicToVideoEvent and resolves both paths under the public
     * Movies directory, for example <Movies>/pic.mp4 and <Movies>/android.mp4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pic2VideoEvent(PicToVideoEvent event) {
        String sourcePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/pic.mp4";
        String destPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/android.mp4";
    }
}
