// Stand-in for wlmedia 1.x's WlOnTimeInfoListener (com.ywl5320.wlmedia.listener), under the obfuscated name the app calls.
package com.ywl5320.wlmedia.b;

public interface h {
    /** onTimeInfo: the playing position in seconds. */
    void a(double currentSec);
}
