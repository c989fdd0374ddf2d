// Stand-in for AiSound (io.microshow.aisound, voice changer over native FMOD). No served library does FMOD's
// effects, so this one plays the file unchanged through android.media.MediaPlayer and saves an unchanged copy;
// the effect type is accepted and not applied.
package io.microshow.aisound;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AiSound {

    private static MediaPlayer player;
    private static boolean paused;

    public static synchronized void playSound(String path, int type) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        paused = false;
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException ex) {
            player.release();
            player = null;
        }
    }

    /** Writes the sound at path to savePath; 0 on success, -1 on failure. */
    public static int saveSound(String path, String savePath, int type) {
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException ex) {
            return -1;
        }
    }

    public static synchronized void pauseSound() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static synchronized void resumeSound() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }
}
