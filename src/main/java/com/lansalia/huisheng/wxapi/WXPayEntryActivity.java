/*
 * Receives WeChat payment results. The SDK handle is created with a fixed app id, and each
 * launching or new intent is dispatched to this handler. A pay response is logged, its error code
 * is posted on EventBus as text, a toast is shown and the activity closes. Requests and other
 * response types are ignored and leave the activity open.
 */
package com.lansalia.huisheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lansalia.huisheng.librarymode.event.TextEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    public static String appSecret = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI wxApi;
    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    @Override  
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
    	wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.a(resp.errCode + "\n" + resp.errStr + "\n" + resp.openId + "\n" + resp.transaction);
            // Posted before the toast for every pay result, so subscribers see each outcome;
            // success arrives as the text "0".
            EventBus.getDefault().post(new TextEvent(resp.errCode+""));
            // Only code 0 counts as success; every other code, including a cancel, shows "支付失败".
            if(resp.errCode == 0){
                ToastUtils.showShort("支付成功");                  //支付成功
                finish();
            }else{
                ToastUtils.showShort("支付失败");                  //支付失败
                finish();
            }
        }

	}
}
