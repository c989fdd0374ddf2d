// Stand-in for EpMedia's EpEditor (FFmpeg, native), under the obfuscated names the app calls. The work is handed
// on to JCodec (Mp4Work): H.264 video in MP4, with the MP3 frames of the audio carried over as they are (JCodec
// has no AAC encoder, so codec options in a command are not applied). As in EpMedia, each call does its work on
// the calling thread and reports to the listener before it returns.
package VideoHandle;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class a_2 {

    private static final String TAG = "EpEditor";
    private static final Pattern OVERLAY = Pattern.compile("overlay=(\\d+):(\\d+)");

    /** OutputOption of mergeByLc. */
    public static class a_3 {
        final String outPath;
        /** frame rate of the output (0 keeps the inputs' frame timing) */
        public int b;
        /** bit rate of the output video in Mbit/s (0 leaves it to the encoder) */
        public int c;
        int width;
        int height;

        public a_3(String outPath) {
            this.outPath = outPath;
        }

        /** setWidth */
        public void a(int width) {
            this.width = width;
        }

        /** setHeight */
        public void b(int height) {
            this.height = height;
        }
    }

    /**
     * execCmd for the ffmpeg command forms the app builds: "-i AUDIO -i IMAGE ... -y OUT" (a still
     * picture shown for the length of the audio), "-loop 1 -i IMAGE -t SECONDS [-s WxH] ... -y OUT" (a still
     * picture with no sound) and "-i VIDEO -i IMAGE -filter_complex overlay=X:Y
     * -y OUT" (the picture drawn over every frame at X,Y). Inputs are told apart by extension.
     */
    public static void a(String cmd, long duration, c listener) {
        // duration is unused here, where EpMedia scales its progress by it; progress here comes
        // from Mp4Work.
        List<String> tokens = Arrays.asList(cmd.trim().split("\\s+"));
        String image = null;
        String audio = null;
        String video = null;
        for (int i = 0; i < tokens.size() - 1; i++) {
            if (tokens.get(i).equals("-i")) {
                String input = tokens.get(i + 1);
                String lower = input.toLowerCase(Locale.ROOT);
                if (lower.matches(".*\\.(jpg|jpeg|png|bmp|gif|webp)$")) {
                    image = input;
                } else if (lower.matches(".*\\.(mp4|m4v|mov)$")) {
                    video = input;
                } else {
                    audio = input;
                }
            }
        }
        int outIndex = tokens.indexOf("-y");
        String output = outIndex >= 0 && outIndex + 1 < tokens.size() ? tokens.get(outIndex + 1) : tokens.get(tokens.size() - 1);
        try {
            Matcher overlay = OVERLAY.matcher(cmd);
            if (video != null && image != null && overlay.find()) {
                List<String> inputs = new ArrayList<>();
                inputs.add(video);
                new Mp4Work(listener).transcode(inputs, output, 0, 0, 0, 0, image,
                        Integer.parseInt(overlay.group(1)), Integer.parseInt(overlay.group(2)));
            } else if (image != null && audio != null && video == null) {
                new Mp4Work(listener).stillWithAudio(image, audio, output);
            } else if (image != null && video == null && tokens.contains("-t")) {
                int size = tokens.indexOf("-s");
                String[] wh = size >= 0 ? tokens.get(size + 1).split("x") : new String[]{"0", "0"};
                new Mp4Work(listener).still(image, output, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]),
                        (long) (Double.parseDouble(tokens.get(tokens.indexOf("-t") + 1)) * 1000));
            } else {
                // Any other command ends in onFailure, where EpMedia hands every command to
                // FFmpeg.
                throw new IllegalArgumentException("command not supported: " + cmd);
            }
        } catch (Exception ex) {
            Log.e(TAG, "execCmd failed: " + cmd, ex);
            listener.b();
            return;
        }
        listener.a();
    }

    /** mergeByLc: the inputs one after the other, re-encoded to the size, frame rate and bit rate given. */
    public static void a(Context context, List<b_2> videos, a_3 option, c listener) {
        List<String> inputs = new ArrayList<>();
        for (b_2 video : videos) {
            inputs.add(video.path);
        }
        try {
            new Mp4Work(listener).transcode(inputs, option.outPath, option.width, option.height, option.b, option.c,
                    null, 0, 0);
        } catch (Exception ex) {
            Log.e(TAG, "mergeByLc failed: " + option.outPath, ex);
            listener.b();
            return;
        }
        listener.a();
    }
}
