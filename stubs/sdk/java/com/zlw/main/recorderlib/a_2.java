// Stand-in for ZlwAudioRecorder's RecordManager as the app's modified copy offered it, under the obfuscated names
// the app calls (a(String fileName) starts a recording into a named file). It hands on to RecordService, as upstream does.
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordService;
import com.zlw.main.recorderlib.recorder.a.b_2;
import com.zlw.main.recorderlib.recorder.a.c;
import com.zlw.main.recorderlib.recorder.a.d;
import com.zlw.main.recorderlib.recorder.a.e;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** init(Application, showLog) */
    public void a(Application application, boolean showLog) {
    }

    /** changeFormat */
    public void a(RecordConfig.RecordFormat format) {
        RecordService.changeFormat(format);
    }

    /** changeRecordConfig */
    public void a(RecordConfig config) {
        RecordService.changeRecordConfig(config);
    }

    /** getRecordConfig */
    public RecordConfig b() {
        return RecordService.getRecordConfig();
    }

    /** getRecordConfig, under the letter the older screens use */
    public RecordConfig e() {
        return b();
    }

    /** changeRecordDir */
    public void b(String recordDir) {
        RecordService.changeRecordDir(recordDir);
    }

    /** setRecordStateListener */
    public void a(e listener) {
        RecordService.setRecordStateListener(listener);
    }

    /** setRecordSoundSizeListener */
    public void a(d listener) {
        RecordService.setRecordSoundSizeListener(listener);
    }

    /** setRecordResultListener */
    public void a(c listener) {
        RecordService.setRecordResultListener(listener);
    }

    /** setRecordFftDataListener */
    public void a(b_2 listener) {
        RecordService.setRecordFftDataListener(listener);
    }

    /** Starts recording into fileName inside the record folder. */
    public void a(String fileName) {
        RecordService.startRecording(fileName);
    }

    public void stop() {
        RecordService.stopRecording();
    }

    public void pause() {
        RecordService.pauseRecording();
    }

    public void resume() {
        RecordService.resumeRecording();
    }

    /** resume, under the letter the older screens use */
    public void c() {
        resume();
    }

    /** pause, under the letter the older screens use */
    public void d() {
        pause();
    }
}
