// Stand-in for ZlwAudioRecorder's RecordStateListener (com.zlw.main.recorderlib.recorder.listener), under the
// obfuscated name the app calls.
package com.zlw.main.recorderlib.recorder.a;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface e {
    /** onStateChange */
    void a(RecordHelper.RecordState state);

    /** onError */
    void a(String error);
}
