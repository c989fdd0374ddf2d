// Part of the EpMedia stand-in: the MP4 work done with JCodec (H.264 encoding and decoding, MP4 muxing) and
// jcodec-javase (pictures to and from java.awt images).
package VideoHandle;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.AWTUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

final class Mp4Work {

    private static final int TIMESCALE = 1000;

    private final c listener;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack;
    private MuxerTrack audioTrack;
    private H264Encoder encoder;
    private ByteBuffer encodeBuffer;
    private long videoFrames;
    private long audioPts;
    private long audioFrames;

    Mp4Work(c listener) {
        this.listener = listener;
    }

    /** One H.264 frame of the picture, lasting as long as the MP3 audio, which is carried over. */
    void stillWithAudio(String imagePath, String audioPath, String output) throws IOException {
        BufferedImage image = ImageIO.read(new File(imagePath));
        if (image == null) {
            throw new IOException("not a picture: " + imagePath);
        }
        byte[] mp3 = Files.readAllBytes(new File(audioPath).toPath());
        // This stub reads only MPEG Layer III audio: a WAV or AAC file has no frame found here and
        // fails with an IOException, whereas the FFmpeg that EpMedia runs decodes those formats.
        int[] first = Mp3Frames.next(mp3, Mp3Frames.skipId3(mp3));
        if (first == null) {
            throw new IOException("no MP3 frames in " + audioPath);
        }
        SeekableByteChannel out = NIOUtils.writableChannel(new File(output));
        try {
            open(out, even(image.getWidth()), even(image.getHeight()), 0, 0, first);
            long samples = 0;
            for (int[] f = first; f != null; f = Mp3Frames.next(mp3, f[0] + f[3])) {
                samples += f[2];
            }
            long durationMs = Math.max(1, samples * 1000 / first[1]);
            encode(scaled(image, even(image.getWidth()), even(image.getHeight()), null, 0, 0), 0, durationMs);
            listener.a(0.5f);
            for (int[] f = first; f != null; f = Mp3Frames.next(mp3, f[0] + f[3])) {
                addAudio(ByteBuffer.wrap(mp3, f[0], f[3]).slice(), f[2], f[1]);
            }
            muxer.finish();
            listener.a(1f);
        } finally {
            out.close();
        }
    }

    /** One H.264 frame of the picture at width x height (0 or less: its own size), lasting durationMs, no sound. */
    void still(String imagePath, String output, int width, int height, long durationMs) throws IOException {
        BufferedImage image = ImageIO.read(new File(imagePath));
        if (image == null) {
            throw new IOException("not a picture: " + imagePath);
        }
        int w = even(width > 0 ? width : image.getWidth());
        int h = even(height > 0 ? height : image.getHeight());
        SeekableByteChannel out = NIOUtils.writableChannel(new File(output));
        try {
            open(out, w, h, 0, 0, null);
            encode(scaled(image, w, h, null, 0, 0), 0, Math.max(1, durationMs));
            muxer.finish();
            listener.a(1f);
        } finally {
            out.close();
        }
    }

    /**
     * The inputs one after the other into output, at width x height (0: the first frame's size),
     * fps frames a second (0: each decoded frame kept with its own timing), mbps Mbit/s (0: the
     * encoder's own rate), with the picture at overlayPath (if any) drawn at x,y on every frame.
     * The MP3 audio of the inputs is carried over.
     */
    void transcode(List<String> inputs, String outputPath, int width, int height, int fps, int mbps, String overlayPath,
                   int x, int y) throws IOException, JCodecException {
        BufferedImage overlay = null;
        if (overlayPath != null) {
            overlay = ImageIO.read(new File(overlayPath));
            if (overlay == null) {
                throw new IOException("not a picture: " + overlayPath);
            }
        }
        out = NIOUtils.writableChannel(new File(outputPath));
        try {
            long clipStartMs = 0;
            for (int i = 0; i < inputs.size(); i++) {
                File input = new File(inputs.get(i));
                long clipEndMs = clipStartMs;
                SeekableByteChannel in = NIOUtils.readableChannel(input);
                try {
                    MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
                    List<DemuxerTrack> audioTracks = demuxer.getAudioTracks();
                    DemuxerTrack audio = audioTracks.isEmpty() ? null : audioTracks.get(0);
                    Packet firstAudio = audio == null ? null : audio.nextFrame();
                    int[] mp3Header = null;
                    // Only MP3 audio is carried over in this stub: if the first audio packet holds
                    // no MP3 frame header, mp3Header stays null. When that input opens the muxer,
                    // no audio track is made, so the audio of every input is dropped. FFmpeg,
                    // which EpMedia runs, also handles AAC and other codecs.
                    if (firstAudio != null) {
                        byte[] bytes = new byte[firstAudio.getData().remaining()];
                        firstAudio.getData().duplicate().get(bytes);
                        mp3Header = Mp3Frames.next(bytes, 0);
                    }
                    SeekableByteChannel videoIn = NIOUtils.readableChannel(input);
                    try {
                        clipEndMs = addVideo(FrameGrab.createFrameGrab(videoIn), audio, firstAudio, mp3Header,
                                clipStartMs, width, height, fps, mbps, overlay, x, y);
                    } finally {
                        videoIn.close();
                    }
                } finally {
                    in.close();
                }
                clipStartMs = clipEndMs;
                listener.a((i + 1f) / inputs.size());
            }
            if (muxer == null) {
                throw new IOException("nothing to merge");
            }
            muxer.finish();
        } finally {
            out.close();
        }
    }

