/*
 * Posts the stored user id to the version-check address and compares the version code in the reply
 * with the installed one. The one shared instance holds a single UpdateCallback, so only the
 * listener set last is told that the download page was opened. A failed reply code or an
 * up-to-date silent check ends with nothing shown and nothing posted.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.login.bean.CheckUpdateBean;
import com.lansalia.huisheng.login.event.RefreshEvent;
import com.lansalia.huisheng.tools.ApiUrls;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Asks the server for the newest Android version. A newer one opens the app's download page and
 * then reports onFinish; when the installed one is the newest a RefreshEvent is posted (the screens
 * then say so), unless the check is silent.
 */
public class UpdateChecker {

    /**
     * Created eagerly; the private constructor keeps outside code from making another, so every
     * caller shares updateCallback.
     */
    private static final UpdateChecker instance = new UpdateChecker();
    /**
     * Null means nobody is notified when a newer version opens the download page.
     */
    private UpdateCallback updateCallback;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void checkUpdate(final Context context, final boolean silent) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getCheckAndroidVersionUrl(), params, new AlRequestCallBack<NetBaseInfo<CheckUpdateBean.DataBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<CheckUpdateBean.DataBean> result) {
                // Any code other than 1 ends the check quietly, even when the check is not silent.
                if (result.getCode() != 1) {
                    return;
                }
                // The server sends its version code as a string; e.g. "12" against an installed 11
                // opens the page, while 11 or lower falls to the else branch.
                if (Integer.parseInt(result.getData().getVersionCode()) > installedVersion(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.getAppShareUrl()));
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (updateCallback != null) {
                        updateCallback.onFinish();
                    }
                } else if (!silent) {
                    EventBus.getDefault().post(new RefreshEvent());
                }
            }
        });
    }

    private static int installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With the fallback of 1, any server version code above 1 counts as newer.
            return 1;
        }
    }

    public interface UpdateCallback {
        void onFinish();
    }
}
