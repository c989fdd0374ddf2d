// Stand-in for ZlwAudioRecorder's file check (FileUtils.isFileExists), under the obfuscated name the app calls.
package com.zlw.main.recorderlib.a;

import java.io.File;

public class c {

    /** isFileExists */
    public static boolean a(String filePath) {
        return filePath != null && new File(filePath).exists();
    }
}
