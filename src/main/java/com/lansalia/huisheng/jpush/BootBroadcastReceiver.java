/*
 * Receives a broadcast and writes a log line; when the intent's action is boot completed it writes
 * a second log line.
 */
package com.lansalia.huisheng.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansalia.huisheng.vadatools.tools.LogUtils2;

/**
 * 接收系统开机广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils2.log("开机了，启动蕙声的极光推送服务");
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			LogUtils2.log("执行，启动蕙声的极光推送服务");
		}
	}
}
