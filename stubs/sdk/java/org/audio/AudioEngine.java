// Stand-in for org.audio.AudioEngine (the FMOD engine that AiSound runs on, no library found): keeps only whether
// the engine was set up, as AiSound's stand-in needs no engine.
package org.audio;

import android.content.Context;

public class AudioEngine {

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void release() {
        initialized = false;
    }
}
