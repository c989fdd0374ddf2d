/*
 * Starts the app's launcher activity against a fresh Backend whose url becomes ApiUrls.baseUrl. It
 * checks that the home shows text served by that backend, that the produce and mine tabs switch
 * content, and that the book tab starts LibraryActivity. Screen.settle runs after each step and
 * before Screen.texts collects what is displayed.
 */
package com.lansalia.huisheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.base.app.BaseApp;
import com.lansalia.huisheng.librarymode.LibraryActivity;
import com.lansalia.huisheng.tools.ApiUrls;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MainActivityTest {
    private Backend backend;
    private ActivityController<MainActivity> main;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        // ApiUrls.baseUrl is a static field, so it is set before any activity is built, and
        // requests then go to this test's backend.
        ApiUrls.baseUrl = backend.url();
    }

    @After
    public void stopBackend() {
        // The tabs are single instances: the activity goes, so that the next test's MainActivity can host them.
        main.close();
        backend.stop();
    }

    @Test
    public void launcherOpensTheDiscoverHomeAndEachTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launch entry is MainActivity, then starts the activity with
        // that same intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = main.get();
        Screen.settle();
        View root = activity.getWindow().getDecorView();
        // The home's sections come from the backend stand-in: a section title and a book's name.
        List<String> home = Screen.texts(root);
        assertTrue(home.toString(), home.contains("精选故事") && home.contains("丑小鸭"));

        activity.findViewById(R.id.main_tab_produce).performClick();
        Screen.settle();
        assertTrue(Screen.texts(root).contains("经典童话"));

        activity.findViewById(R.id.main_tab_mine).performClick();
        Screen.settle();
        assertTrue(Screen.texts(root).contains("未登录"));

        // The recorded starts are cleared first, so getNextStartedActivity returns what the book
        // tab started rather than an earlier start.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.main_tab_book).performClick();
        assertEquals(LibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
