// Part of the EpMedia stand-in (also used by the wlmedia stand-in): finds the frames of an MPEG audio (MP3) file.
package VideoHandle;

public final class Mp3Frames {

    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private Mp3Frames() {
    }

    /** The offset of the first byte after a leading ID3v2 tag (0 when there is none). */
    public static int skipId3(byte[] data) {
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            return 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        return 0;
    }

    /**
     * The next whole Layer III frame at or after from: {offset, sample rate, samples, length,
     * channels}, or null.
     */
    public static int[] next(byte[] data, int from) {
        for (int p = Math.max(from, 0); p + 4 <= data.length; p++) {
            if ((data[p] & 0xff) != 0xff || (data[p + 1] & 0xe0) != 0xe0) {
                continue;
            }
            int version = (data[p + 1] >> 3) & 3;
            int layer = (data[p + 1] >> 1) & 3;
            int bitrateIndex = (data[p + 2] >> 4) & 15;
            int rateIndex = (data[p + 2] >> 2) & 3;
            int padding = (data[p + 2] >> 1) & 1;
            if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                continue;
            }
            boolean mpeg1 = version == 3;
            int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
            int length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
            if (p + length > data.length) {
                return null;
            }
            int channels = ((data[p + 3] >> 6) & 3) == 3 ? 1 : 2;
            return new int[]{p, sampleRate, mpeg1 ? 1152 : 576, length, channels};
        }
        return null;
    }
}
