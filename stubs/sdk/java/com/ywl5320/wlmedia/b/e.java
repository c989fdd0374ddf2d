// Stand-in for wlmedia 1.x's WlOnPcmDataListener (com.ywl5320.wlmedia.listener), under the obfuscated name the app calls.
package com.ywl5320.wlmedia.b;

public interface e {
    /** onPcmInfo: the format of the PCM that follows. */
    void a(int bit, int channel, int samplerate);

    /** onPcmData: 16-bit little-endian interleaved samples as they are played. */
    void a(int size, byte[] data);
}
