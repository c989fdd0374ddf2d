/*
 * Lazily creates one shared OkHttp client with fixed timeouts and a TLS socket factory, and sends
 * form-encoded POSTs through it. getInstance is the only way to obtain the object. post2 turns a
 * string map into a form body, enqueues the call and relays the outcome to the caller's
 * HttpCallback. Those callback methods run on OkHttp's background thread, not on the calling
 * thread.
 */
package com.lansalia.huisheng.tools;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientManager {

    private static HttpClientManager instance = null;

    /**
     * Zero-length array that serves only as the monitor for getInstance.
     */
    private static final byte[] LOCK = new byte[0];

    private OkHttpClient client = null;

    private HttpClientManager(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);//设置读取超时时间
        builder.connectTimeout(6, TimeUnit.SECONDS);//设置连接超时时间
        builder.writeTimeout(60, TimeUnit.SECONDS);//设置写的超时时间
        builder.sslSocketFactory(createSslSocketFactory());
        client = builder.build();
    }

    public static HttpClientManager getInstance(){
        // The outer null test skips locking once the client exists. The inner test stops two
        // threads that both saw null from each building a client.
        if(instance==null){
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public void post2(String url, Map<String,String> param, final HttpCallback callback) {
        RequestBody body = buildFormBody(param);
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();
        // enqueue returns at once. A null callback fails only later, when OkHttp invokes one of
        // these methods.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(call, response);
            }
        });
    }

    /**
     * 创建表单请求体
     * @param params 请求参数
     */
    private RequestBody buildFormBody(Map<String, String> params){
        FormBody.Builder builder = new FormBody.Builder();
        // A null map yields an empty form body rather than an error. Fields are added in the map's
        // iteration order.
        if (params!=null){
            for (Object key : params.keySet()) {
                String keyStr = key.toString();
                String value = params.get(keyStr);
                builder.add(keyStr, value);
            }
        }
        return builder.build();
    }

    /**
     * 创建使用系统默认证书校验的SSLSocketFactory
     */
    public SSLSocketFactory createSslSocketFactory(){
        SSLSocketFactory ssfFactory = null;
        try {
            // Passing null key and trust managers to init makes the context use the platform
            // defaults. Any exception is swallowed, and the method then returns null.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    public interface HttpCallback{
        void onFailure2(Call call, IOException e);
        void onResponse2(Call call, Response response) throws IOException;
    }

}
