/*
 * Tests AlXutil's Post and Get against a loopback HttpServer that is started on a free port before
 * each test and stopped after it. Each test passes an AlRequestCallBack whose methods write into
 * atomic holders. The test then pumps the Robolectric main looper until onFinished sets its flag,
 * and checks both what the callback received and what the server handler recorded in receivedBody.
 * The three server contexts cover a successful typed reply, a reply with code 0, and an HTTP 500.
 */
package com.fenrotix.Axutil.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.lansalia.huisheng.play.bean.PlayerDataBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class AlXutilTest {

    private HttpServer server;
    private final AtomicReference<String> receivedBody = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // xUtils has to be initialised with the application before any request goes through it.
        x.Ext.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/player", exchange -> {
            // The body is stored before the reply is sent, so it is already set when the client
            // gets the response and onFinished runs.
            receivedBody.set(read(exchange.getRequestBody()));
            // The reply has code 1 and a data object whose storyImage list the first test expects
            // to find in the typed bean.
            reply(exchange, 200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"storyImage\":[\"p1.png\",\"p2.png\"]}}");
        });
        // This context returns HTTP 200 with code 0 and a message, so the failure is only at the
        // business level, not in the HTTP call.
        server.createContext("/refused", exchange ->
                reply(exchange, 200, "{\"code\":0,\"msg\":\"手机号已注册\",\"data\":null}"));
        // A 500 status with a body that is not JSON drives the error path.
        server.createContext("/broken", exchange -> reply(exchange, 500, "oops"));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void typedCallbackGetsItsBeanAndFormParamsReachServer() throws Exception {
        // Atomic holders let the anonymous callback, running on another thread, store values that
        // the test thread reads after await.
        AtomicReference<NetBaseInfo<PlayerDataBean>> got = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "7");
        // An Integer parameter checks that non-string values are also sent as form fields, here as
        // pageNum=2.
        params.put("pageNum", 2);
        AlXutil.Post(url("/player"), params, new AlRequestCallBack<NetBaseInfo<PlayerDataBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<PlayerDataBean> result) {
                got.set(result);
            }

            @Override
            public void onFinished() {
                finished.set(true);
            }
        });
        await(finished);

        assertTrue(receivedBody.get(), receivedBody.get().contains("userId=7"));
        assertTrue(receivedBody.get(), receivedBody.get().contains("pageNum=2"));
        assertEquals(1, got.get().getCode());
        assertEquals(Arrays.asList("p1.png", "p2.png"), got.get().getData().getStoryImage());
    }

    @Test
    public void codeOtherThanOneStillReachesOnSuccess() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        // A raw callback with no type argument; the assertions below expect it to receive a
        // NetBaseInfo, and expect a code of 0 to reach onSuccess rather than onError.
        AlXutil.Post(url("/refused"), null, new AlRequestCallBack() {
            @Override
            public void onSuccess(Object result) {
                got.set(result);
            }

            @Override
            public void onFinished() {
                finished.set(true);
            }
        });
        await(finished);

        NetBaseInfo info = (NetBaseInfo) got.get();
        assertEquals(0, info.getCode());
        assertEquals("手机号已注册", info.getMsg());
    }

    @Test
    public void httpErrorGoesToOnErrorThenOnFinished() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicBoolean succeeded = new AtomicBoolean();
        AtomicBoolean finishedAfterError = new AtomicBoolean();
        AtomicBoolean finished = new AtomicBoolean();
        // This test uses Get, so both request helpers are covered.
        AlXutil.Get(url("/broken"), null, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                succeeded.set(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                error.set(ex);
            }

            @Override
            public void onFinished() {
                // The flag is recorded inside onFinished, so it proves onError ran before
                // onFinished and not merely at some point.
                finishedAfterError.set(error.get() != null);
                finished.set(true);
            }
        });
        await(finished);

        assertNotNull(error.get());
        assertFalse(succeeded.get());
        assertTrue(finishedAfterError.get());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the request has called onFinished. */
    private static void await(AtomicBoolean finished) throws InterruptedException {
        // The loop waits up to 10 seconds. Each round runs the pending main-looper tasks, then
        // sleeps 10 ms so the request thread can make progress. The assert after the loop fails
        // the test if the deadline passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!finished.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("request finished", finished.get());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // The declared length must be the UTF-8 byte count, not the char count, because the
        // Chinese message takes several bytes per character.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 at end of stream, then decodes the collected
        // bytes as UTF-8.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
