/*
 * Creates, deletes and empties folders given as path strings. Every delete, clearing included,
 * goes through one recursive helper, and createDirs, deleteFolder, deleteFiles and clearDirectory
 * are aliases.
 */
package com.lansalia.huisheng.vadatools.tools;

import java.io.File;

/**
 * Folder and file operations on paths.
 */
public class FileUtil {

    // 创建目录（含上级目录）
    public static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void createDirs(String dir) {
        createDir(dir);
    }

    // 删除文件；是目录时连同里面的内容一起删除
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    // 删除目录及其内容
    public static void deleteDir(String dir) {
        delete(new File(dir));
    }

    public static void deleteFolder(String dir) {
        deleteDir(dir);
    }

    public static void deleteFiles(String dir) {
        deleteDir(dir);
    }

    // 清空目录，目录本身保留
    public static void clearDir(String dir) {
        // listFiles is null when the path is missing or is not a folder, and then nothing is
        // cleared.
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static void clearDirectory(String dir) {
        clearDir(dir);
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete cannot remove a folder that still has
        // contents.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