    /** One input's frames (and its audio, carried over); returns the time the input ends at. */
    private long addVideo(FrameGrab grab, DemuxerTrack audio, Packet firstAudio, int[] mp3Header, long clipStartMs,
                          int width, int height, int fps, int mbps, BufferedImage overlay, int x, int y)
            throws IOException {
        PictureWithMetadata frame = grab.getNativeFrameWithMetadata();
        if (frame == null) {
            throw new IOException("no video frames");
        }
        BufferedImage picture = AWTUtil.toBufferedImage(frame.getPicture());
        if (muxer == null) {
            open(out, even(width > 0 ? width : picture.getWidth()), even(height > 0 ? height : picture.getHeight()),
                    fps, mbps, mp3Header);
        }
        long audioEndMs = clipStartMs;
        if (audio != null && audioTrack != null) {
            long clipAudioStart = audioPts;
            for (Packet p = firstAudio; p != null; p = audio.nextFrame()) {
                addAudio(p.getData(), (int) p.getDuration(), p.getTimescale());
            }
            audioEndMs = clipStartMs + (audioPts - clipAudioStart) * 1000 / audioRate;
        }
        Picture current = scaled(picture, frameWidth, frameHeight, overlay, x, y);
        long videoEndMs = clipStartMs + (long) ((frame.getTimestamp() + frame.getDuration()) * 1000);
        PictureWithMetadata next = grab.getNativeFrameWithMetadata();
        if (fps > 0) {
            long frameMs = 1000 / fps;
            long t = clipStartMs;
            while (t < Math.max(audioEndMs, videoEndMs) || next != null) {
                while (next != null && clipStartMs + (long) (next.getTimestamp() * 1000) <= t) {
                    current = scaled(AWTUtil.toBufferedImage(next.getPicture()), frameWidth, frameHeight, overlay, x, y);
                    videoEndMs = clipStartMs + (long) ((next.getTimestamp() + next.getDuration()) * 1000);
                    next = grab.getNativeFrameWithMetadata();
                }
                long end = Math.max(audioEndMs, videoEndMs);
                encode(current, t, Math.max(1, Math.min(frameMs, end - t)));
                t += frameMs;
            }
            return Math.max(t, clipStartMs);
        }
        while (true) {
            long start = clipStartMs + (long) (frame.getTimestamp() * 1000);
            long duration = Math.max(1, (long) (frame.getDuration() * 1000));
            if (next == null) {
                duration = Math.max(duration, audioEndMs - start);
            }
            encode(current, start, duration);
            if (next == null) {
                return start + duration;
            }
            frame = next;
            current = scaled(AWTUtil.toBufferedImage(frame.getPicture()), frameWidth, frameHeight, overlay, x, y);
            next = grab.getNativeFrameWithMetadata();
        }
    }

    private SeekableByteChannel out;
    private int frameWidth;
    private int frameHeight;
    private int audioRate;

    private void open(SeekableByteChannel channel, int width, int height, int fps, int mbps, int[] mp3Header)
            throws IOException {
        out = channel;
        frameWidth = width;
        frameHeight = height;
        muxer = MP4Muxer.createMP4MuxerToChannel(channel);
        if (mbps > 0 && fps > 0) {
            int macroblocks = ((width + 15) / 16) * ((height + 15) / 16);
            encoder = new H264Encoder(new H264FixedRateControl((int) Math.max(1, mbps * 1000000L / fps / macroblocks)));
        } else {
            encoder = H264Encoder.createH264Encoder();
        }
        videoTrack = muxer.addVideoTrack(Codec.H264,
                VideoCodecMeta.createVideoCodecMeta("avc1", null, new Size(width, height), null));
        if (mp3Header != null) {
            audioRate = mp3Header[1];
            audioTrack = muxer.addCompressedAudioTrack(Codec.MP3, new AudioFormat(mp3Header[1], 16, mp3Header[4], true, false));
        }
    }

    private void encode(Picture picture, long startMs, long durationMs) throws IOException {
        if (encodeBuffer == null) {
            encodeBuffer = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
        }
        encodeBuffer.clear();
        VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, encodeBuffer);
        ByteBuffer data = encoded.getData();
        ByteBuffer copy = ByteBuffer.allocate(data.remaining());
        copy.put(data.duplicate()).flip();
        videoTrack.addFrame(Packet.createPacket(copy, startMs, TIMESCALE, durationMs, videoFrames++,
                encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
    }

    private void addAudio(ByteBuffer frame, int samples, int sampleRate) throws IOException {
        ByteBuffer copy = ByteBuffer.allocate(frame.remaining());
        copy.put(frame.duplicate()).flip();
        audioTrack.addFrame(Packet.createPacket(copy, audioPts, sampleRate, samples, audioFrames++,
                Packet.FrameType.KEY, null));
        audioPts += samples;
    }

    /** The picture at width x height in YUV 4:2:0, with overlay (if any) drawn at x,y. */
    private static Picture scaled(BufferedImage image, int width, int height, BufferedImage overlay, int x, int y) {
        BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = canvas.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        if (overlay != null) {
            g.drawImage(overlay, x, y, null);
        }
        g.dispose();
        return AWTUtil.fromBufferedImage(canvas, ColorSpace.YUV420J);
    }

    private static int even(int size) {
        return Math.max(2, size & ~1);
    }
}
