/*
 * Feeds Robolectric's shadow microphone a synthetic 440 Hz stereo tone, delivered no faster than
 * real time. It records about 1.5 s into story_1.mp3 through a_2 and RecordController, then
 * decodes the MP3 and checks its length and pitch. The source is static shadow state, so it must
 * be set before recording starts and is cleared after each test.
 */
package com.lansalia.huisheng.produce.audio;

import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.zlw.main.recorderlib.a_2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecordControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearMicrophone() {
        // Without this, the tone source would stay installed for later tests in the same run.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void pageRecordedStraightToMp3IsCompleteWhenStopped() throws Exception {
        // The microphone hears a 440 Hz tone, delivered at the pace of real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads so the sine stays continuous from one buffer to the next.
            long frame;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills only whole 4-byte frames; a trailing partial frame is left untouched.
                for (int i = 0; i + 3 < size; i += 4, frame++) {
                    short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * frame / 44100));
                    data[offset + i] = data[offset + i + 2] = (byte) s;
                    data[offset + i + 1] = data[offset + i + 3] = (byte) (s >> 8);
                }
                try {
                    // Sleeps as long as the bytes would take to play: for example, 7056 bytes /
                    // (44100 x 4) gives 40 ms.
                    Thread.sleep(size * 1000L / (44100 * 4));
                } catch (InterruptedException ignored) {
                }
                // Reports only the bytes of whole frames, so a request of 7058 returns 7056.
                return size - size % 4;
            }
        });
        a_2 recorder = a_2.a();
        // These settings match the source's format: stereo, 16-bit, 44.1 kHz.
        recorder.a(recorder.b().setChannelConfig(AudioFormat.CHANNEL_IN_STEREO));
        recorder.a(recorder.b().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recorder.a(recorder.b().setSampleRate(44100));
        recorder.b(tmp.getRoot() + "/");

        RecordController.startRecording(recorder, "story_1.mp3");
        // About 1.5 s of real time passes between start and stop; the length check below allows
        // for time lost starting and stopping.
        Thread.sleep(1500);
        RecordController.stopRecording();

        File wav = new File(tmp.getRoot(), "story_1.wav");
        new de.sciss.jump3r.Main().run(new String[]{"--decode", "--silent", tmp.getRoot() + "/story_1.mp3", wav.getPath()});
        byte[] decoded = Files.readAllBytes(wav.toPath());
        // 44-byte header and 4 bytes per stereo frame, so the byte count converts to seconds.
        double seconds = (decoded.length - 44) / 4 / 44100.0;
        assertTrue("recorded " + seconds + " s", seconds > 0.7 && seconds < 1.6);
        int crossings = 0;
        // Skips the first 0.1 s (4410 frames), then scans half a second, where 440 Hz gives 220
        // upward zero crossings.
        for (int i = 4410; i < 4410 + 22050; i++) {
            // Offset 40 is 44 - 4, so a is the left sample of the previous frame and b that of the
            // current one.
            short a = (short) ((decoded[40 + 4 * i] & 0xff) | (decoded[41 + 4 * i] << 8));
            short b = (short) ((decoded[44 + 4 * i] & 0xff) | (decoded[45 + 4 * i] << 8));
            if (a < 0 && b >= 0) {
                crossings++;
            }
        }
        assertTrue("half a second of the MP3 holds the 440 Hz tone: " + crossings, Math.abs(crossings - 220) <= 3);
    }
}
