// Stand-in for ZlwAudioRecorder's RecordFftDataListener, under the obfuscated name the app calls.
package com.zlw.main.recorderlib.recorder.a;

public interface b_2 {
    /** onFftData: spectrum magnitudes of the last buffer, one byte per band (0..127). */
    void a(byte[] fftData);
}
