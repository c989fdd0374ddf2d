package com.lansalia.huisheng.produce.audio;

import com.lansalia.huisheng.produce.bean.EffectParms;
import com.lansalia.huisheng.produce.bean.RecordDealBean;
import com.lansalia.huisheng.produce.event.RecordDealList;
import com.lansalia.huisheng.produce.event.RecordTask;
import com.lansalia.huisheng.produce.helper.Mp3ConvertHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice effects on recorded pages and the state shared while a story is recorded and released.
 * The PCM is 16-bit little-endian stereo at 44100 Hz, as the recorder writes it and
 * Mp3ConvertHelper encodes it. Sound types 1 to 5 are the presets 明亮, 低沉, 礼堂, 萝莉 and 磁性
 * of EffectParms; 6 is the custom effect (echo, reverb, volume, pitch) at the settings panel's
 * middle positions; 0 leaves the voice unchanged. Every job runs in order on VideoComposer's
 * worker thread, so a page's MP3 is written before its video is composed.
 */
public class AudioEffects {

    /** Pages saved so far: the index into mergeList and the number in each page video's name. */
    public static int counter = 0;
    /** The MP3 of each saved page, in page order. */
    public static List<String> filePaths = new ArrayList<>();
    /** The local picture of each page, in page order. */
    public static List<String> mergeList = new ArrayList<>();

