// Stand-in for ZlwAudioRecorder's RecordService as the app's modified copy used it: the current file name, the
// configuration in force, the name-to-path rule and the recorder's state, plus the static entry points that
// RecordManager hands on to RecordHelper (as upstream's RecordManager does).
package com.zlw.main.recorderlib.recorder;

import com.zlw.main.recorderlib.recorder.a.b_2;
import com.zlw.main.recorderlib.recorder.a.c;
import com.zlw.main.recorderlib.recorder.a.d;
import com.zlw.main.recorderlib.recorder.a.e;

import java.io.File;

public class RecordService {

    /** Name of the file being (or last) recorded, inside the record folder. */
    public static String a;

    private static RecordConfig config = new RecordConfig();

    /** The full path of a recording named fileName. */
    public static String b(String fileName) {
        return config.recordDir + fileName;
    }

    /** The recorder's state as a number: 0 idle, 1 recording, 2 paused, 3 stopped, 4 finished. */
    public static int a() {
        return RecordHelper.getInstance().state.ordinal();
    }

    /**
     * This calls RecordHelper directly on the caller's thread. The library's RecordService is an
     * Android Service that receives these commands as intents.
     */
    public static void startRecording(String fileName) {
        RecordHelper.getInstance().start(new File(b(fileName)), config);
    }

    public static void stopRecording() {
        RecordHelper.getInstance().stop();
    }

    public static void pauseRecording() {
        RecordHelper.getInstance().pause();
    }

    public static void resumeRecording() {
        RecordHelper.getInstance().resume();
    }

    public static void changeFormat(RecordConfig.RecordFormat format) {
        config.format = format;
    }

    public static void changeRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public static RecordConfig getRecordConfig() {
        return config;
    }

    public static void changeRecordDir(String recordDir) {
        config.recordDir = recordDir;
    }

    public static void setRecordStateListener(e listener) {
        RecordHelper.getInstance().stateListener = listener;
    }

    public static void setRecordSoundSizeListener(d listener) {
        RecordHelper.getInstance().soundSizeListener = listener;
    }

    public static void setRecordResultListener(c listener) {
        RecordHelper.getInstance().resultListener = listener;
    }

    public static void setRecordFftDataListener(b_2 listener) {
        RecordHelper.getInstance().fftListener = listener;
    }
}
