// Stand-in for wlmedia 1.x's WlOnLoadListener (com.ywl5320.wlmedia.listener), under the obfuscated name the app calls.
package com.ywl5320.wlmedia.b;

public interface d {
    /** onLoad: true while the source is loading, false once it can play. */
    void a(boolean load);
}
