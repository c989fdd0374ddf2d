/*
 * Converts a PCM file to MP3 through LameMp3Utils with a fixed set of encoder settings, then
 * announces the result on the EventBus as a MessageEvent carrying the MP3 path. convertAndDispatch
 * continues a processing chain after the optional conversion. If the position is still inside the
 * list, it hands the list and position back to AudioEffects.processRecord; otherwise it posts the
 * whole list as a RecordDealList.
 */
package com.lansalia.huisheng.produce.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shenhua.lame.library.LameMp3Utils;
import com.lansalia.huisheng.produce.audio.AudioEffects;
import com.lansalia.huisheng.produce.bean.RecordDealBean;
import com.lansalia.huisheng.produce.event.MessageEvent;
import com.lansalia.huisheng.produce.event.RecordDealList;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Mp3ConvertHelper {

    /**
     * Paths from the last call, shared by both methods and overwritten each time either one
     * converts.
     */
    private static String pcmPath,mp3Path;

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 把PCM转换成MP3
     */
    public static void convertPcmToMp3(String tempPcm, String pathMP3) {
        // A null or empty PCM path returns without encoding or posting anything.
        if (TextUtils.isEmpty(tempPcm)) {
            LogUtils2.debug("pcm等于空的，保存pathMP3到filePathList " + pathMP3);
            return;
        }

        mp3Path = pathMP3;
        pcmPath = tempPcm;
        LogUtils2.debug("开始合成MP3");
        LameMp3Utils.init(44100,
                2,
                2,
                44100,
                128,
                2
                );
        LameMp3Utils.convertMp3(pcmPath,mp3Path);
        LogUtils2.debug("PCM转MP3  ==========  完成");
        EventBus.getDefault().post(new MessageEvent(mp3Path));
    }


    /*
    *
    * 把mp3文件转换后再继续添加音效操作
    *
    * */
    public static void convertAndDispatch(String tempPcm, String pathMP3,final List<RecordDealBean> mLists,
                                          int position) {


        // A null or empty PCM path skips encoding and the MessageEvent, but the chain below still
        // continues.
        if (!TextUtils.isEmpty(tempPcm)) {
            mp3Path = pathMP3;
            pcmPath = tempPcm;
            LogUtils2.debug("开始合成MP3");
            LameMp3Utils.init(44100,
                    2,
                    2,
                    44100,
                    128,
                    2
            );
            LameMp3Utils.convertMp3(pcmPath,mp3Path);
            LogUtils2.debug("PCM转MP3  ==========  完成");
            EventBus.getDefault().post(new MessageEvent(mp3Path));
        }

        LogUtils2.debug("mp3处理完成之后：position == "+position+"   mLists的长度 == "+mLists.size());
        // Position is the next item to process. For example, with three items, positions 0 to 2 go
        // to processRecord and position 3 ends the chain with a RecordDealList.
        if (position < mLists.size()) {
            AudioEffects.processRecord(mLists, position);
        }else {
            EventBus.getDefault().post(new RecordDealList(mLists));
        }
    }
}
