package com.lansalia.huisheng.vadatools.core;

import android.app.Application;

import com.lansalia.huisheng.vadatools.tools.SpUtils;

/**
 * Starts the tools library with the application: the shared preferences are ready from then on.
 */
public class VadaToolsInitializer {

    private static final VadaToolsInitializer instance = new VadaToolsInitializer();

    private VadaToolsInitializer() {
    }

    public static VadaToolsInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Each call just hands the application to SpUtils.getInstance, so calling init again
        // repeats only that.
        SpUtils.getInstance(application);
    }
}
