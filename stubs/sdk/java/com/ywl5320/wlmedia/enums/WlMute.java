// Stand-in for wlmedia 1.x's WlMute (which channels sound; CENTER = both).
package com.ywl5320.wlmedia.enums;

public enum WlMute {
    MUTE_CENTER
}
