package com.fenrotix.Axutil.utils;

import android.util.Log;

import java.io.IOException;

import org.xutils.http.a.g;
import org.xutils.http.d.d;
import org.xutils.http.e;

public class Tracker implements g {
    @Override
    public void onSuccess(d request, Object result) {

    }

    @Override
    public void onError(d request, Throwable ex, boolean isOnCallback) {
        try {
            try {
                Log.e("test", "错误 =" + ex.getMessage() + "错误码 =" + request.i() + " 返回数据 =" + request.d());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.getCode(request.i());
            }
        }catch (IOException IO){
            IO.printStackTrace();
        }
        Log.e("params", "错误 =" + ex.getMessage());
        Log.e("params", "request =" + request);

    }

    @Override
    public void onCancelled(d request) {

    }

    @Override
    public void onFinished(d request) {

    }

    @Override
    public void onWaiting(e params) {
        Log.e("test", " params =" + params);
    }

    @Override
    public void onStart(e params) {

    }

    @Override
    public void onCache(d request, Object result) {

    }

    @Override
    public void onRequestCreated(d request) {

    }

    requestCodeListener listener;

    public void setListener(requestCodeListener listener) {
        this.listener = listener;
    }

    public interface requestCodeListener {

        public void getCode(int code);

    }

}
