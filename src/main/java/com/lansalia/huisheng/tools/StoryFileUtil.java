/*
 * Exports a story as a single video through a chain of asynchronous callbacks. exportStory resets
 * the shared lists and starts a Glide load for every page image. Each loaded bitmap is watermarked
 * and saved as a JPEG. Once every page is saved, one audio file per entry of the audio list is
 * downloaded. Each finished audio is combined with the page image at the same index into an mp4
 * segment. When there is one segment per page, mergeVideos sorts the segments by page and joins
 * them, announces the result, and deletes the working folders. All state is static, so the fields
 * describe one export at a time.
 */
package com.lansalia.huisheng.tools;

import VideoHandle.c;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.FileDownloader;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.produce.audio.VideoComposer;
import com.lansalia.huisheng.produce.event.TitleHolder;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.LoadingDialog2;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 保存 故事
 *
 *
 * 思路：先把图片都下载到SD卡 ->合成多个小视频-> 多个小视频合成一个主视频
 */

public class StoryFileUtil {

    // 故事名 ID
    private static String storyName;
    /**
     * Set by exportStory and used later for dialog text and folder names in the callbacks.
     */
    private static String storyId;

    // 总共多少页
    private static int pageCount;
    /**
     * Holds page images by page index. It is pre-filled with nulls so that pages finishing out of
     * order can be set in place.
     */
    private static List<String> imagePaths = new ArrayList<>();

    /**
     * Counts saved pages in the order they finish; its size, not its order, triggers the audio
     * stage.
     */
    private static List<String> pendingPaths = new ArrayList<>();

    // 视频单个链接
    private static List<String> videoSegmentPaths = new ArrayList<>();
    /**
     * These three are set by mergeVideos for the most recent merge.
     */
    private static String mergedVideoPath;
    private static String finalVideoPath;
    private static String mergeSourceId;
    /**
     * Working folder root; the pic, music and mp4 subfolders under it are deleted after a
     * successful merge.
     */
    private static String locationDir = StoragePaths.rootDir + "/location/";


    /**
     * Pages are requested in index order, but they can complete in any order.
     */
    public static void exportStory(Context context, StoryDetailsBean detailsBean) {

        imagePaths.clear();
        pendingPaths.clear();
        videoSegmentPaths.clear();
        storyName = detailsBean.getStoryName();
        storyId = detailsBean.getStoryId();
        for (int i = 0; i < detailsBean.getTextImages().size(); i++) {
            imagePaths.add(null);
        }
        for (int i = 0; i < detailsBean.getTextImages().size(); i++) {
            saveImagePage(context, detailsBean, i);
        }

    }

