/*
 * Runs one second of a 440 Hz stereo tone, written as raw 16-bit PCM, through
 * AudioEffects.processFile with a given sound type. It then decodes the MP3 that results back to
 * WAV with jump3r and measures the left channel. The pitch test compares Goertzel power at 1.45
 * times 440 Hz with the power at 440 Hz. The loudness test compares the RMS with a threshold. Both
 * measures look only at the middle half of the samples.
 */
package com.lansalia.huisheng.produce.audio;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loliEffectRaisesThePitch() throws Exception {
        short[] out = process(4);

        // 440 x 1.45 = 638 Hz, so sound type 4 passes only if the power near 638 Hz is more than
        // ten times the power left at the input's 440 Hz.
        assertTrue(power(out, 440 * 1.45) > 10 * power(out, 440));
    }

    @Test
    public void brightEffectMakesTheVoiceLouder() throws Exception {
        // The threshold works out to about 5793, which is 2.5 times the input RMS of about 2317
        // and below the 3.16 gain.
        short[] out = process(1);

        // 明亮 adds 10 dB (x3.16) on top of a little reverb; the input tone has an RMS of 0.1 * 32768 / sqrt(2).
        assertTrue(rms(out) > 2.5 * 3277 / Math.sqrt(2));
    }

    /** A 440 Hz tone at a tenth of full scale, put through soundType; the MP3 it gives, decoded. */
    private short[] process(int soundType) throws Exception {
        File pcm = tmp.newFile("voice.pcm");
        try (OutputStream out = new FileOutputStream(pcm)) {
            // 44100 frames make one second; 3277 is about a tenth of 32768.
            for (int i = 0; i < 44100; i++) {
                short s = (short) (3277 * Math.sin(2 * Math.PI * 440 * i / 44100));
                // Each frame is the same little-endian sample twice, left then right, matching the
                // stereo layout decoded below.
                out.write(new byte[]{(byte) s, (byte) (s >> 8), (byte) s, (byte) (s >> 8)});
            }
        }
        File mp3 = new File(tmp.getRoot(), "voice.mp3");
        AudioEffects.processFile(pcm.getPath(), mp3.getPath(), soundType);
        // Waits for an empty task on VideoComposer.WORKER; the decode below needs processFile's
        // work finished by then, which holds when that executor runs its tasks in order.
        VideoComposer.WORKER.submit(() -> { }).get();

        File wav = new File(tmp.getRoot(), "voice.wav");
        new de.sciss.jump3r.Main().run(new String[]{"--decode", "--silent", mp3.getPath(), wav.getPath()});
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Assumes a 44-byte WAV header and 16-bit stereo, so each frame takes 4 bytes and only the
        // left sample is kept.
        short[] left = new short[(bytes.length - 44) / 4];
        for (int i = 0; i < left.length; i++) {
            // The low byte is masked to stay unsigned, while the high byte keeps its sign through
            // the shift, giving the signed sample.
            left[i] = (short) ((bytes[44 + 4 * i] & 0xff) | (bytes[45 + 4 * i] << 8));
        }
        return left;
    }

    /** Goertzel power of the frequency in the middle half of the samples. */
    private static double power(short[] samples, double frequency) {
        // The Goertzel coefficient 2cos(2πf/44100) works for any f, not only whole frequency bins,
        // so 638 Hz can be measured directly.
        double coefficient = 2 * Math.cos(2 * Math.PI * frequency / 44100);
        double s1 = 0;
        double s2 = 0;
        // For 44100 samples this runs from 11025 to 33074, keeping the start and end of the
        // decoded file, where MP3 adds delay and padding, out of the measure.
        for (int i = samples.length / 4; i < samples.length * 3 / 4; i++) {
            double s0 = samples[i] + coefficient * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        // Squared magnitude of the last Goertzel state, proportional to the power at that
        // frequency.
        return s1 * s1 + s2 * s2 - coefficient * s1 * s2;
    }

    private static double rms(short[] samples) {
        double sum = 0;
        for (int i = samples.length / 4; i < samples.length * 3 / 4; i++) {
            sum += (double) samples[i] * samples[i];
        }
        // samples.length / 2 equals the count of the middle half for even lengths, for example
        // 22050 of 44100.
        return Math.sqrt(sum / (samples.length / 2));
    }
}
