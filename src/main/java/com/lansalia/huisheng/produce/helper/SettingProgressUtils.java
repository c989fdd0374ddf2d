/*
 * Binds two ProgressBarView controls (volume and voice change) and three SeekBars (reverberance,
 * room scale and echo), and exposes their positions as effect parameters. The constructor gives
 * every control a max of 100 and a default position, writes the percentage labels, then attaches
 * listeners through settingParams. The getters read the widgets live and overwrite their stored
 * field, so a value stored by a listener or setter lasts only until the next getter call.
 */
package com.lansalia.huisheng.produce.helper;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.view.ProgressBarView;

import java.io.Serializable;

/**
 * 设置SeekBar中progress的数值
 */

public class SettingProgressUtils implements Serializable {

    private ProgressBarView progressBarView;
    private ProgressBarView progressBarView2;
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private SeekBar seekBar3;
    private TextView seekBarText1;
    private TextView seekBarText2;
    private TextView seekBarText3;

    private String echoOutputVolume;

    private String reverbReverbrance;

    private String reverbRoomScale;

    private String volValues;

    private float pitch;

    /**
     * All eight widgets must be non-null, since each one is configured here before settingParams
     * attaches the listeners.
     */
    public SettingProgressUtils(SeekBar seekBar1, SeekBar seekBar2, SeekBar seekBar3, TextView seekBarText1, TextView seekBarText2, TextView seekBarText3, ProgressBarView progressBarView, ProgressBarView progressBarView2){
        //设置音量、变声相关UI数据
        this.progressBarView = progressBarView;
        this.progressBarView2 = progressBarView2;
        //设置效果相关UI数据
        this.seekBar1 = seekBar1;
        this.seekBar2 = seekBar2;
        this.seekBar3 = seekBar3;
        this.seekBarText1 = seekBarText1;
        this.seekBarText2 = seekBarText2;
        this.seekBarText3 = seekBarText3;
        //音量与变声可拖动
        progressBarView.setDraggingEnabled(true);
        progressBarView2.setDraggingEnabled(true);
        //累加量100
        progressBarView.setMax(100);
        progressBarView2.setMax(100);
        //默认进度占比50%
        progressBarView.setProgress(50.0F);
        progressBarView2.setProgress(50.0F);
        progressBarView.setText("音量");
        progressBarView2.setText("变声");
        //效果进度条累加量100
        seekBar1.setMax(100);
        seekBar2.setMax(100);
        seekBar3.setMax(100);
        //默认进度百分比数值50%/0%
        seekBar1.setProgress(50);
        seekBar2.setProgress(50);
        seekBar3.setProgress(0);
        // Percent is progress divided by max as floats, times 100, truncated to int; with a max of
        // 100 the labels start at 50%, 50% and 0%.
        int num = (int) (((float)seekBar1.getProgress()/ (float) seekBar1.getMax()) * 100);
        int num2 = (int) (((float)seekBar2.getProgress()/ (float) seekBar2.getMax()) * 100);
        int num3 = (int) (((float)seekBar3.getProgress()/ (float) seekBar3.getMax()) * 100);
        //设置效果相关百分比显示数值
        seekBarText1.setText(num+"%");
        seekBarText2.setText(num2+"%");
        seekBarText3.setText(num3+"%");
        //设置SeekBar监听
        settingParams();
    }

    /**
     * Each listener keeps its label in step with the bar as it moves, and stores a value derived
     * from the progress in the matching field.
     */
    public void settingParams() {
        //reverb_Reverbrance混响(50%)
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils2.debug("progress == "+progress+"     seekBar == "+seekBar.getMax());
                //进度百分比设置
                int num = (int) (((float)progress/ (float) seekBar.getMax()) * 100);
                setReverbReverbrance(progress+"");
                //显示进度条进度百分比
                seekBarText1.setText(num+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //reverb_RoomScale混响房间大小(50%)
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils2.debug("progress == "+progress);
                int num = (int) (((float)progress/ (float) seekBar.getMax()) * 100);
                setReverbRoomScale(progress+"");
                seekBarText2.setText(num+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //echo_OuttputVolume回声(0)
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils2.debug("progress == "+progress);
                // Stores half the progress using integer division, so progress 25 stores "12";
                // getEchoOutputVolume instead reports the progress divided by 50.
                setEchoOutputVolume((progress/2)+"");
                int num = (int) (((float)progress/ (float) seekBar.getMax()) * 100);
                seekBarText3.setText(num+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /*
    * SeekBar进度数值获取
    *
    * */
    public String getEchoOutputVolume() {
        // Float division by 50 maps the bar's 0 to 100 onto 0 to 2; for example, progress 25 gives
        // "0.5".
        echoOutputVolume = (float) seekBar3.getProgress()/50 + "";
        return echoOutputVolume;
    }

    public String getReverbReverbrance() {
        // Reads seekBar1 directly, replacing whatever the listener or setReverbReverbrance stored.
        reverbReverbrance = seekBar1.getProgress()+"";
        return reverbReverbrance;
    }

    public String getReverbRoomScale() {
        // Reads seekBar2 directly, replacing whatever the listener or setReverbRoomScale stored.
        reverbRoomScale = seekBar2.getProgress()+"";
        return reverbRoomScale;
    }

    public String getVolValues() {
        // The volume view's current progress as a string; it starts at the 50 set in the
        // constructor until dragged.
        volValues = progressBarView.getProgress()+"";
        return volValues;
    }

    public float getPitch() {
        // The voice-change view's current progress, starting at 50; any value from setPitch is
        // replaced here.
        pitch = progressBarView2.getProgress();
        return pitch;
    }


/*
*
* SeekBar进度数值设置
*
* */

    public void setEchoOutputVolume(String echoOutputVolume) {
        // Only stores the string; getEchoOutputVolume recomputes it from seekBar3 and replaces it.
        this.echoOutputVolume = echoOutputVolume;
    }

    public void setReverbReverbrance(String reverbReverbrance) {
        this.reverbReverbrance = reverbReverbrance;
    }

    public void setReverbRoomScale(String reverbRoomScale) {
        this.reverbRoomScale = reverbRoomScale;
    }

    public void setVolValues(String volValues) {
        // No listener calls this, and getVolValues replaces the value with the volume view's
        // progress.
        this.volValues = volValues;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }


}
