/*
 * Plays picture-book stories page by page through one static WlMedia player set to audio-only
 * mode, shared by every instance of the service. loadAudio sets the current page's URL as the
 * source and calls next; the prepared callback clears the retry flag and starts playback. The
 * completion callback advances pagePosition, posts a CountEvent and loads the next page. After the
 * last page it posts a TitleHolder and then either a PauseEvent or playNext, which wraps around
 * the static playList. The binder gives clients pause, resume and stop.
 */
package com.lansalia.huisheng.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.value.TitleHolder;
import com.lansalia.huisheng.floatingview.FloatingViewManager;
import com.lansalia.huisheng.play.AudioPlayState;
import com.lansalia.huisheng.play.event.CountEvent;
import com.lansalia.huisheng.play.event.PauseEvent;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.b.a_2;
import com.ywl5320.wlmedia.b.c;
import com.ywl5320.wlmedia.b.e;
import com.ywl5320.wlmedia.b.f;
import com.ywl5320.wlmedia.enums.WlMute;
import com.ywl5320.wlmedia.enums.WlPlayModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioPlaySerivce_v1 extends Service {
    private PlayerBinder binder;
    private boolean paused = false;
    private boolean prepared = false;
    /**
     * Limits reloads after errors to one until the player prepares again; it is cleared in the
     * prepared callback.
     */
    private boolean retriedAfterError = false;
    /**
     * Static, so initPlayer builds the player and registers its callbacks only once across service
     * instances.
     */
    private static WlMedia player;
    public static boolean keepPlaying = true;
    public static int pagePosition=0;
    public static int listPosition=0;

    public static boolean autoNext = false;
    private static List<StoryDetailsBean> playList = new ArrayList<>();

    public static List<StoryDetailsBean> getPlayList() {
        return playList;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keepPlaying = false;
        // isPlay is called without a null check; this relies on onCreate having created the
        // player.
        if (player.isPlay()) {
            player.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new PlayerBinder();
        }
        return binder;
    }

    private void initPlayer() {
        if (player == null) {
            player = new WlMedia();
            player.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);

            player.setMute(WlMute.MUTE_CENTER);
            player.setVolume(100);
            player.setVolume(100, true);


            player.setOnPreparedListener(new f() {
                @Override
                public void a() {
                    // Clearing the flag here lets a later error trigger one more reload.
                    retriedAfterError = false;
                    player.start();
                }
            });
            player.setOnErrorListener(new c() {
                @Override
                public void a(int code, String msg) {
                    // The code and message are logged before any retry, including errors that come
                    // after the one allowed retry.
                    LogUtils2.log("音乐播放器错误提示：code is :" + code + ", msg is :" + msg);
                    // On error the same page is retried once from the current indices, until it
                    // prepares again.
                    if (!retriedAfterError) {
                        retriedAfterError = true;
                        loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
                    }
                }
            });
            player.setOnPcmDataListener(new e() {
                @Override
                public void a(int size, byte[] pcmdata) {
                    //不处理PCM数据
                }

                @Override
                public void a(int samplesate, int samplebit, int channel) {
                    //不处理PCM数据
                }
            });
            player.setOnCompleteListener(new a_2() {
                @Override
                public void a() {

                    // Once onDestroy has cleared keepPlaying, the page no longer advances on
                    // completion.
                    if (keepPlaying) {
                        if (AudioPlayState.pendingReset) {
                            AudioPlayState.pendingReset = false;
                        }
                        AudioPlayState.onAudioComplete();

                        // The bound here is getImages. With 5 images, pages 0 to 3 advance, and
                        // page 4 resets to 0 and ends the story.
                        if (pagePosition < playList.get(listPosition).getImages().size() - 1) {
                            pagePosition++;
                            //通知当前页码
                            EventBus.getDefault().post(new CountEvent(pagePosition));

                            // With autoNext set, only the index and the CountEvent change; nothing
                            // is loaded.
                            if (!autoNext) {
                                loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
                            }
                        } else {
                            pagePosition = 0;
                            LogUtils2.log("阅读量 === 数量等于列表的数量");
                            EventBus.getDefault().post(new TitleHolder(playList.get(listPosition).getSid()));
                            if (!AudioPlayState.autoPlayNextStory) {
                                EventBus.getDefault().post(new PauseEvent());
                            } else {
                                playNext();
                            }
                        }
                    }
                }
            });

        }
    }

    private void loadAudio(String url) {
        // An empty URL leaves the player on its current source and does not call next.
        if (!TextUtils.isEmpty(url)) {
            player.setSource(url);
            player.next();


        }

    }


    private void pausePlayer() {
        // Neither pause nor resume checks for null; both depend on onCreate having run.
        player.pause();
    }

    private void resumePlayer() {
        player.resume();
    }

    /**
     * Static and null-checked, so it can be called before the player exists and does nothing then.
     */
    public static void stopPlayback() {
        if (player != null && player.isPlay()) {
            player.stop();
        }
    }


    public void playNext() {
        LogUtils2.log("绘本故事播放结束，播放下一个故事或是重置绘本信息");
        // Wraps to the first story after the last. With 2 stories numberLeft is 1, so listPosition
        // 1 goes back to 0, and the page is always reset to 0.
        int numberLeft = getPlayList().size() - 1;
        if (listPosition < numberLeft) {
            listPosition++;
            pagePosition = 0;
        } else {
            listPosition = 0;
            pagePosition = 0;
        }
        loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
        // Shows the new story's square image in the floating view's icon.
        Glide.with(this).load(playList.get(listPosition).getSquareImage()).into(FloatingViewManager.getInstance().getFloatingView().getmIcon());

    }

    public class PlayerBinder extends Binder {


        public void resume() {
            resumePlayer();
        }

        public void pause() {
            pausePlayer();
        }


        public void stop() {
            // Delegates to the static stopPlayback, which stops the player only if it is playing.
            stopPlayback();
        }



    }
}
