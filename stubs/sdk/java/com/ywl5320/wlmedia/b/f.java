// Stand-in for wlmedia 1.x's WlOnPreparedListener (com.ywl5320.wlmedia.listener), under the obfuscated name the app calls.
package com.ywl5320.wlmedia.b;

public interface f {
    /** onPrepared */
    void a();
}
