// Stand-in for wlmedia 1.x's WlMedia (an FFmpeg audio player, native): plays through android.media.MediaPlayer.
// With setShowPcm(true) and a local MP3 source, the PCM being played is decoded beside it with JCodec's MP3
// decoder and handed to the PCM listener as 16-bit stereo at the set sample rate, kept in step with the player's
// position. Listeners other than the PCM one are called on the main thread.
package com.ywl5320.wlmedia;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.ywl5320.wlmedia.b.a_2;
import com.ywl5320.wlmedia.b.c;
import com.ywl5320.wlmedia.b.d;
import com.ywl5320.wlmedia.b.e;
import com.ywl5320.wlmedia.b.f;
import com.ywl5320.wlmedia.b.h;
import com.ywl5320.wlmedia.enums.WlMute;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.enums.WlSampleRate;

import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioCodecMeta;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import VideoHandle.Mp3Frames;

public class WlMedia {

    private static final int TIME_INFO_INTERVAL_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String source;
    private boolean prepared;
    private volatile boolean playing;
    private boolean showPcm;
    private int volume = 100;
    private float pitch = 1.0f;
    private float speed = 1.0f;
    private int pcmSampleRate = 44100;
    private PcmFeeder pcmFeeder;

    private a_2 completeListener;
    private c errorListener;
    private d loadListener;
    private volatile e pcmDataListener;
    private f preparedListener;
    private h timeInfoListener;

    private final Runnable timeInfoTick = new Runnable() {
        @Override
        public void run() {
            if (playing && player != null) {
                if (timeInfoListener != null && player.isPlaying()) {
                    timeInfoListener.a(player.getCurrentPosition() / 1000.0);
                }
                mainHandler.postDelayed(this, TIME_INFO_INTERVAL_MS);
            }
        }
    };

    /**
     * Ignored: MediaPlayer plays whatever the source holds, whereas the library uses the model to
     * choose audio only, video only or both.
     */
    public void setPlayModel(WlPlayModel playModel) {
    }

    public void setMute(WlMute mute) {
        // The mute choice is ignored and the same volume goes to both channels, whereas the
        // library can sound only the left or the right channel.
        applyVolume();
    }

    public void setShowPcm(boolean showPcm) {
        this.showPcm = showPcm;
    }

    /** Volume in percent, 0..100. */
    public void setVolume(int percent) {
        volume = Math.max(0, Math.min(100, percent));
        applyVolume();
    }

    /** Volume in percent, 0..100; the flag is accepted, the volume is applied either way. */
    public void setVolume(int percent, boolean flag) {
        setVolume(percent);
    }

    public int getVolume() {
        return volume;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        applyPlaybackParams();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applyPlaybackParams();
    }

