package com.lansalia.player.enums;

/**
 * The play modes PlayPreferences keeps as an int: 0 plays the list in order (the default), 1
 * shuffles, 2 repeats the one story.
 */
public enum PlayModeEnum {
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    private final int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /** The mode stored as value; an unknown value is LOOP. */
    public static PlayModeEnum valueOf(int value) {
        for (PlayModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // An unknown stored value, such as 7, falls back to LOOP instead of failing.
        return LOOP;
    }
}
