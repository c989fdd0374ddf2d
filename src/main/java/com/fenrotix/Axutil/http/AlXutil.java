/*
 * Builds xUtils3 requests: form POST, GET with query parameters, or multipart upload. Each request
 * hands its response string to the private ResultCallback. ResultCallback parses the string with
 * Gson into the type chosen by resultType, then passes it on to the caller's AlRequestCallBack.
 * Errors and the finish call are forwarded as they arrive; cancellation is not forwarded.
 */
package com.fenrotix.Axutil.http;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Map;

/**
 * 基于 xUtils3 的网络请求
 */
public class AlXutil {

    /**
     * One Gson instance is shared by every request and callback.
     */
    private static final Gson GSON = new Gson();

    ///POST 表单
    public static void Post(String url, Map<String, Object> params, AlRequestCallBack cb) {
        RequestParams requestParams = new RequestParams(url);
        addBodyParams(requestParams, params);
        // The request runs asynchronously. The call returns at once, and the results come back
        // through ResultCallback.
        x.http().post(requestParams, new ResultCallback(cb));
    }

    ///GET，参数拼在地址后
    public static void Get(String url, Map<String, Object> params, AlRequestCallBack cb) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf sends a null value as the text "null", not as an empty parameter.
                requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        x.http().get(requestParams, new ResultCallback(cb));
    }

    ///上传文件，文件以 fileKey 为名放在 multipart 里，其余参数作为表单字段
    public static void UpLoadFile(String url, String fileKey, String filePath, Map<String, Object> params, AlRequestCallBack cb) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        addBodyParams(requestParams, params);
        // The file part is added after the form fields. A missing file at filePath is not checked
        // here; it only shows up when the request runs.
        requestParams.addBodyParameter(fileKey, new File(filePath));
        x.http().post(requestParams, new ResultCallback(cb));
    }

    /**
     * Shared by Post and UpLoadFile. A null map adds nothing, and every value goes through
     * String.valueOf, so numbers and booleans become their text form.
     */
    private static void addBodyParams(RequestParams requestParams, Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    ///回调的泛型参数即解析类型，没有时按 NetBaseInfo 解析
    private static Type resultType(AlRequestCallBack cb) {
        // An anonymous subclass such as new AlRequestCallBack<NetBaseInfo<LoginBean>>(){} has a
        // ParameterizedType superclass, so argument 0 gives NetBaseInfo<LoginBean>. A plain new
        // AlRequestCallBack<NetBaseInfo>() has Object as its superclass, so it falls through to
        // NetBaseInfo.class.
        Type superType = cb.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            // A TypeVariable shows up when the callback class is itself generic and passes its own
            // T on, as in class X<T> extends AlRequestCallBack<T>. Gson can't parse into an
            // unresolved T, so these also get NetBaseInfo.
            if (!(type instanceof TypeVariable)) {
                return type;
            }
        }
        return NetBaseInfo.class;
    }

    private static class ResultCallback implements Callback.CommonCallback<String> {

        private final AlRequestCallBack cb;

        ResultCallback(AlRequestCallBack cb) {
            this.cb = cb;
        }

        /**
         * The cast to Object picks the onSuccess(Object) overload. That overload then casts to T,
         * so a subclass can override either one.
         */
        @Override
        public void onSuccess(String result) {
            // 解析失败抛出的异常由 xUtils 交给 onError(ex, true)
            cb.onSuccess((Object) GSON.fromJson(result, resultType(cb)));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            cb.onError(ex, isOnCallback);
        }

        /**
         * Cancellation is dropped here; the caller's callback hears nothing from onCancelled.
         */
        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            cb.onFinished();
        }
    }
}
