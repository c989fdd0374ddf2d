/*
 * Writes two seconds of a 440 Hz stereo tone as raw PCM and converts it with
 * Mp3ConvertHelper.convertPcmToMp3 while subscribed to the default EventBus. It checks both the
 * MessageEvent naming the MP3 and the decoded sound. Because the subscriber is unregistered right
 * after the call, the event must arrive before convertPcmToMp3 returns.
 */
package com.lansalia.huisheng.produce.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lansalia.huisheng.produce.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
public class Mp3ConvertHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MessageEvent converted;

    @Subscribe
    public void onConverted(MessageEvent event) {
        converted = event;
    }

    @Test
    public void pcmBecomesAnMp3OfTheSameSound() throws Exception {
        File pcm = tmp.newFile("page.pcm");
        try (OutputStream out = new FileOutputStream(pcm)) {
            // 88200 frames at amplitude 8000, each the same little-endian sample for left and
            // right.
            for (int i = 0; i < 2 * 44100; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
                out.write(new byte[]{(byte) s, (byte) (s >> 8), (byte) s, (byte) (s >> 8)});
            }
        }
        File mp3 = new File(tmp.getRoot(), "page.mp3");
        EventBus.getDefault().register(this);

        // The event is expected while this object is still registered, so a conversion that
        // finishes later would leave converted null.
        Mp3ConvertHelper.convertPcmToMp3(pcm.getPath(), mp3.getPath());
        EventBus.getDefault().unregister(this);

        assertNotNull(converted);
        assertEquals(mp3.getPath(), converted.getMessage());
        File wav = new File(tmp.getRoot(), "page.wav");
        new de.sciss.jump3r.Main().run(new String[]{"--decode", "--silent", mp3.getPath(), wav.getPath()});
        byte[] decoded = Files.readAllBytes(wav.toPath());
        // The byte count, less the 44-byte header and at 4 bytes per frame, must come to 2.0 s
        // within 50 ms.
        assertEquals(2.0, (decoded.length - 44) / 4 / 44100.0, 0.05);
        int crossings = 0;
        // Scans the second second of audio, where 440 Hz gives 440 upward zero crossings; the
        // tolerance is 2.
        for (int i = 44100; i < 2 * 44100; i++) {
            // 44 + 4i - 4 is the left sample of the previous frame, compared with the current one
            // below.
            short a = (short) ((decoded[44 + 4 * i - 4] & 0xff) | (decoded[45 + 4 * i - 4] << 8));
            short b = (short) ((decoded[44 + 4 * i] & 0xff) | (decoded[45 + 4 * i] << 8));
            if (a < 0 && b >= 0) {
                crossings++;
            }
        }
        assertTrue("one second of the decoded MP3 holds the 440 Hz tone: " + crossings, Math.abs(crossings - 440) <= 2);
    }
}
