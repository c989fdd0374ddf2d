package com.fenrotix.Axutil.http;

import android.util.Log;

import com.fenrotix.Axutil.bean.NetBaseInfo;

/**
 * 请求回调，在主线程执行。
 * T 是返回数据解析成的类型，由匿名子类的泛型参数给出（如 NetBaseInfo&lt;LoginBean&gt;），不写时为 NetBaseInfo。
 * 两种 onSuccess 都可覆盖：onSuccess(Object) 默认转交 onSuccess(T)。
 */
public class AlRequestCallBack<T extends NetBaseInfo> {

    public AlRequestCallBack() {
    }

    ///返回数据已解析，无论 code 是多少都会回调
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        // T erases to NetBaseInfo, so this cast checks only that. AlXutil always passes an object
        // parsed into the callback's own type argument, which meets it.
        onSuccess((T) result);
    }

    public void onSuccess(T result) {

    }

    ///HTTP 错误、连不上服务器或解析出错
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("AlXutil", "请求错误 =" + ex);
    }

    ///请求结束，成功或失败后都会回调
    public void onFinished() {

    }
}