    public void setSampleRate(WlSampleRate sampleRate) {
        pcmSampleRate = sampleRate.getValue();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Leaves what is playing and loads the source set last; onPrepared follows when it can start. */
    public void next() {
        releasePlayer();
        player = new MediaPlayer();
        final MediaPlayer current = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                applyVolume();
                applyPlaybackParams();
                if (loadListener != null) {
                    loadListener.a(false);
                }
                if (preparedListener != null) {
                    preparedListener.a();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                playing = false;
                stopPcm();
                if (completeListener != null) {
                    completeListener.a();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    playing = false;
                    stopPcm();
                    postError(what, "MediaPlayer error " + what + "/" + extra);
                }
                return true;
            }
        });
        if (loadListener != null) {
            loadListener.a(true);
        }
        try {
            current.setDataSource(source);
            current.prepareAsync();
        } catch (IOException | RuntimeException ex) {
            postError(-1, "无法打开 " + source + ": " + ex.getMessage());
        }
    }

    public void start() {
        if (player == null || !prepared) {
            return;
        }
        player.start();
        playing = true;
        mainHandler.removeCallbacks(timeInfoTick);
        mainHandler.post(timeInfoTick);
        if (showPcm && pcmFeeder == null && source != null && new File(source).isFile()) {
            pcmFeeder = new PcmFeeder(source, player, pcmSampleRate);
            pcmFeeder.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && prepared && playing && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        releasePlayer();
    }

    /** True from start() until stop or the end of the source; a paused source still counts as playing. */
    public boolean isPlay() {
        return playing;
    }

    public void seek(double seconds) {
        if (player != null && prepared) {
            player.seekTo((int) (seconds * 1000));
            if (pcmFeeder != null) {
                pcmFeeder.seekMs = (long) (seconds * 1000);
            }
        }
    }

    public void setOnCompleteListener(a_2 listener) {
        completeListener = listener;
    }

    public void setOnErrorListener(c listener) {
        errorListener = listener;
    }

    public void setOnLoadListener(d listener) {
        loadListener = listener;
    }

    public void setOnPcmDataListener(e listener) {
        pcmDataListener = listener;
    }

    public void setOnPreparedListener(f listener) {
        preparedListener = listener;
    }

    public void setOnTimeInfoListener(h listener) {
        timeInfoListener = listener;
    }

    private void releasePlayer() {
        playing = false;
        prepared = false;
        mainHandler.removeCallbacks(timeInfoTick);
        stopPcm();
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.release();
        }
    }

    private void stopPcm() {
        if (pcmFeeder != null) {
            pcmFeeder.running = false;
            pcmFeeder = null;
        }
    }

    private void applyVolume() {
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
    }

    private void applyPlaybackParams() {
        if (player != null && prepared && (pitch != 1.0f || speed != 1.0f)) {
            player.setPlaybackParams(new PlaybackParams().setPitch(pitch).setSpeed(speed));
        }
    }

    private void postError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.a(code, msg);
                }
            }
        });
    }

    /** Decodes an MP3 file frame by frame and hands each frame's PCM on once the player has reached it. */
    private class PcmFeeder extends Thread {
        private final String path;
        private final MediaPlayer mediaPlayer;
        private final int outRate;
        volatile boolean running = true;
        volatile long seekMs = -1;

        PcmFeeder(String path, MediaPlayer mediaPlayer, int outRate) {
            super("WlMediaPcm");
            this.path = path;
            this.mediaPlayer = mediaPlayer;
            this.outRate = outRate;
        }

        @Override
        public void run() {
            byte[] file;
            try {
                file = Files.readAllBytes(new File(path).toPath());
            } catch (IOException ex) {
                return;
            }
            Mp3Decoder decoder = new Mp3Decoder();
            ByteBuffer decoded = ByteBuffer.allocate(1152 * 2 * 2);
            boolean infoSent = false;
            long frameIndex = 0;
            int pos = Mp3Frames.skipId3(file);
            int firstFrame = pos;
            try {
                while (running) {
                    if (seekMs >= 0) {
                        long target = seekMs;
                        seekMs = -1;
                        pos = firstFrame;
                        frameIndex = 0;
                        int[] header;
                        while ((header = Mp3Frames.next(file, pos)) != null
                                && frameIndex * header[2] * 1000L / header[1] < target) {
                            pos = header[0] + header[3];
                            frameIndex++;
                        }
                    }
                    int[] header = Mp3Frames.next(file, pos);
                    if (header == null) {
                        return;
                    }
                    int start = header[0];
                    int sampleRate = header[1];
                    long frameMs = frameIndex * header[2] * 1000L / sampleRate;
                    while (running && seekMs < 0 && mediaPlayer.getCurrentPosition() < frameMs) {
                        Thread.sleep(10);
                    }
                    if (!running || seekMs >= 0) {
                        continue;
                    }
                    ByteBuffer frame = ByteBuffer.wrap(file, start, header[3]).slice();
                    if (!infoSent) {
                        AudioCodecMeta meta = decoder.getCodecMeta(frame.duplicate());
                        infoSent = true;
                        e listener = pcmDataListener;
                        if (listener != null) {
                            listener.a(16, 2, outRate);
                        }
                        channels = meta.getChannelCount();
                    }
                    decoded.clear();
                    ByteBuffer pcm = decoder.decodeFrame(frame, decoded).getData();
                    byte[] out = toStereo(pcm, channels, sampleRate);
                    e listener = pcmDataListener;
                    if (listener != null && out.length > 0) {
                        listener.a(out.length, out);
                    }
                    pos = start + header[3];
                    frameIndex++;
                }
            } catch (IOException | RuntimeException | InterruptedException ex) {
                // the player was released or the file ends in a broken frame: no more PCM
            }
        }

        private int channels = 2;
        private double resamplePos;

        /** 16-bit stereo at outRate, by linear interpolation, from 16-bit little-endian samples. */
        private byte[] toStereo(ByteBuffer pcm, int inChannels, int inRate) {
            int frames = pcm.remaining() / 2 / inChannels;
            short[] left = new short[frames];
            short[] right = new short[frames];
            for (int i = 0; i < frames; i++) {
                int p = pcm.position() + i * 2 * inChannels;
                left[i] = (short) ((pcm.get(p) & 0xff) | (pcm.get(p + 1) << 8));
                right[i] = inChannels > 1 ? (short) ((pcm.get(p + 2) & 0xff) | (pcm.get(p + 3) << 8)) : left[i];
            }
            if (inRate == outRate) {
                byte[] out = new byte[frames * 4];
                for (int i = 0; i < frames; i++) {
                    putSample(out, i * 2, left[i]);
                    putSample(out, i * 2 + 1, right[i]);
                }
                return out;
            }
            double step = (double) inRate / outRate;
            int count = 0;
            byte[] out = new byte[(int) (frames / step + 2) * 4];
            while (resamplePos < frames - 1) {
                int i = (int) resamplePos;
                double t = resamplePos - i;
                putSample(out, count * 2, (short) (left[i] + (left[i + 1] - left[i]) * t));
                putSample(out, count * 2 + 1, (short) (right[i] + (right[i + 1] - right[i]) * t));
                count++;
                resamplePos += step;
            }
            resamplePos -= frames - 1;
            byte[] exact = new byte[count * 4];
            System.arraycopy(out, 0, exact, 0, exact.length);
            return exact;
        }

        private void putSample(byte[] out, int index, short value) {
            out[index * 2] = (byte) value;
            out[index * 2 + 1] = (byte) (value >> 8);
        }
    }
}
