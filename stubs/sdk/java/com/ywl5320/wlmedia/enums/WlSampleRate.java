// Stand-in for wlmedia 1.x's WlSampleRate (the rate of the PCM handed to the PCM listener).
package com.ywl5320.wlmedia.enums;

public enum WlSampleRate {
    SAMPLE_RATE_44100(44100);

    private final int value;

    WlSampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
