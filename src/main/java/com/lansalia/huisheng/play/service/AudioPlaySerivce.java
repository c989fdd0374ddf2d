/*
 * Plays picture-book stories page by page through one static MediaPlayer that every instance of
 * the service shares. Clients pass stories in with PlaybackBinder.setPlayList and call play, which
 * hands the current page's URL to loadAudio; that call resets the player and prepares it
 * asynchronously, and the prepared listener starts playback only if the playing flag is still set.
 * When a page finishes, the completion listener moves pagePosition on, posts a CountEvent and
 * loads the next page. After the last page it posts a TitleHolder and then either a PauseEvent or
 * playNext, which wraps around the list. listPosition and pagePosition are static state that the
 * listeners, playNext and play all read and write.
 */
package com.lansalia.huisheng.play.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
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

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlaySerivce extends Service {
    private PlaybackBinder binder;
    private boolean paused = false;
    private boolean prepared = false;
    /**
     * The player is static, so it outlives a single service instance; initPlayer builds it and
     * registers its listeners only while it is null.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * onDestroy sets this to false, and the completion listener then does nothing, so pages stop
     * advancing.
     */
    public static boolean keepPlaying=true;
    /**
     * Indexes the current story's audio list and pages; together with listPosition it must stay
     * within playList, because the listeners call get without range checks.
     */
    public static int pagePosition=0;
    public static int listPosition=0;
    /**
     * Records whether playback is wanted, not the player's actual state; loadAudio and
     * resumePlayer set it and both pause methods clear it.
     */
    private static boolean playing;

    /**
     * When true, a finished page only advances the index and posts CountEvent, without loading
     * that page's audio.
     */
    public static boolean autoNext=false;
    private static List<StoryDetailsBean> playList=new ArrayList<>();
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
        keepPlaying=false;
        // The player is stopped only if it is playing, and it is never released, so the static
        // instance stays in place for the next service.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // One binder is created per service instance on its first bind and returned again to later
        // clients.
        if (binder == null) {
            binder = new PlaybackBinder();
        }
        return binder;
    }

    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Start as soon as preparation finishes; loadAudio prepares asynchronously, so
                    // this runs once loading completes, and not if playback was paused meanwhile.
                    if (playing) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reloads the current page after an error. Returning false makes MediaPlayer
                    // also call the completion listener, which can advance the page.
                    loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (keepPlaying){
                        if (AudioPlayState.pendingReset){
                            AudioPlayState.pendingReset=false;
                        }
                        AudioPlayState.onAudioComplete();

                        // The page count is taken from getTextImages, while audio is taken from
                        // getAudioList. With 3 text images, pages 0 and 1 advance; page 2 resets
                        // to 0 and ends the story.
                        if (pagePosition<playList.get(listPosition).getTextImages().size()-1){
                            pagePosition++;

                            //通知当前页码
                            EventBus.getDefault().post(new CountEvent(pagePosition));

                            if(!autoNext){
                                loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
                            }
                        }else {
                            pagePosition=0;
                            LogUtils2.log("阅读量 === 数量等于列表的数量");
                            EventBus.getDefault().post(new TitleHolder(playList.get(listPosition).getSid()));
                            // This flag decides the end-of-story path: pause the UI or continue
                            // into the next story.
                            if (!AudioPlayState.autoPlayNextStory) {
                                EventBus.getDefault().post(new PauseEvent());
                            }else {
                                playNext();
                            }
                        }
                    }
                }
            });

        }
    }

    private void loadAudio(String url) {
        // playing is set even for an empty URL, in which case the player keeps whatever source it
        // already had.
        playing = true;
        if (!TextUtils.isEmpty(url)) {
            try {
                // reset returns the player to the idle state that setDataSource requires.
                // prepareAsync returns at once, and playback starts later in onPrepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void pausePlayer() {
        playing = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void resumePlayer() {
        playing = true;
        if (mediaPlayer != null) {
            // start is called without checking that a source has been prepared.
            mediaPlayer.start();
        }
    }

    /**
     * Does the same as pausePlayer, but it is static, so it can be called without the service
     * instance.
     */
    public static void pausePlayback() {
        playing = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static boolean isPlaying() {
        return playing;
    }


    public void playNext() {
        LogUtils2.log("绘本故事播放结束，播放下一个故事或是重置绘本信息");
        // Wraps to the first story after the last. With 3 stories numberLeft is 2, so listPosition
        // 2 goes back to 0; the page is reset to 0 in both cases.
        int numberLeft=getPlayList().size()-1;
        if (listPosition<numberLeft){
            listPosition++;
            pagePosition=0;
        }else {
            listPosition=0;
            pagePosition=0;
        }
        loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
        // Shows the new story's square image in the floating view's icon.
        Glide.with(this).load(playList.get(listPosition).getSquareImage()).into(FloatingViewManager.getInstance().getFloatingView().getmIcon());

    }

    public class PlaybackBinder extends Binder {

        //判断是否正在播放
        public boolean isPlaying() {
            return AudioPlaySerivce.isPlaying();
        }

        public void resume() {
            resumePlayer();
        }

        public void pause() {
            pausePlayer();
        }


        /**
         * Stop only pauses; the player keeps its source.
         */
        public void stop() {
            pausePlayback();
        }

        public void play() {
            LogUtils2.log("audioPlayBeanList的个数是  === "+playList.size()+"  listPosition === "+listPosition+"  pagePosition === "+pagePosition);

                // Loads only when pagePosition is a valid audio index; an audio list of size 4
                // admits pages 0 to 3.
                if (playList.get(listPosition).getAudioList().size() - 1 >= pagePosition) {
                    loadAudio(playList.get(listPosition).getAudioList().get(pagePosition));
                }


        }
        public void setPlayList(List<StoryDetailsBean> playBeans) {
            // Stores the caller's list by reference and leaves both indices as they are.
            playList=playBeans;
        }





    }
}
