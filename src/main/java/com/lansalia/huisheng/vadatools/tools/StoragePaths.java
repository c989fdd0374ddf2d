package com.lansalia.huisheng.vadatools.tools;

import android.os.Environment;

/**
 * The app's folder on external storage; downloads, recordings, videos and thumbnails live below it
 * (/down/, /record/, /video/, /sound/, /music/, /thumbnail, /location/). The names are one folder.
 */
public class StoragePaths {

    /**
     * All five names hold this same string, so a path built from any of them lands under the same
     * folder.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HuiSheng";
    public static final String rootDir = ROOT_PATH;
    public static final String rootPath = ROOT_PATH;
    public static final String basePath = ROOT_PATH;
    public static final String BASE_PATH = ROOT_PATH;

    // 测试用的目录
    public static final String TEST = ROOT_PATH + "/test";
}
