package com.lansalia.huisheng.produce.audio;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lansalia.huisheng.produce.event.PathFlagHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import VideoHandle.a_2;
import VideoHandle.b_2;
import VideoHandle.c;

/**
 * Turns recorded pages into the story's video with EpMedia: one clip per page (the page picture
 * for as long as its audio lasts), then all clips joined into one MP4 with the watermark drawn on.
 * The work runs in order on one worker thread, which AudioEffects shares, so a page's MP3 exists
 * before its clip is made and every clip before they are joined.
 */
public class VideoComposer {

    /** The one thread that audio and video jobs run on, in the order they are asked for. */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** The watermark picture in the app's folder, drawn on the joined video (left off when absent). */
    public static final String WATERMARK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/HuiSheng/watermark.png";

    /** The page clips asked for so far, in page order; mergeAllVideos joins these. */
    public static List<String> composedUrls = Collections.synchronizedList(new ArrayList<String>());

    /** {width, height} of the picture at path. */
    public static int[] getImageSize(String path) {
        // inJustDecodeBounds reads only the size, with no pixels loaded. When the file cannot be
        // decoded, both values come back as -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Makes outMp4: the picture at image, shown for the length of the audio at audio. */
    public static void composeSingleVideo(final String image, final String audio, final String outMp4) {
        // A page recorded again keeps its one entry, so its clip is not joined twice. The entry is
        // added before the clip exists; mergeAllVideos skips paths with no file.
        if (!composedUrls.contains(outMp4)) {
            composedUrls.add(outMp4);
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // -y overwrites an earlier clip at the same path. The audio is resampled to 22050
                // Hz stereo AAC at 128 kbit/s; -strict -2 lets ffmpeg use its built-in AAC
                // encoder.
                String cmd = "-i " + audio + " -i " + image
                        + " -acodec aac -strict -2 -vcodec libx264 -ar 22050 -ab 128k -ac 2 -pix_fmt yuvj420p -y " + outMp4;
                a_2.a(cmd, 0L, new Listener());
            }
        });
    }

    /**
     * Makes destMp4 from the picture at srcImage alone: durationSec seconds long, width x height, rate
     * frames a second. The listener hears how it went.
     */
    public static void picToVideo(final String srcImage, final String destMp4, final long durationSec, final int width,
                                  final int height, final float rate, final c listener) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "-loop 1 -i " + srcImage + " -t " + durationSec + " -r " + rate + " -s " + width + "x" + height
                        + " -vcodec libx264 -pix_fmt yuv420p -y " + destMp4;
                a_2.a(cmd, 0L, listener);
            }
        });
    }

    /**
     * Joins the page clips into outPath at width x height, draws the watermark picture on it into
     * waterMarkFilePath, empties deleteFolder and posts PathFlagHolder(video, true); posts
     * PathFlagHolder(false) when joining fails.
     */
    public static void mergeAllVideos(final Context context, final String outPath, final int width, final int height,
                                      final String deleteFolder, final String waterMarkFilePath,
                                      final String waterMarkImg) {
        // The copy is taken under the list's own lock, as iterating a synchronized list requires.
        // Clips asked for after this call are not part of this join.
        final List<String> clips;
        synchronized (composedUrls) {
            clips = new ArrayList<>(composedUrls);
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                List<b_2> videos = new ArrayList<>();
                // Paths whose clip was never made are left out rather than failing the join.
                for (String clip : clips) {
                    if (new File(clip).isFile()) {
                        videos.add(new b_2(clip));
                    }
                }
                // The output folder is created if missing. A bare file name has no parent and is
                // written as given.
                File outDir = new File(outPath).getParentFile();
                if (outDir != null) {
                    outDir.mkdirs();
                }
                a_2.a_3 option = new a_2.a_3(outPath);
                option.a(width);
                option.b(height);
                option.b = 1;
                option.c = 1;
                Listener merged = new Listener();
                // No clips to join counts as a failure, so PathFlagHolder(false) is posted.
                if (videos.isEmpty()) {
                    merged.b();
                } else {
                    a_2.a(context, videos, option, merged);
                }
                if (!merged.success) {
                    EventBus.getDefault().post(new PathFlagHolder(false));
                    // On failure the clip list and deleteFolder are left as they were, so the join
                    // can be tried again.
                    return;
                }
                String result = outPath;
                if (waterMarkImg != null && new File(waterMarkImg).isFile()) {
                    int[] markSize = getImageSize(waterMarkImg);
                    // The mark sits 20 px from the top and right edges, measured from the width
                    // rounded down to even. Example: width 721, mark 100 wide gives 720 - 100 - 20
                    // = 600. A mark wider than the video is placed at x = 0.
                    int x = Math.max(0, (width & ~1) - markSize[0] - 20);
                    String cmd = "-i " + outPath + " -i " + waterMarkImg + " -filter_complex overlay=" + x + ":20 -y "
                            + waterMarkFilePath;
                    Listener marked = new Listener();
                    a_2.a(cmd, 0L, marked);
                    // If drawing the watermark fails, the joined video without it is reported
                    // instead.
                    if (marked.success) {
                        result = waterMarkFilePath;
                    }
                }
                if (deleteFolder != null) {
                    // The folder itself stays; only what is inside it is removed.
                    deleteContents(new File(deleteFolder));
                }
                // Only the joined clips are removed, so clips added while this job ran stay for
                // the next join.
                composedUrls.removeAll(clips);
                EventBus.getDefault().post(new PathFlagHolder(result, true));
            }
        });
    }

    private static void deleteContents(File dir) {
        // listFiles is null for a plain file or an unreadable folder, which ends the recursion
        // there.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first, because a folder can only be deleted once it is empty.
            deleteContents(child);
            child.delete();
        }
    }

    private static class Listener implements c {
        /**
         * This starts false, so a listener never told of success reads as failed.
         */
        boolean success;

        @Override
        public void a() {
            success = true;
        }

        @Override
        public void b() {
            success = false;
        }

        @Override
        public void a(float progress) {
        }
    }
}
