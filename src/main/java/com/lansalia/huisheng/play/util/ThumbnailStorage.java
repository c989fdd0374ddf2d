/*
 * Creates the thumbnail folder under the storage root on construction and builds File paths inside
 * it.
 */
package com.lansalia.huisheng.play.util;

import com.lansalia.huisheng.vadatools.tools.StoragePaths;

import java.io.File;

public class ThumbnailStorage {
    public static String thumbnailDir = StoragePaths.rootPath + "/thumbnail";
    //初始化文件夹
    public ThumbnailStorage(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public ThumbnailStorage() {
        File f = new File(thumbnailDir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Always resolves inside thumbnailDir, even for an instance built with the dir constructor.
     */
    public File resolveFile(String name) {
        return new File(thumbnailDir, name);
    }

    public File resolveFileIn(String dir, String name) {
        return new File(dir, name);
    }

    //删除
    public static void deleteFile(String path) {
        File file = new File(path);
        // The delete result is ignored, so a missing file or failed delete goes unreported.
        file.delete();
    }
}
