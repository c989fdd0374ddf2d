/*
 * Static file helpers for downloads and local saving. Downloads go through FileDownloader with a
 * caller-supplied listener. A recursive directory search matches files by exact absolute path.
 * Bitmaps are watermarked and written as JPEG, and only when the target file does not exist yet.
 */
package com.lansalia.huisheng.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.play.util.BitmapUtils;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadUtil {


    /**
     * 暂停下载
     */

    public static void pauseDownload(com.liulishuo.filedownloader.FileDownloadListener listener) {

        // Pauses the tasks tied to this listener.
        FileDownloader.getImpl().pause(listener);

    }


    public static void startDownload(Context context, String audio, String info, com.liulishuo.filedownloader.FileDownloadListener listener) {

        FileDownloader.setup(context);

        // Force re-download fetches the URL again even when the target path already holds a file.
        // Progress and the result reach the caller only through the listener.
        FileDownloader.getImpl().create(audio).setPath(info).setForceReDownload(true).setListener(listener).start();
    }


    /**
     *  在目录中查找指定路径的文件
     * @param objFileName  要查找的目录
     * @param strFindFile 要查找的文件路径
     * @return 是否找到
     */
    public static boolean findFileRecursive(String objFileName, String strFindFile) {
        // The search is depth-first. It returns true on the first regular file whose absolute path
        // equals strFindFile, or when a subdirectory's recursive search returns true.
        File objFile = new File(objFileName);

        if (!objFile.exists())

            return false;
        boolean isExists = false;
        File[] files = objFile.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read, which counts
        // as not found.
        if (files == null) {

            return false;

        }
        JSONArray jsonArray = new JSONArray();

        JSONObject good = null;
        for (File file : files) {

                if (file.isFile() && file.getAbsolutePath().equals(strFindFile)) {

                    String fileNmae = file.getName();

                    String filePath = file.getAbsolutePath();

                    // Drops the last four characters, so "song.mp3" becomes "song".
                    String name = file.getName().substring(0, fileNmae.length() - 4);
                    try {
                        good = new JSONObject();
                        good.put("name", name);
                        good.put("path", filePath);
                        jsonArray.put(good);
                    } catch (Exception e) {

                    }
                    isExists = true;
                    break;
                }
            // A directory match ends the loop at once. A miss lets the loop go on to the next
            // entry.
            if (file.isDirectory()) {

                if (findFileRecursive(file.getAbsolutePath(),strFindFile)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }


    /**
     * 给图片加上水印并压缩保存到指定路径
     *
     */
    public static void saveCompressedBitmap(Context context, Bitmap bitmap, String imagePath) {
        File file = new File(imagePath);

        Bitmap bitmapwater = null;
        // The bitmap is only written when nothing exists at imagePath yet; otherwise the call just
        // logs and returns.
        if (!file.exists()) {
            //加上水印后的图片
            bitmapwater = BitmapUtils.overlayBitmap(bitmap, BitmapFactory.decodeResource(context.getResources(), R.mipmap.water_mark), 0, 0);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            //第一个参数JPEG是图片压缩的格式，第二个参数30是压缩质量，范围在0-100
            bitmapwater.compress(Bitmap.CompressFormat.JPEG, 30, baos);

            try {


                // Write errors are caught and logged, so callers cannot tell from the return
                // whether the file was saved.
                FileOutputStream fos = new FileOutputStream(new File(imagePath));
                fos.write(baos.toByteArray());

                fos.flush();
                fos.close();
                LogUtils2.log("压缩成功");

            } catch (Exception e) {

                LogUtils2.log("压缩异常 = " + e.toString());

                e.printStackTrace();

            }
        } else {
            Log.e("DownloadUtil", "要保存的文件本地已存在");
        }
    }

}
