package com.lansalia.huisheng.produce.audio;

import com.lansalia.huisheng.produce.bean.RecordDealBean;
import com.lansalia.huisheng.produce.event.EnabledSizeState;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * Prepares the recorded pages for release: applies the voice effect to every page
 * (startProcessing; a RecordDealList event follows) and makes each page's clip from its picture
 * and MP3 (composeVideo; an EnabledSizeState follows: enabled when every clip was made, size 404
 * when one could not be).
 */
public class ProcessManager {

    /**
     * The single shared instance; whatever list setRecords stored stays until the next setRecords
     * call.
     */
    private static final ProcessManager INSTANCE = new ProcessManager();

    private List<RecordDealBean> records;

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so startProcessing can be chained, e.g.
     * getInstance().setRecords(list).startProcessing().
     */
    public ProcessManager setRecords(List<RecordDealBean> records) {
        this.records = records;
        return this;
    }

    public void startProcessing() {
        // With nothing to process, the same 404 state that a failed clip posts goes out at once.
        if (records == null || records.isEmpty()) {
            EventBus.getDefault().post(new EnabledSizeState(404));
            return;
        }
        // Processing begins with the first page, index 0.
        AudioEffects.processRecord(records, 0);
    }

    /** Page i's clip is made at its mp4 path from AudioEffects.mergeList's picture i and its MP3. */
    public void composeVideo(final List<RecordDealBean> records) {
        // AudioEffects.mergeList must hold at least as many entries as records, or get(i) throws.
        for (int i = 0; i < records.size(); i++) {
            RecordDealBean record = records.get(i);
            VideoComposer.composeSingleVideo(AudioEffects.mergeList.get(i), record.getResultMp3(), record.getMp4());
        }
        // This check is queued on the same single worker after every clip job, so it runs only
        // once those jobs have run. With no records it posts enabled at once.
        VideoComposer.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                for (RecordDealBean record : records) {
                    if (!new File(record.getMp4()).isFile()) {
                        EventBus.getDefault().post(new EnabledSizeState(404));
                        return;
                    }
                }
                EventBus.getDefault().post(new EnabledSizeState(true));
            }
        });
    }
}
