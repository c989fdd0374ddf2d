/*
 * Bitmap helpers that shrink images by lowering JPEG quality or by subsampled decoding, download a
 * thumbnail into the ThumbnailStorage folder, read a file into bytes, and draw one bitmap over
 * another at a dp offset. decodeSampledBitmap first reads only the image bounds, then decodes at a
 * reduced size and passes the result through compressBitmap. downloadThumbnail reports the local
 * path by posting a FilePathEvent on the default EventBus. It posts at once when the file is
 * already cached, or from a worker thread after the download, so it returns before a new file is
 * ready.
 */
package com.lansalia.huisheng.play.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.blankj.utilcode.util.LogUtils;
import com.lansalia.huisheng.play.event.FilePathEvent;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    //压缩图片到指定大小
    public static byte[] compressToSize(Bitmap src, int size) {
        // The first pass is PNG, which ignores the quality value; the loop below only runs if that
        // lossless output is larger than size bytes.
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, quality, out);

        // Each pass re-encodes as JPEG at the current quality and then lowers it by 10, so tries
        // run 100, 90, ..., 20; once quality reaches 10 the loop stops and the last output is
        // returned even if it is still above size.
        while (out.toByteArray().length > size && quality != 10) {
            // Clearing the buffer makes the next length check measure only the new encoding.
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        }

        byte[] b = out.toByteArray();
        return b;
    }

    //压缩到100k以内
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts from a JPEG at quality 80, then, while the result exceeds 100 KB, re-encodes at
        // 90, 80, ... down to 0.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        int options = 90;
        // The size test uses whole kilobytes: 103,000 bytes divides to 100 and ends the loop, so
        // output can reach just under 101 * 1024 bytes.
        while (baos.toByteArray().length/1024 > 100 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        // The returned Bitmap keeps the input's pixel dimensions; only the encoded quality is
        // reduced.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    //根据限定宽高获得压缩后的图片的源头
    public static Bitmap decodeSampledBitmap(String origin) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(origin, options); // 读取图片长宽，目的是得到图片的宽高

        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int sample = 1;
        // Landscape images wider than 480 px scale by width and portrait ones taller than 800 px
        // scale by height, with the ratio truncated: 1920x1080 gives 1920 / 480 = 4 and 1000x600
        // gives 2. Square images, and images within these limits, keep sample 1.
        if (width > height && width > 480.0f) // 如果宽度大的话根据宽度固定大小缩放
        {
            sample = (int) (options.outWidth / 480.0f);
        } else if (width < height && height > 800.0f)// 如果高度高的话根据高度固定大小缩放
        {
            sample = (int) (options.outHeight / 800.0f);
        }

        // Keeps inSampleSize at least 1.
        if (sample <= 0) {
            sample = 1;
        }
        options.inSampleSize = sample;
        //设置读取图片到内存
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample; // 设置为刚才计算的压缩比例

        // The second decode loads the reduced pixels, and the result is then JPEG-compressed
        // toward 100 KB.
        Bitmap bm = BitmapFactory.decodeFile(origin, options);

        return compressBitmap(bm);
    }

    public static void downloadThumbnail(final String path, final String fileName) {
        LogUtils.a("下载小型的封面页，path = " + path + " fileName = " + fileName);
        // Constructing ThumbnailStorage creates the thumbnail folder if missing, so resolveFile
        // points into an existing directory.
        ThumbnailStorage thumbnailStorage = new ThumbnailStorage();
        File file = thumbnailStorage.resolveFile(fileName);
        // Existence is the only check: any file with this name counts as cached and is reported on
        // the calling thread without network access.
        if (file.exists()) {
            LogUtils2.log("文件存在，不再下载");
            EventBus.getDefault().post(new FilePathEvent(thumbnailStorage.thumbnailDir + "/" + fileName));
        } else {
            // The download runs on a new thread, so this method returns before it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL resource = new URL(path);
                        HttpURLConnection conn = (HttpURLConnection) resource.openConnection();
                        // Read and connect timeouts are 5 seconds each; a timeout throws and lands
                        // in the catch below.
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(5000);
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestMethod("GET");
                        // Only HTTP 200 writes a file and posts the event; any other status ends
                        // the thread with nothing posted.
                        if (conn.getResponseCode() == 200) {
                            InputStream in = conn.getInputStream();
                            FileOutputStream outputStream = null;
                            if (in != null) {
                                ThumbnailStorage storage = new ThumbnailStorage();
                                outputStream = new FileOutputStream(storage.resolveFile(fileName));
                                // Copies the response body in 1 KB chunks until read returns -1.
                                byte[] bs = new byte[1024];
                                int len;
                                while ((len = in.read(bs)) != -1) {
                                    outputStream.write(bs, 0, len);
                                }
                            }

                            if (outputStream != null) {
                                outputStream.flush();
                                outputStream.close();
                            }

                            // Posted from the worker thread, with the same path string built for
                            // the cached case.
                            EventBus.getDefault().post(new FilePathEvent(ThumbnailStorage.thumbnailDir + "/" + fileName));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception the file is deleted, so a partial download is not later
                        // taken as cached by the exists check.
                        new ThumbnailStorage().resolveFile(fileName).delete();
                    }
                }
            }).start();
        }
    }

    //获取文件Byte
    public static byte[] readFileBytes(String filePath) {
        FileInputStream fileIS;
        // The buffer is sized from available() and filled by one read; the method returns null
        // when opening or sizing the file fails.
        byte[] buffer = null;
        try {
            fileIS = new FileInputStream(new File(filePath));
            buffer = new byte[fileIS.available()];
            fileIS.read(buffer);
            fileIS.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay, int offX, int offY) {
        // Offsets arrive in dp and are converted to pixels with the system display density before
        // drawing.
        offX = dipToPx(offX);
        offY = dipToPx(offY);
        return drawBitmapOverlay(bitmap, overlay, offX, offY);
    }

    private static Bitmap drawBitmapOverlay(Bitmap bitmap, Bitmap overlay, int offX, int offY) {
        // A null base yields null; the overlay is not checked.
        if (bitmap == null) {
            return null;
        }
        // The output has the base bitmap's size in ARGB_8888, so overlay parts beyond it are
        // clipped; the base is drawn first so the overlay lands on top.
        Bitmap output =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, 0, 0, null);


        canvas.drawBitmap(overlay, offX, offY, null);


        canvas.save();
        canvas.restore();
        return output;
    }

    public static int dipToPx(float dip) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px. The system density is used, not a per-context one.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + .5f);
    }
}
