// Stand-in for wlmedia 1.x's WlPlayModel.
package com.ywl5320.wlmedia.enums;

public enum WlPlayModel {
    PLAYMODEL_ONLY_AUDIO
}
