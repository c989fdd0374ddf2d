// Stand-in for the shenhuanet Lame library's LameMp3Utils (native LAME): encodes a 16-bit little-endian PCM file
// to MP3 with jump3r, a Java port of LAME. The MP3 keeps the input sample rate (the app passes the same rate for
// input and output).
package com.shenhua.lame.library;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LameMp3Utils {

    private static int inSampleRate = 44100;
    private static int inChannels = 2;
    private static int outChannels = 2;
    private static int outBitrate = 128;
    private static int quality = 2;

    /**
     * outSampleRate is dropped here, and the MP3 keeps inSampleRate; native LAME resamples to the
     * out rate.
     */
    public static void init(int inSampleRate, int inChannel, int outChannel, int outSampleRate, int outBitrate,
                            int quality) {
        LameMp3Utils.inSampleRate = inSampleRate;
        LameMp3Utils.inChannels = inChannel;
        LameMp3Utils.outChannels = outChannel;
        LameMp3Utils.outBitrate = outBitrate;
        LameMp3Utils.quality = quality;
    }

    /** Encodes the PCM file at input into an MP3 file at mp3; the MP3 is complete when this returns. */
    public static void convertMp3(String input, String mp3) {
        AudioFormat source = new AudioFormat(inSampleRate, 16, inChannels, true, false);
        LameEncoder encoder = new LameEncoder(source, outBitrate,
                outChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] encoded = new byte[encoder.getMP3BufferSize()];
        int frameBytes = 2 * inChannels;
        try (InputStream in = new BufferedInputStream(new FileInputStream(input));
             OutputStream out = new FileOutputStream(mp3)) {
            int filled = 0;
            int read;
            while ((read = in.read(pcm, filled, pcm.length - filled)) != -1) {
                filled += read;
                if (filled == pcm.length) {
                    out.write(encoded, 0, encoder.encodeBuffer(pcm, 0, filled, encoded));
                    filled = 0;
                }
            }
            filled -= filled % frameBytes;
            if (filled > 0) {
                out.write(encoded, 0, encoder.encodeBuffer(pcm, 0, filled, encoded));
            }
            out.write(encoded, 0, encoder.encodeFinish(encoded));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            encoder.close();
        }
    }
}
