// Stand-in for ZlwAudioRecorder's RecordResultListener, under the obfuscated name the app calls.
package com.zlw.main.recorderlib.recorder.a;

import java.io.File;

public interface c {
    /** onResult: the finished recording file. */
    void a(File result);
}
