/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder. The size is a recursive byte sum turned into text in KB, MB or GB.
 * Clearing deletes the contents through FileUtil and keeps the folders themselves.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size as shown, and clearing them.
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        FileUtil.clearDir(context.getCacheDir().getPath());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            FileUtil.clearDir(context.getExternalCacheDir().getPath());
        }
    }

    /**
     * A recursive sum: a null folder counts as 0, and a path whose listFiles is null, such as a
     * plain file, counts its own length.
     */
    private static long folderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    // 0.0B (under 1 KB: the text MineSettingUIA takes for an empty cache), 12.34KB, 1.50MB, 2.00GB
    private static String formatSize(long size) {
        // For example, 1536 bytes gives kb 1.5 with mb below 1, so the text is 1.50KB; 3145728
        // bytes gives mb 3, so the text is 3.00MB.
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0.0B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", gb);
    }
}
