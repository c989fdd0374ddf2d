// Stand-in for ZlwAudioRecorder's RecordSoundSizeListener, under the obfuscated name the app calls.
package com.zlw.main.recorderlib.recorder.a;

public interface d {
    /** onSoundSize: the level of the last buffer in dB (0 for silence). */
    void a(int soundSize);
}