    private static void saveImagePage(final Context context, final StoryDetailsBean detailsBean, final int i) {

        final String dirFile = locationDir + "pic/" + fileName(detailsBean.getStoryName()) + "/";
        // When this check on dirFile returns false, the folder is created.
        if (!com.zlw.main.recorderlib.a.b_2.a(dirFile)) {
            FileUtil.createDir(dirFile);
        }

        // Each file name starts with the page index and an underscore, then the current time in
        // milliseconds, then the cleaned story name.
        final String filePath = dirFile + i + "_" + System.currentTimeMillis() + fileName(detailsBean.getStoryName()) + ".jpg";
        final String picPath = dirFile + i + "_" + System.currentTimeMillis() + fileName(detailsBean.getStoryName()) + ".jpg";

        Glide.with(context).asBitmap().load(detailsBean.getTextImages().get(i)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                saveBitmap(resource, transition);
            }

            public void saveBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                LogUtils2.log("当前的要保存的图片的位置是在" + "   === 第" + i + "页");
                DownloadUtil.saveCompressedBitmap(context, resource, picPath);

                // The path is added even if writing failed, because saveCompressedBitmap only logs
                // errors. Each path is stored at its page index.
                imagePaths.set(i, picPath);
                pendingPaths.add(picPath);
                // The audio downloads start only after the last page is saved, so that imagePaths
                // is complete before any segment needs its image.
                if (pendingPaths.size() == detailsBean.getTextImages().size()) {
                    for (int i1 = 0; i1 < detailsBean.getAudioList().size(); i1++) {
                        downloadAudio(context, detailsBean, i1);
                    }
                }

            }

        });

    }

    private static void downloadAudio(final Context context, final StoryDetailsBean detailsBean, final int i) {
        final String storyName = fileName(detailsBean.getStoryName());
        final String dirFile = locationDir + "music/" + storyName + "/";
        final String mp4Path = locationDir + "mp4/" + storyName + "/";

        // The path contains the current time, so the existence check below normally finds no file.
        final String path = dirFile + i + "_" + System.currentTimeMillis() + storyName + ".mp3";

        //文件夹路径
        if (!com.zlw.main.recorderlib.a.b_2.a(dirFile)) {
            FileUtil.createDir(dirFile);
        }

        if (!com.zlw.main.recorderlib.a.b_2.a(mp4Path)) {
            FileUtil.createDir(mp4Path);
        }

        final File file = new File(path);

        if (!file.exists()) {

            FileDownloader.setup(context);

            FileDownloader.getImpl().create(detailsBean.getAudioList().get(i)).setPath(path).setForceReDownload(true).setListener(new com.liulishuo.filedownloader.FileDownloadListener() {
                @Override
                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    // Audio index i is paired with page image i, and the segment file name starts
                    // with i so that mergeVideos can restore page order.
                    imageToVideo(context, path, imagePaths.get(i), mp4Path + i + "_" + System.currentTimeMillis() + storyName + ".mp4");
                }

                @Override
                protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {

                }

                @Override
                protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                    LogUtils2.log("音频下载失败 === 第" + i + "页");
                    // A failed audio produces no segment, so the count never reaches the page
                    // total and no merge happens.
                    new LoadingDialog2.LoadingDialogBuilder(context).setMessage("故事：《" + detailsBean.getStoryName() + "》下载失败").setCancelable(true).setType(0).show();
                }

                @Override
                protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }
            }).start();
        } else {
            LogUtils2.log("文件已经存在");
        }

    }


    /**
     * 用 图片合成mp4
     *
     * @param audioPath     合成的音频链接
     * @param imagePath     合成的图片链接
     * @param outputPath    输出的合成的视频链接
     */
    private static void imageToVideo(final Context context, final String audioPath, final String imagePath, final String outputPath) {
        /**
         * 图片 ＋ 音频 合成 =>1个视频
         */
        String cmd = "-i " + audioPath + " -i " + imagePath + " -acodec aac -strict -2 -vcodec libx264 -ar 22050 -ab 128k -ac 2 -pix_fmt yuvj420p -y " + outputPath;

        /**
         * 所有图片 合成
         */
        String cmd1 = "-framerate 30 -pattern_type glob -i " + imagePath + " -c:v libx264 -r 30 -vf vflip,hflip " + outputPath;
        VideoHandle.a_2.a(cmd, 0L, new c() {
            @Override
            public void a() {

                LogUtils.a("单个图片合成视频 === 成功  ");
                // The merge starts when the segment count equals the page count. Audio entries
                // beyond the page count would never reach that comparison in the intended way, and
                // fewer audio entries than pages means it is never reached.
                videoSegmentPaths.add(outputPath);
                if (videoSegmentPaths.size() == imagePaths.size()) {
                    mergeVideos(context);
                }
            }

            @Override
            public void b() {

                LogUtils.a("单个图片合成视频 === 失败");
                new LoadingDialog2.LoadingDialogBuilder(context).setMessage("故事：《" + storyName + "》下载失败").setCancelable(true).setType(0).show();

            }

            @Override
            public void a(float progress) {
            }

        });

    }


    /**
     * 合并多个视频文件
     *
     */
    private static void mergeVideos(final Context context) {

        // The output size is taken from the first page image, with index 0 as the width and index
        // 1 as the height.
        int[] wh = VideoComposer.getImageSize(imagePaths.get(0));

        final String dirName = fileName(storyName);
        final String outputPath = StoragePaths.rootDir + "/down/story/" + dirName + System.currentTimeMillis() + ".mp4";
        int outW = wh[0], outH = wh[1];
        final String finalVideoPath = StoragePaths.rootDir + "/down/" + dirName + System.currentTimeMillis() + ".mp4";
        final String mergeSourceId = VideoComposer.WATERMARK_PATH;

        FileUtil.createDir(StoragePaths.rootDir + "/down/story/");

        StoryFileUtil.mergedVideoPath = outputPath;
        StoryFileUtil.finalVideoPath = finalVideoPath;
        StoryFileUtil.mergeSourceId = mergeSourceId;

        final ArrayList<VideoHandle.b_2> inputs = new ArrayList<>();

        // Segments finish in completion order. Sorting by the numeric page prefix puts them in
        // page order, so page 10 follows page 9 rather than page 1.
        Collections.sort(videoSegmentPaths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return pageIndex(a) - pageIndex(b);
            }
        });

        for (int i = 0; i < videoSegmentPaths.size(); i++) {
            LogUtils2.log("合成的视频单个链接是  === " + videoSegmentPaths.get(i));
            // Clips are merged in page order.
            inputs.add(new VideoHandle.b_2(videoSegmentPaths.get(i)));
        }
        final VideoHandle.a_2.a_3 builder = new VideoHandle.a_2.a_3(outputPath);
        builder.a(outW);
        builder.b(outH);
        builder.b = 1;
        builder.c = 1;
        VideoHandle.a_2.a(context, inputs, builder, new c() {
            @Override
            public void a() {

                //扫描生成的视频
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));

                new LoadingDialog2.LoadingDialogBuilder(context).setMessage("故事：《" + storyName + "》下载完成").setCancelable(true).setType(0).show();

                // The working folders are removed only after a successful merge. The merged file
                // lives under down/story, so it is kept.
                videoSegmentPaths.clear();
                FileUtil.deleteDir(locationDir + "music/" + dirName + "/");
                FileUtil.deleteDir(locationDir + "pic/" + dirName + "/");
                FileUtil.deleteDir(locationDir + "mp4/" + dirName + "/");
                org.greenrobot.eventbus.EventBus.getDefault().post(new TitleHolder(outputPath));
            }

            @Override
            public void b() {
                LogUtils2.log("对多个视频进行合并成一个视频 === 失败");
                new LoadingDialog2.LoadingDialogBuilder(context).setMessage("故事：《" + storyName + "》下载失败").setCancelable(true).setType(0).show();
            }

            @Override
            public void a(float progress) {

            }
        });
    }

    /**
     * 故事名作为单个文件/文件夹名使用
     */
    private static String fileName(String name) {
        // Null passes through unchanged.
        if (name == null) {
            return null;
        }
        // Example: "My Story/2" becomes "My_Story_2". A name of exactly "." or ".." becomes "_" or
        // "__", so it cannot point at the current or parent folder.
        String n = name.replace('/', '_').replace('\\', '_').replace(' ', '_');
        if (n.equals(".") || n.equals("..")) {
            return n.replace('.', '_');
        }
        return n;
    }

    private static int pageIndex(String path) {
        String n = new File(path).getName();
        // Reads the digits before the first underscore, for example 3 from "3_<millis>Name.mp4". A
        // name without an underscore would throw.
        return Integer.parseInt(n.substring(0, n.indexOf('_')));
    }


}
