// The start (README): runs the app under Robolectric, its host here, against the backend stand-in on loopback.
// Not a test: surefire runs it only when asked by name (mvn -B test -Dtest=Start).
package com.lansalia.huisheng.backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lansalia.huisheng.tools.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1000dp")
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        try {
            System.out.println("backend stand-in at " + backend.url());
            // The code's own switch for its server.
            ApiUrls.baseUrl = backend.url();
            // The host of the share pages and the logo is the stand-in too.
            ApiUrls.hostUrl = backend.url();
            // The host's part: Robolectric's media player plays what it is told to, one second long.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

            Context app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            Screen.settle();

            View root = activity.getWindow().getDecorView();
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts: " + Screen.texts(root));

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
