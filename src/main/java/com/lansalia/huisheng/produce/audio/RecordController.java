package com.lansalia.huisheng.produce.audio;

import com.zlw.main.recorderlib.a_2;
import com.zlw.main.recorderlib.recorder.RecordConfig;

/**
 * Records a page straight to MP3 (used when the page needs neither background music nor a voice
 * effect). Stopping puts the recorder back to PCM, which every other recording uses.
 */
public class RecordController {

    /**
     * Kept so that stop, pause and resume reach the recorder passed to the latest startRecording.
     * Before any start, all three do nothing.
     */
    private static a_2 recorder;

    /** Starts recording MP3 into fileName inside the recorder's folder. */
    public static void startRecording(a_2 recordManager, String fileName) {
        recorder = recordManager;
        recorder.a(RecordConfig.RecordFormat.MP3);
        recorder.a(fileName);
    }

    /** Stops the MP3 recording; the file is complete when this returns. */
    public static void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            // The same recorder object stays held after stopping, so a later pause or resume still
            // reaches it.
            recorder.a(RecordConfig.RecordFormat.PCM);
        }
    }

    /** Pauses the MP3 recording. */
    public static void pause() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    /** Goes on with the paused MP3 recording. */
    public static void resume() {
        if (recorder != null) {
            recorder.resume();
        }
    }
}
