// Stand-in for the QQ open SDK's profile request (com.tencent.connect.UserInfo). QQ's servers are
// not reachable from here, so the request reports an error and no profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ profile service is not reachable", null));
    }
}