    /**
     * These must match the recorder's PCM: readPcm, writePcm and the millisecond-to-sample
     * conversions depend on them.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    /** Applies the sound type to the PCM at input and writes the MP3 at output; a MessageEvent follows. */
    public static void processFile(final String input, final String output, final int soundType) {
        // The job is only queued, so this returns at once; the MP3 exists only after the job has
        // run.
        VideoComposer.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                String pcm = applyEffect(input, output + ".effect.pcm", soundType);
                Mp3ConvertHelper.convertPcmToMp3(pcm, output);
                // Deletes only the effect copy; with no effect, pcm is input itself and nothing is
                // deleted.
                deleteTemp(pcm, input);
            }
        });
    }

    /**
     * Applies each record's sound type to its PCM and encodes its MP3, from position to the end of
     * the list; Mp3ConvertHelper hands on to the next record and posts the finished list.
     */
    public static void processRecord(final List<RecordDealBean> records, final int position) {
        VideoComposer.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // List.get throws for an out-of-range position, which ends this job.
                RecordDealBean record = records.get(position);
                // A record without PCM is passed on with this path unchanged, and deleteTemp then
                // deletes nothing.
                String pcm = "";
                if (record.getPcmPath() != null && !record.getPcmPath().isEmpty()) {
                    pcm = applyEffect(record.getPcmPath(), record.getResultMp3() + ".effect.pcm", record.getSoundType());
                }
                // position + 1 is the next record; the converter carries the chain on from there.
                Mp3ConvertHelper.convertAndDispatch(pcm, record.getResultMp3(), records, position + 1);
                deleteTemp(pcm, record.getPcmPath());
            }
        });
    }

    /**
     * Does the record at count (effect on its PCM into path + name + "_" + count + ".pcm", then its
     * MP3) and posts a RecordTask for it; once count passes the last record, posts the whole list.
     */
    public static void processWithHelper(final String name, final String path, final List<RecordDealBean> records,
                                         final int count) {
        VideoComposer.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // Passing the end stops the chain: the whole list is posted once and no RecordTask
                // follows.
                if (count >= records.size()) {
                    EventBus.getDefault().post(new RecordDealList(records));
                    return;
                }
                RecordDealBean record = records.get(count);
                if (record.getPcmPath() != null && !record.getPcmPath().isEmpty()) {
                    // The temp name is a plain concatenation, so path must end with a separator.
                    // For example, "/x/", "story" and 2 give "/x/story_2.pcm".
                    String pcm = applyEffect(record.getPcmPath(), path + name + "_" + count + ".pcm", record.getSoundType());
                    Mp3ConvertHelper.convertPcmToMp3(pcm, record.getResultMp3());
                    deleteTemp(pcm, record.getPcmPath());
                }
                // Posted for every record, whether or not it had PCM.
                EventBus.getDefault().post(new RecordTask(name, path, records, count));
            }
        });
    }

    /** Encodes the PCM at pcm into the MP3 at mp3, after the jobs already queued. */
    public static void mergeWithHelper(final String pcm, final String mp3) {
        VideoComposer.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Mp3ConvertHelper.convertPcmToMp3(pcm, mp3);
            }
        });
    }

    /** The PCM to encode: input itself for sound type 0, else the processed copy written to temp. */
    private static String applyEffect(String input, String temp, int soundType) {
        // Any type outside 1 to 6, 0 included, encodes the input unchanged.
        if (soundType < 1 || soundType > 6) {
            return input;
        }
        EffectParms parms = soundType == 6 ? new EffectParms("1.0", "50", "50", "0", 1.0f) : new EffectParms(soundType);
        try {
            float[][] audio = readPcm(input);
            // The order is pitch, echo, reverb, then volume, so the gain also scales the echo and
            // reverb tails.
            if (parms.getPitch() != 1.0f) {
                for (int ch = 0; ch < CHANNELS; ch++) {
                    audio[ch] = shiftPitch(audio[ch], parms.getPitch());
                }
            }
            if (parms.getEchoDelay() != null) {
                echo(audio, number(parms.getEchoInputVolume(), 1), number(parms.getEchoOutputVolume(), 1),
                        number(parms.getEchoDelay(), 0), number(parms.getEchoAttenuation(), 0));
            }
            if (parms.getReverbReverbrance() != null) {
                reverb(audio, number(parms.getReverbReverbrance(), 50), number(parms.getReverbHfDamping(), 50),
                        number(parms.getReverbRoomScale(), 100), number(parms.getReverbStereoDepth(), 100),
                        number(parms.getReverbPreDelay(), 0), number(parms.getReverbWetGain(), 0));
            }
            if (parms.getVolVaule() != null) {
                // dB to gain: "-6dB" gives 10^(-6/20) ≈ 0.50. A value that does not parse counts
                // as 0 dB, a gain of 1.
                float gain = (float) Math.pow(10, number(parms.getVolVaule().replace("dB", ""), 0) / 20);
                for (float[] channel : audio) {
                    for (int i = 0; i < channel.length; i++) {
                        channel[i] *= gain;
                    }
                }
            }
            writePcm(audio, temp);
            return temp;
        } catch (IOException ex) {
            ex.printStackTrace();
            return input;
        }
    }

    private static void deleteTemp(String pcm, String input) {
        if (pcm != null && !pcm.isEmpty() && !pcm.equals(input)) {
            new File(pcm).delete();
        }
    }

    /**
     * A null or unparsable value gives fallback. trim() on null throws NullPointerException, which
     * is a RuntimeException and so is caught.
     */
    private static float number(String value, float fallback) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static float[][] readPcm(String path) throws IOException {
        File file = new File(path);
        // Whole frames only, so a trailing partial frame is dropped: 10 bytes make 2 frames of 4
        // bytes.
        int frames = (int) (file.length() / (2 * CHANNELS));
        float[][] audio = new float[CHANNELS][frames];
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] frame = new byte[2 * CHANNELS];
            for (int i = 0; i < frames; i++) {
                int got = 0;
                while (got < frame.length) {
                    int n = in.read(frame, got, frame.length - got);
                    if (n < 0) {
                        throw new IOException("PCM ends early: " + path);
                    }
                    got += n;
                }
                for (int ch = 0; ch < CHANNELS; ch++) {
                    // The low byte is masked to unsigned and the high byte stays signed, so the
                    // short keeps its sign: bytes 0x00, 0x80 give -32768, or -1.0.
                    audio[ch][i] = (short) ((frame[2 * ch] & 0xff) | (frame[2 * ch + 1] << 8)) / 32768f;
                }
            }
        }
        return audio;
    }

    private static void writePcm(float[][] audio, String path) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            // All channels have the same length, because shiftPitch keeps the length, so channel 0
            // sets the frame count.
            for (int i = 0; i < audio[0].length; i++) {
                for (int ch = 0; ch < CHANNELS; ch++) {
                    int s = Math.round(audio[ch][i] * 32767f);
                    // Values past ±1, as gain or reverb can produce, are clipped here rather than
                    // wrapped: 1.2 becomes 32767.
                    s = Math.max(-32768, Math.min(32767, s));
                    out.write(s & 0xff);
                    out.write((s >> 8) & 0xff);
                }
            }
        }
    }

    /**
     * Raises or lowers the pitch by factor and keeps the length: two read heads move through the
     * last 2048 samples factor times as fast as time passes, half a turn apart, each faded out
     * (sin²) where it jumps back, so the two weights always add up to one.
     */
    private static float[] shiftPitch(float[] in, float factor) {
        // 2048 samples is about 46 ms at 44100 Hz.
        int window = 2048;
        float[] out = new float[in.length];
        double delay = 0;
        for (int n = 0; n < in.length; n++) {
            // The second head stays half a window away, where its fade is cos² of the first's
            // angle, so the two weights add up to one.
            double other = (delay + window / 2.0) % window;
            out[n] = (float) (readBack(in, n, delay) * fade(delay, window) + readBack(in, n, other) * fade(other, window));
            // The delay moves by 1 - factor per sample. At factor 1.5 it shrinks by 0.5, so the
            // read position gains 1.5 samples per output sample. The wrap keeps the delay within
            // [0, window).
            delay += 1 - factor;
            if (delay < 0) {
                delay += window;
            } else if (delay >= window) {
                delay -= window;
            }
        }
        return out;
    }

    /** The signal delay samples before n, between samples by linear interpolation (0 before the start). */
    private static double readBack(float[] in, int n, double delay) {
        double pos = n - delay;
        // Before the signal starts a head reads silence, so the first output samples come in from
        // zero.
        if (pos < 0) {
            return 0;
        }
        int p = (int) pos;
        double t = pos - p;
        // At the last sample there is no neighbour to mix with, so it is returned as is.
        return p + 1 < in.length ? in[p] * (1 - t) + in[p + 1] * t : in[p];
    }

    private static double fade(double delay, int window) {
        double s = Math.sin(Math.PI * delay / window);
        return s * s;
    }

    /** out = (in * gainIn + in delayed by delayMs * decay) * gainOut, as SoX's echo. */
    private static void echo(float[][] audio, float gainIn, float gainOut, float delayMs, float decay) {
        // Milliseconds to samples: 100 ms gives 4410.
        int delay = (int) (delayMs * SAMPLE_RATE / 1000);
        for (float[] channel : audio) {
            // Reads from a copy, so each channel gets a single repeat of the dry signal, not a
            // feedback chain.
            float[] dry = channel.clone();
            for (int i = 0; i < channel.length; i++) {
                float delayed = i >= delay ? dry[i - delay] : 0;
                channel[i] = (dry[i] * gainIn + delayed * decay) * gainOut;
            }
        }
    }

    /**
     * A Freeverb-style room: parallel damped comb filters then all-pass filters per channel, with
     * SoX's reverb parameters (percentages clamped to 0..100, wet gain to -10..10 dB).
     */
    private static void reverb(float[][] audio, float reverberance, float hfDamping, float roomScale,
                               float stereoDepth, float preDelayMs, float wetGainDb) {
        int[] combTunings = {1116, 1188, 1277, 1356, 1422, 1491, 1557, 1617};
        int[] allPassTunings = {556, 441, 341, 225};
        // Feedback runs from 0.7 to 0.98; a reverberance of 50 gives 0.84.
        float feedback = 0.7f + 0.28f * clamp(reverberance, 0, 100) / 100f;
        float damping = 0.4f * clamp(hfDamping, 0, 100) / 100f;
        float size = 0.5f + 0.5f * clamp(roomScale, 0, 100) / 100f;
        // Up to 23 samples added per channel index, so channel 1's filters are slightly longer
        // than channel 0's.
        int spread = (int) (23 * clamp(stereoDepth, 0, 100) / 100f);
        int preDelay = (int) (Math.max(0, preDelayMs) * SAMPLE_RATE / 1000);
        // Wet level 0.3 at 0 dB, about 0.95 at +10 dB.
        float wet = 0.3f * (float) Math.pow(10, clamp(wetGainDb, -10, 10) / 20);
        for (int ch = 0; ch < audio.length; ch++) {
            // dry is the channel array itself, so the reverb is written into audio in place.
            float[] dry = audio[ch];
            float[] sum = new float[dry.length];
            for (int tuning : combTunings) {
                // Room scale shortens the combs: at a size of 0.75, tuning 1116 gives 837 samples,
                // and at 0 it gives half the tuning.
                float[] buffer = new float[(int) ((tuning + ch * spread) * size)];
                float store = 0;
                int index = 0;
                for (int i = 0; i < dry.length; i++) {
                    // A fixed input gain of 0.015 keeps eight summed combs at high feedback from
                    // running far past full scale.
                    float input = i >= preDelay ? dry[i - preDelay] * 0.015f : 0;
                    float output = buffer[index];
                    // A one-pole low-pass in the loop: damping 0 passes everything, and higher
                    // damping dulls the tail's highs.
                    store = output * (1 - damping) + store * damping;
                    buffer[index] = input + store * feedback;
                    index = (index + 1) % buffer.length;
                    sum[i] += output;
                }
            }
            for (int tuning : allPassTunings) {
                float[] buffer = new float[tuning + ch * spread];
                int index = 0;
                for (int i = 0; i < sum.length; i++) {
                    float buffered = buffer[index];
                    float output = buffered - sum[i];
                    buffer[index] = sum[i] + buffered * 0.5f;
                    index = (index + 1) % buffer.length;
                    sum[i] = output;
                }
            }
            for (int i = 0; i < dry.length; i++) {
                // The wet signal is added onto the dry, so the dry level is unchanged.
                dry[i] += sum[i] * wet;
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
