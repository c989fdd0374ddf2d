/*
 * Plays or saves a voice-changed version of an MP3 at a fixed external-storage path, choosing an
 * effect number from the id of the clicked button. The audio engine is started in onCreate only if
 * it is not already running, and released in onDestroy. Playback is paused and resumed along with
 * the activity. Each play or save call runs on its own new thread, so the AiSound work stays off
 * the UI thread.
 */
package com.lansalia.huisheng.aisound;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lansalia.huisheng.R;

import io.microshow.aisound.AiSound;

import org.audio.AudioEngine;

public class VoiceActivity extends AppCompatActivity {

  /**
   * Built once, when the instance is created and before onCreate runs; the source file must
   * already exist at this path.
   */
  String  voiceFilePath=Environment.getExternalStorageDirectory().getPath()+"/变声测试.mp3";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.voice_activity);
    if (!AudioEngine.isInitialized()) {
      AudioEngine.init(this);
    }
  }

  /**
   * Maps the clicked view's id to an effect number. Most ids play the sound, but btn_kongling2
   * (7), btn_mingliang (9) and dengdai (9) save it instead, and start_record does nothing.
   */
  public void clickFix(View v) {
    if (v.getId() == R.id.btn_normal) {

      playVoiceEffect(voiceFilePath, 0);



    } else if (v.getId() == R.id.btn_luoli) {

      playVoiceEffect(voiceFilePath, 1);

    } else if (v.getId() == R.id.btn_dashu) {
      playVoiceEffect(voiceFilePath, 2);
    } else if (v.getId() == R.id.btn_jingsong) {
      playVoiceEffect(voiceFilePath, 3);
    } else if (v.getId() == R.id.btn_gaoguai) {
      playVoiceEffect(voiceFilePath, 4);
    } else if (v.getId() == R.id.btn_kongling) {
      playVoiceEffect(voiceFilePath, 5);
    } else if (v.getId() == R.id.btn_gaoguai2) {
      playVoiceEffect(voiceFilePath, 6);
    } else if (v.getId() == R.id.btn_kongling2) {
      saveVoiceEffect(voiceFilePath, 7);
    } else if (v.getId() == R.id.btn_mingliang) {
      saveVoiceEffect(voiceFilePath, 9);
    } else if (v.getId() == R.id.btn_dichen) {
      playVoiceEffect(voiceFilePath, 8);
    } else if (v.getId() == R.id.btn_shangu) {
      playVoiceEffect(voiceFilePath, 10);
    } else if (v.getId() == R.id.dengdai) {
      saveVoiceEffect(voiceFilePath, 9);
    } else if (v.getId() == R.id.start_record) {

    }
  }

  public void playVoiceEffect(final String filePath,final int voiceEffect) {
    // A fresh thread is started on every call, and nothing here waits for or stops an earlier one.
    new Thread(new Runnable() {
      @Override
      public void run() {
        AiSound.playSound(filePath,  voiceEffect);
      }
    }).start();

  }

  public void saveVoiceEffect(final String filePath,final int voiceEffect) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The output name is fixed, so every save writes to the same file.
        String saveFilePath = Environment.getExternalStorageDirectory().getPath()+"/变声测试改编.mp3";
        AiSound.saveSound(filePath, saveFilePath , voiceEffect);

      }
    }).start();

  }
  @Override
  protected void onPause() {
    super.onPause();
    AiSound.pauseSound();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AiSound.resumeSound();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The guard means release is called only while the engine reports itself initialized.
    if (AudioEngine.isInitialized()) {
      AudioEngine.release();
    }
  }


}
