package com.lansalia.huisheng.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.discover.UIA.DiscoverDetailsChildTypeUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.produce.fragme.V2ProduceChildUIF;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The produce jobs from the app's start, logged in as user 1 (小明爸爸). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProduceJobsTest {
    private Backend backend;

    @Before
    public void startBackendAndLogIn() throws Exception {
        backend = new Backend().start();
        ApiUrls.baseUrl = backend.url();
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "admin/userLogin").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userTelphone=13800000001&userPassword=123456".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            SpUtils.saveLoginBean(RuntimeEnvironment.getApplication(),
                    new Gson().fromJson(new JsonParser().parse(answer).getAsJsonObject().get("data"), LoginBean.class));
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pickingABookFromTheProduceTabOpensItsDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_produce).performClick();
        Screen.settle();
        View root = main.getWindow().getDecorView();
        // The series tiles and the "最新" tab's books; then the 童话 tab narrowed to its sub-tag 安徒生童话.
        assertTrue(Screen.texts(root).contains("经典童话"));
        click(text(main.findViewById(R.id.line_indicator), "童话"));
        Screen.settle();
        View page = page(main, "童话");
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).containsAll(java.util.Arrays.asList("小红帽", "丑小鸭")));
        click(text(page, "安徒生童话"));
        Screen.settle();
        assertTrue(Screen.texts(page).toString(), !Screen.texts(page).contains("小红帽"));

        click(text(page, "丑小鸭"));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProduceStoryDetailsUIA.class.getName(), details.getComponent().getClassName());
        assertEquals(3, ((StoryDetailsBean) details.getSerializableExtra("storyBean")).getResourceId());

        // A series tile opens the series' books; a tap there opens the book's details too.
        click(text(root, "寓言故事"));
        Intent series = shadowOf(main).getNextStartedActivity();
        Activity seriesPage = Robolectric.buildActivity(DiscoverDetailsChildTypeUIA.class, series).setup().get();
        Screen.settle();
        click(text(seriesPage.getWindow().getDecorView(), "龟兔赛跑"));
        details = shadowOf(seriesPage).getNextStartedActivity();
        assertEquals(4, ((StoryDetailsBean) details.getSerializableExtra("storyBean")).getResourceId());
    }

    /** The view of the produce tab's page whose tab is title. */
    private static View page(Activity main, String title) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof V2ProduceChildUIF && title.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The first visible text view under root that shows text. */
    private static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view or, where it has no listener of its own, the nearest parent that has one. */
    private static void click(View view) {
        assertTrue("nothing to tap", view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
