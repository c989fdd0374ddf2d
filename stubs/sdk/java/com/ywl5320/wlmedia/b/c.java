// Stand-in for wlmedia 1.x's WlOnErrorListener (com.ywl5320.wlmedia.listener), under the obfuscated name the app calls.
package com.ywl5320.wlmedia.b;

public interface c {
    /** onError */
    void a(int code, String msg);
}
