/*
 * Recording screen with a start/pause toggle and a stop button, driving a recorder object obtained
 * once from a_2.a(). initRecorder passes the recorder an MP3 format, a mono channel setting and a
 * folder under StoragePaths.TEST, then initRecordListeners attaches four listeners. Their
 * callbacks update the volume text, toast a file's path, feed waveform bytes to the AudioView and
 * reset the volume text on FINISH. The recording and paused flags decide what the toggle does and
 * what the button shows. onDestroy stops any active or paused session and passes null to each
 * listener overload.
 */
package com.lansalia.huisheng.produce.activity;

import android.media.AudioFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.base.app.BaseApp;
import com.lansalia.huisheng.produce.AudioView;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.zlw.main.recorderlib.a_2;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.a.c;
import com.zlw.main.recorderlib.recorder.a.d;
import com.zlw.main.recorderlib.recorder.a.e;

import java.io.File;
import java.util.Locale;

public class ProduceRecordUIA extends BaseActivity {

    private TextView recordButton; //开始录音
    private TextView stopButton; //停止录音
    private TextView soundText; //音量
    private AudioView audioView;

    /**
     * Together the flags encode the session: idle when both are false, recording when recording is
     * true, and paused after a pause. Only stopRecording clears paused, so after a resume both
     * flags are true.
     */
    private boolean recording = false; // 是否录音中
    private boolean paused = false; // 是否暂停录音
    /**
     * Obtained once when the activity is constructed and used by every method below, including
     * onDestroy.
     */
    private final a_2 recorder = a_2.a();

    @Override
    public int getLayoutId() {
        return R.layout.produce_record_uia;
    }

    @Override
    public void initViews() {
        recordButton = findViewById(R.id.record_text);
        stopButton = findViewById(R.id.stop_text);
        audioView = findViewById(R.id.audio_view);
        soundText = findViewById(R.id.sound_text); //音量
    }

    @Override
    public void initData() {
        // initLayout is empty. initRecorder must run after initViews, because the listener setup
        // uses audioView and soundText.
        initLayout();
        initRecorder();
    }

    @Override
    public void initListeners() {
        setClickListeners(recordButton, stopButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.record_text:
                        toggleRecording();
                        break;
                    case R.id.stop_text:
                        stopRecording();
                        break;
                }
            }
        });
    }

    private void initRecorder() {
        //配置录音
        recorder.a(BaseApp.getInstance(), false);
        recorder.a(RecordConfig.RecordFormat.MP3);
        // The object returned by recorder.b() gets CHANNEL_IN_MONO through setChannelConfig before
        // it is passed back to recorder.a.
        recorder.a(recorder.b().setChannelConfig(AudioFormat.CHANNEL_IN_MONO));
        // When this check returns false, only a log line is written and b(path) is skipped.
        // initRecordListeners still runs in both cases.
        if (com.zlw.main.recorderlib.a.b_2.a(StoragePaths.TEST + "/record/pcm/")) {
            String path = StoragePaths.TEST + "/record/pcm/"; //创建成功
            recorder.b(path);
        } else {
            LogUtils2.log("创建文件夹失败");
        }
        initRecordListeners();
    }

    private void initRecordListeners() {
        //配置AudioView样式
        audioView.setStyle(audioView.getUpStyle(), AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP"));
        recorder.a(new e() {
            @Override
            public void a(RecordHelper.RecordState state) {
                // Only FINISH is handled, setting the volume text back to "---". Every other
                // state, and the String callback below, is ignored.
                switch (state) {
                    case FINISH:
                        soundText.setText("---");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void a(String s) {

            }
        });
        recorder.a(new d() {
            @Override
            public void a(final int db) {
                // For example, db = 42 gives 声音大小：42 db; %s prints the int in plain decimal.
                soundText.setText(String.format(Locale.getDefault(), "声音大小：%s db", db));
            }
        });
        recorder.a(new c() {
            @Override
            public void a(File file) {
                // context is a field inherited from BaseActivity, not declared here.
                Toast.makeText(ProduceRecordUIA.this.context, "录音文件： " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        });
        recorder.a(new com.zlw.main.recorderlib.recorder.a.b_2() {
            @Override
            public void a(byte[] data) {
                // The callback's raw bytes go straight to the view with no conversion here.
                audioView.setWaveData(data);
            }
        });
    }

    /**
     * Clears both flags, so the next toggleRecording takes the branch that passes a new file name
     * instead of calling resume. Unlike onDestroy, this method calls stop without checking the
     * flags.
     */
    private void stopRecording() {
        recorder.stop();
        recordButton.setText("开始");
        paused = false;
        recording = false;
    }

    /**
     * Trace from idle: the first click passes 录音测试.mp3 and shows 暂停. The second pauses, shows 开始
     * and sets paused. The third calls resume and leaves both flags true.
     */
    private void toggleRecording() {
        if (recording) {
            recorder.pause();
            recordButton.setText("开始");
            paused = true;
            recording = false;
        } else {
            // This check is reached only while recording is false, so a paused flag left true
            // after a resume has no effect until the next pause sets it again.
            if (paused) {
                recorder.resume();
            } else {
                //创建的时候，设定录音名字。
                recorder.a("录音测试" + ".mp3");
            }
            recordButton.setText("暂停");
            recording = true;
        }
    }

    private void initLayout() {
    }

    @Override
    protected void onDestroy() {
        // An idle activity skips stop. The flags are true only after a toggle and before
        // stopRecording.
        if (recording || paused) {
            recorder.stop();
        }
        // The casts pick which overload of a receives null; a bare null would be ambiguous among
        // the four overloads that all take one argument.
        recorder.a((e) null);
        recorder.a((d) null);
        recorder.a((c) null);
        recorder.a((com.zlw.main.recorderlib.recorder.a.b_2) null);
        super.onDestroy();
    }
}
