/*
 * Drives VideoComposer on real files: it builds solid-colour PNG pages and 440 Hz MP3 tones,
 * composes per-page MP4 clips, merges clips into one story and inspects the results with JCodec.
 * Work handed to VideoComposer.WORKER is awaited by submitting an empty task and blocking on it,
 * which relies on that executor running tasks in order. The merge test registers this object with
 * the default EventBus to catch the PathFlagHolder the merge posts, and unregisters it before
 * asserting. VideoComposer.composedUrls is static and shared, so the merge test clears it first.
 */
package com.lansalia.huisheng.produce.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lansalia.huisheng.produce.event.PathFlagHolder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

@RunWith(RobolectricTestRunner.class)
public class VideoComposerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null unless a PathFlagHolder is posted while this object is registered.
     */
    private PathFlagHolder merged;

    @Subscribe
    public void onMerged(PathFlagHolder holder) {
        merged = holder;
    }

    @Test
    public void pageClipShowsThePictureForTheLengthOfItsAudio() throws Exception {
        File picture = picture(120, 80, Color.ORANGE);
        File audio = mp3(1.5);
        File clip = new File(tmp.getRoot(), "0story_video.mp4");

        VideoComposer.composeSingleVideo(picture.getPath(), audio.getPath(), clip.getPath());
        // Without this wait, the clip could be read before the worker has written it.
        VideoComposer.WORKER.submit(() -> { }).get();

        // composedUrls is expected to list each clip's output path once composing is done.
        assertTrue(VideoComposer.composedUrls.contains(clip.getPath()));
        // The first frame has the picture's own 120 x 80 size, so composing does not rescale it.
        Picture frame = FrameGrab.getFrameFromFile(clip, 0);
        assertEquals(120, frame.getCroppedWidth());
        assertEquals(80, frame.getCroppedHeight());
        // The 0.1 s tolerance covers whole MP3 frames (1152 samples, about 26 ms each) and encoder
        // padding.
        assertEquals(1.5, audioSeconds(clip), 0.1);
    }

    @Test
    public void releaseVideoJoinsThePageClipsAndEmptiesTheClipFolder() throws Exception {
        File clips = tmp.newFolder("video");
        // Clearing keeps entries left by the other test from affecting the check on composedUrls
        // at the end.
        VideoComposer.composedUrls.clear();
        VideoComposer.composeSingleVideo(picture(64, 48, Color.RED).getPath(), mp3(1.0).getPath(), clips + "/0a.mp4");
        VideoComposer.composeSingleVideo(picture(64, 48, Color.BLUE).getPath(), mp3(2.0).getPath(), clips + "/1a.mp4");
        VideoComposer.WORKER.submit(() -> { }).get();
        // The expected total is measured from the clips themselves, about 3.0 s with MP3 framing,
        // so the merge is compared with what the clips hold.
        double pages = audioSeconds(new File(clips, "0a.mp4")) + audioSeconds(new File(clips, "1a.mp4"));
        File story = new File(tmp.getRoot(), "story/a.mp4");
        EventBus.getDefault().register(this);

        // 64 x 48 matches the pages; the story's folder and both watermark paths name files the
        // test never creates.
        VideoComposer.mergeAllVideos(RuntimeEnvironment.getApplication(), story.getPath(), 64, 48, clips.getPath(),
                tmp.getRoot() + "/marked.mp4", tmp.getRoot() + "/no-watermark.png");
        VideoComposer.WORKER.submit(() -> { }).get();
        // Unregistering keeps the bus from holding this object into other tests.
        EventBus.getDefault().unregister(this);

        assertNotNull(merged);
        assertTrue(merged.getFlag());
        assertEquals(story.getPath(), merged.getPath());
        // The merged audio must equal the clips' sum within 0.01 s, so no page's sound may be lost
        // or padded.
        assertEquals(pages, audioSeconds(story), 0.01);
        // The clip folder is expected to be emptied by the merge.
        assertEquals(0, clips.list().length);
        // The merge is expected to drop merged clips from composedUrls.
        assertFalse(VideoComposer.composedUrls.contains(clips + "/0a.mp4"));
    }

    private File picture(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        // nanoTime in the name keeps files from successive calls apart.
        File png = new File(tmp.getRoot(), "page" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", png);
        return png;
    }

    /** A 440 Hz tone of the given length as a 44.1 kHz stereo MP3. */
    private File mp3(double seconds) throws Exception {
        // Truncated to whole frames: 1.5 s gives 66150 frames of 4 bytes each.
        int frames = (int) (44100 * seconds);
        byte[] pcm = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            // The same sample goes to both channels, low byte first.
            for (int ch = 0; ch < 2; ch++) {
                pcm[4 * i + 2 * ch] = (byte) s;
                pcm[4 * i + 2 * ch + 1] = (byte) (s >> 8);
            }
        }
        // Signed 16-bit little-endian stereo at 44.1 kHz matches the byte layout built above; the
        // result is encoded at 128 kbit/s joint stereo.
        LameEncoder encoder = new LameEncoder(new AudioFormat(44100, 16, 2, true, false), 128,
                LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] out = new byte[encoder.getMP3BufferSize()];
        File file = new File(tmp.getRoot(), "page" + System.nanoTime() + ".mp3");
        try (OutputStream stream = new FileOutputStream(file)) {
            // Encodes in chunks of at most getPCMBufferSize bytes; each call returns the MP3 bytes
            // ready so far, possibly none.
            for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
                int len = Math.min(encoder.getPCMBufferSize(), pcm.length - off);
                stream.write(out, 0, encoder.encodeBuffer(pcm, off, len, out));
            }
            // encodeFinish flushes the frames still held by the encoder; without it the tail of
            // the tone would be missing.
            stream.write(out, 0, encoder.encodeFinish(out));
        }
        encoder.close();
        return file;
    }

    private double audioSeconds(File mp4) throws Exception {
        try (SeekableByteChannel in = NIOUtils.readableChannel(mp4)) {
            // Takes the first audio track; a file with none throws instead of returning a length.
            DemuxerTrack audio = MP4Demuxer.createMP4Demuxer(in).getAudioTracks().get(0);
            double seconds = 0;
            for (Packet p = audio.nextFrame(); p != null; p = audio.nextFrame()) {
                // Sums packet durations in seconds until nextFrame gives null.
                seconds += p.getDurationD();
            }
            return seconds;
        }
    }
}
