/*
 * Applies a sound effect to an audio file on the IntentService worker thread, which handles queued
 * intents one at a time. Each intent supplies input and output paths plus an effect type, which go
 * to AudioEffects.processFile.
 */
package com.lansalia.huisheng.produce.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lansalia.huisheng.produce.audio.AudioEffects;

public class AudioSoundTypeSaveService extends IntentService {

    private String placeholder = "";

    /**
     * The no-argument constructor lets the system instantiate the service.
     */
    public AudioSoundTypeSaveService() {
        super("AudioSoundTypeSaveService.class");
    }

    public AudioSoundTypeSaveService(String name) {
        super(name);
        Log.e("Sun", "开始执行intentService name == " + name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String inputPath = intent.getStringExtra("inputPath");
        String outputPath = intent.getStringExtra("outputPath");
        String mp4 = intent.getStringExtra("mp4");
        int pageSize = intent.getIntExtra("pageSize", 0);
        // When the extra is absent, soundType falls back to 0.
        int soundType = intent.getIntExtra("soundType", 0);
        AudioEffects.processFile(inputPath, outputPath, soundType);
    }
}
