/*
 * Static file helpers for audio data. The first writes a byte array to a file, either replacing
 * the file or appending to it with an optional trailing newline. The second copies one file to
 * another and reports success as a boolean. The third copies a bundled raw resource to a fixed mp3
 * path under the storage base directory. The only shared state is bookSoundPath, which is the
 * target of that resource copy.
 */
package com.lansalia.huisheng.produce.audio;

import android.content.Context;
import android.text.TextUtils;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class BookSoundFiles {
    /**
     * Built from StoragePaths.basePath when the class loads; it is public and not final, so any
     * code that reassigns it also changes where extractBookSound writes.
     */
    public static String bookSoundPath = StoragePaths.basePath + "/music/book_sound.mp3";

    // Writes the bytes to filePath + fileName (or "app_log.pcm"); appends at the end of the file when isAppend is set.
    public static synchronized void writeBytes(byte[] bytes, String filePath, String fileName, boolean isAppend, boolean isNewLine) {
        File mPathFile;
        File mDirFile = new File(filePath);
        // If the directory is missing and cannot be created, the method returns without writing
        // and without telling the caller.
        if (mDirFile.exists()) {
        } else if (!mDirFile.mkdirs()) {
            return;
        }
        // The directory and file name are joined by plain string concatenation, so filePath must
        // already end with a separator; for example "/sdcard/logs/" plus "a.pcm" gives
        // "/sdcard/logs/a.pcm". A null or empty name falls back to "app_log.pcm".
        if (TextUtils.isEmpty(fileName)) {
            mPathFile = new File(filePath + "app_log.pcm");
        } else {
            mPathFile = new File(filePath + fileName);
        }
        // The method is static synchronized, so writes from different threads run one at a time on
        // the class lock.
        RandomAccessFile fileAccess = null;
        FileOutputStream fileWrite = null;
        try {
            if (isAppend) {
                // Append mode opens the file read-write and seeks to its current length, so new
                // bytes go after the existing content; the newline option only applies in this
                // branch.
                fileAccess = new RandomAccessFile(mPathFile, "rw");
                fileAccess.seek(mPathFile.length());
                fileAccess.write(bytes);
                if (isNewLine) {
                    fileAccess.write("\n".getBytes());
                }
            } else {
                // Without append, opening the stream truncates any existing file before writing.
                fileWrite = new FileOutputStream(mPathFile);
                fileWrite.write(bytes);
                fileWrite.flush();
            }
        } catch (IOException e) {
            // Write failures are only printed, so callers get no signal that the file is
            // incomplete.
            e.printStackTrace();
        } finally {
            try {
                if (fileAccess != null) {
                    fileAccess.close();
                }
                if (fileWrite != null) {
                    fileWrite.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies oldPath to newPath in 1024-byte reads and overwrites the target. It returns true once
     * both streams are closed and false on any exception, such as a missing source.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        int size;
        try {
            InputStream in = new FileInputStream(oldPath);
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while (true) {
                size = in.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (size <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, size);
            }
            in.close();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Copies the raw book_sound2 resource to bookSoundPath.
    public static void extractBookSound(Context context) throws IOException {
        com.zlw.main.recorderlib.a.b_2.a(StoragePaths.basePath + "/music/");
        InputStream inputStream = context.getResources().openRawResource(R.raw.book_sound2);
        File file = new File(bookSoundPath);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] buf = new byte[10];
        // The whole resource is collected in memory and written to the file in one call once read
        // reports end of stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            int len = inputStream.read(buf);
            if (len == -1) {
                fileOutputStream.write(baos.toByteArray());
                baos.close();
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return;
            }
            baos.write(buf, 0, len);
        }
    }
}
