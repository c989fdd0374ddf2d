// Stand-in for ZlwAudioRecorder's RecordConfig: the recording format, AudioRecord settings and output folder.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.os.Environment;

public class RecordConfig {

    /**
     * Only MP3 and PCM are offered here. The library's RecordFormat also has WAV.
     */
    public enum RecordFormat {
        /** MP3 encoded while recording */
        MP3,
        /** raw PCM samples as AudioRecord delivers them */
        PCM
    }

    RecordFormat format = RecordFormat.PCM;
    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    int sampleRate = 16000;
    String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/";

    public RecordConfig setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    int channelCount() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }
}
