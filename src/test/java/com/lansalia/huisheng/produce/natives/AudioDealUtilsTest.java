/*
 * Checks AudioDealUtils.mixPcm on tiny little-endian 16-bit PCM files: a voice of five samples and
 * a music of four, mixed sample by sample.
 */
package com.lansalia.huisheng.produce.natives;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioDealUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mixPcmAddsTheSamplesAndClipsThem() throws Exception {
        // Traced: 1000+500=1500; -2000+500=-1500; 30000+10000=40000 clips to 32767;
        // -30000-10000=-40000 clips to -32768; the fifth voice sample, 7, has no music to add.
        File voice = pcm("voice.pcm", 1000, -2000, 30000, -30000, 7);
        File music = pcm("music.pcm", 500, 500, 10000, -10000);
        File out = new File(tmp.getRoot(), "mixed.pcm");

        new AudioDealUtils().mixPcm(voice.getPath(), music.getPath(), out.getPath());

        // The sums, clipped to 16 bits; past the music's end the voice goes on alone.
        assertArrayEquals(samples(1500, -1500, 32767, -32768, 7), Files.readAllBytes(out.toPath()));
    }

    private File pcm(String name, int... values) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), samples(values));
        return f;
    }

    /**
     * Values are cast to short, so an int outside the 16-bit range would wrap rather than clip.
     */
    private static byte[] samples(int... values) {
        ByteBuffer b = ByteBuffer.allocate(2 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            b.putShort((short) v);
        }
        return b.array();
    }
}
