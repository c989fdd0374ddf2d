/*
 * Declares a native routine that mixes PCM from two input paths into an output path.
 */
package com.lansalia.huisheng.produce.natives;

public class AudioDealUtils {

    static {
        System.loadLibrary("native-lib");
    }

    public native void mixPcm(String path1, String path2, String outputUrl);
}
