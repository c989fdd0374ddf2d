/*
 * xUtils request tracker that logs failed requests and queued request parameters, and forwards the
 * HTTP status code of a failed request to an optional listener; the other tracking events do
 * nothing.
 */
package com.fenrotix.Axutil.utils;

import android.util.Log;

import java.io.IOException;

import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;

public class Tracker implements RequestTracker {
    @Override
    public void onSuccess(UriRequest request, Object result) {

    }

    @Override
    public void onError(UriRequest request, Throwable ex, boolean isOnCallback) {
        // Reading the response code can throw IOException; the inner catch covers the log line and
        // the outer one the listener call, so the two trailing logs run either way.
        try {
            try {
                Log.e("test", "错误 =" + ex.getMessage() + "错误码 =" + request.getResponseCode() + " 返回数据 =" + request.getResponseMessage());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.getCode(request.getResponseCode());
            }
        }catch (IOException IO){
            IO.printStackTrace();
        }
        Log.e("params", "错误 =" + ex.getMessage());
        Log.e("params", "request =" + request);

    }

    @Override
    public void onCancelled(UriRequest request) {

    }

    @Override
    public void onFinished(UriRequest request) {

    }

    @Override
    public void onWaiting(RequestParams params) {
        Log.e("test", " params =" + params);
    }

    @Override
    public void onStart(RequestParams params) {

    }

    @Override
    public void onCache(UriRequest request, Object result) {

    }

    @Override
    public void onRequestCreated(UriRequest request) {

    }

    /**
     * Set through setListener; onError skips it while it is null.
     */
    requestCodeListener listener;

    public void setListener(requestCodeListener listener) {
        this.listener = listener;
    }

    public interface requestCodeListener {

        public void getCode(int code);

    }

}
