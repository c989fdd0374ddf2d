// Stand-in for the QQ open SDK's profile request (com.tencent.connect.UserInfo). QQ's servers are not
// reachable from here: the profile of the signed-in identity is made on this device, a nickname from its
// openid and a head picture (one solid square) written to the app's cache.
package com.tencent.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UserInfo {

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    /** {nickname, figureurl_qq_2, gender, city} of the signed-in identity, or an error when none is signed in. */
    public void getUserInfo(final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        final String openId = token.getOpenId();
        if (openId == null || token.getAccessToken() == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(100030, "not signed in to QQ", null));
                }
            });
            return;
        }
        final JSONObject profile = new JSONObject();
        try {
            profile.put("nickname", "QQ用户" + openId.substring(0, 6));
            profile.put("figureurl_qq_2", head(openId));
            profile.put("gender", "男");
            profile.put("city", "");
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(profile);
            }
        });
    }

    /** The head picture's file URI; the picture is written once per identity. */
    private String head(String openId) throws IOException {
        File file = new File(context.getCacheDir(), "qq_head_" + openId + ".png");
        if (!file.exists()) {
            Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            square.eraseColor(0xFF1E88E5);
            try (OutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(file).toString();
    }
}
