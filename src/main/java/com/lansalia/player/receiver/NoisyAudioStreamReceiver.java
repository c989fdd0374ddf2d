/*
 * Each broadcast this receiver gets switches the shared PlayerManager between playing and paused.
 */
package com.lansalia.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansalia.player.service.PlayerManager;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerManager.getInstance().togglePlayPause();
    }

}
