// Stand-in for ZlwAudioRecorder's utils.FileUtils, under the obfuscated name the app calls.
package com.zlw.main.recorderlib.a;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class b_2 {

    /** createOrExistsDir: true when the folder exists or could be made. */
    public static boolean a(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /** getNowString: the current time in the given format. */
    public static String a(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
