// Stand-in for ZlwAudioRecorder's RecordHelper: records from the microphone with android.media.AudioRecord on a
// thread, writing raw PCM or, for RecordFormat.MP3, MP3 encoded as it goes by jump3r (a Java port of LAME, in
// place of the library's native LAME). Listeners are called on the main thread.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.a.b_2;
import com.zlw.main.recorderlib.recorder.a.c;
import com.zlw.main.recorderlib.recorder.a.d;
import com.zlw.main.recorderlib.recorder.a.e;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds one recording at a time in a singleton. start opens the target file, plus an MP3 encoder
 * when one is asked for, and runs a reader thread that loops while the state stays RECORDING.
 * pause and stop change the state and then join that thread. Because the file stays open across a
 * pause, resume appends to the same file. stop flushes the encoder, closes the file, and then
 * reports STOP, FINISH and the file, in that order.
 */
public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final RecordHelper INSTANCE = new RecordHelper();

    volatile RecordState state = RecordState.IDLE;
    e stateListener;
    d soundSizeListener;
    c resultListener;
    b_2 fftListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig config;
    private File file;
    private OutputStream out;
    private LameEncoder encoder;
    private byte[] mp3Buffer;
    private Thread thread;

    static RecordHelper getInstance() {
        return INSTANCE;
    }

    /** Starts a new recording into file; a recording still open is finished first. */
    synchronized void start(File target, RecordConfig recordConfig) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            stop();
        }
        config = recordConfig;
        file = target;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            if (config.format == RecordConfig.RecordFormat.MP3) {
                javax.sound.sampled.AudioFormat source = new javax.sound.sampled.AudioFormat(config.sampleRate, 16,
                        config.channelCount(), true, false);
                encoder = new LameEncoder(source, 128, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
                mp3Buffer = new byte[encoder.getMP3BufferSize()];
            }
        } catch (IOException ex) {
            closeOutput();
            notifyError("录音文件创建失败: " + ex.getMessage());
            return;
        }
        runThread();
    }

    synchronized void pause() {
        if (state != RecordState.RECORDING) {
            return;
        }
        state = RecordState.PAUSE;
        joinThread();
        notifyState(RecordState.PAUSE);
    }

    synchronized void resume() {
        if (state != RecordState.PAUSE) {
            return;
        }
        runThread();
    }

    /** Stops and closes the file; it is complete when this returns. */
    synchronized void stop() {
        if (state != RecordState.RECORDING && state != RecordState.PAUSE) {
            return;
        }
        state = RecordState.STOP;
        joinThread();
        try {
            if (encoder != null) {
                int n = encoder.encodeFinish(mp3Buffer);
                out.write(mp3Buffer, 0, n);
            }
        } catch (IOException ex) {
            notifyError(ex.getMessage());
        }
        closeOutput();
        notifyState(RecordState.STOP);
        state = RecordState.FINISH;
        notifyState(RecordState.FINISH);
        final File result = file;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.a(result);
                }
            }
        });
    }

    private void runThread() {
        state = RecordState.RECORDING;
        notifyState(RecordState.RECORDING);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecordThread");
        thread.start();
    }

    private void joinThread() {
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.encodingConfig);
        int frameBytes = 2 * config.channelCount();
        if (bufferSize <= 0) {
            bufferSize = config.sampleRate * frameBytes / 10;
        }
        // AudioRecord takes only whole frames.
        bufferSize += (frameBytes - bufferSize % frameBytes) % frameBytes;
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, config.channelConfig,
                    config.encodingConfig, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException ex) {
            state = RecordState.IDLE;
            closeOutput();
            notifyError("录音初始化失败: " + ex.getMessage());
            return;
        }
        byte[] buffer = new byte[bufferSize];
        try {
            while (state == RecordState.RECORDING) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    notifyError("录音读取失败: " + read);
                    break;
                }
                if (read == 0) {
                    continue;
                }
                if (encoder != null) {
                    int n = encoder.encodeBuffer(buffer, 0, read - read % frameBytes, mp3Buffer);
                    out.write(mp3Buffer, 0, n);
                } else {
                    out.write(buffer, 0, read);
                }
                if (config.encodingConfig == AudioFormat.ENCODING_PCM_16BIT) {
                    notifySoundSize(soundSize(buffer, read));
                    if (fftListener != null) {
                        notifyFft(fft(buffer, read, config.channelCount()));
                    }
                }
            }
        } catch (IOException ex) {
            notifyError(ex.getMessage());
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private void closeOutput() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        out = null;
        if (encoder != null) {
            encoder.close();
        }
        encoder = null;
    }

    /** Level of 16-bit little-endian samples in dB over one step (0 for silence). */
    private static int soundSize(byte[] data, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (long) s * s;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double rms = Math.sqrt((double) sum / samples);
        return Math.max(0, (int) (20 * Math.log10(rms)));
    }

    /** Magnitude spectrum (channels mixed) of the first power-of-two block, scaled to 0..127 in dB. */
    private static byte[] fft(byte[] data, int length, int channels) {
        int frames = length / 2 / channels;
        int n = 1;
        while (n * 2 <= Math.min(frames, 1024)) {
            n *= 2;
        }
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            double v = 0;
            for (int ch = 0; ch < channels; ch++) {
                int p = 2 * (i * channels + ch);
                v += (short) ((data[p] & 0xff) | (data[p + 1] << 8));
            }
            re[i] = v / channels / 32768.0;
        }
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(ang * k);
                    double wi = Math.sin(ang * k);
                    int a = i + k;
                    int b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        byte[] out = new byte[n / 2];
        for (int i = 0; i < n / 2; i++) {
            double mag = Math.hypot(re[i], im[i]);
            double db = mag > 0 ? 20 * Math.log10(mag) + 60 : 0;
            out[i] = (byte) Math.max(0, Math.min(127, (int) (db * 127 / 90)));
        }
        return out;
    }

    private void notifyState(final RecordState newState) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.a(newState);
                }
            }
        });
    }

    private void notifyError(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.a(error);
                }
            }
        });
    }

    private void notifySoundSize(final int size) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (soundSizeListener != null) {
                    soundSizeListener.a(size);
                }
            }
        });
    }

    private void notifyFft(final byte[] data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fftListener != null) {
                    fftListener.a(data);
                }
            }
        });
    }
}
