/*
 * Wraps one shared MediaPlayer that plays audio either from a local file stream or from a network
 * path. Callers get the lazily created instance through getInstance, can register an EventListener
 * that is tied to playback completion and a PlayCallBack for network status, and then call one of
 * the play overloads. Each play first tells the EventListener to stop, then resets the player.
 * Network playback prepares asynchronously, shows a loading animation on an optional ImageView,
 * and reports success or error. An 8-second timeout and a once-only flag keep each request to at
 * most one error report. getDuration replaces the shared player, so listeners are reattached to
 * the new one.
 */
package com.alvivik.highwaypatrol.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.baseline.AppDroid;
import com.alvivik.highwaypatrol.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtil {

    private static final String TAG = "MediaUtil";
    /**
     * Keeps the application context rather than the given one, because the static instance holds
     * it for as long as the process lives.
     */
    private Context mContext;
    /**
     * 创建MediaPlayer对象
     */
    private MediaPlayer player;
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static MediaUtil instance;
    private EventListener eventListener;

    /**
     * 是否正在播放
     */
    private boolean isPlay = false;
    /**
     * 播放声音是本地音频还是网络音频
     */
    private boolean isLocal = false;
    /**
     * Set by errorCallBack so a network play reports failure at most once; cleared at the start of
     * each network play.
     */
    private boolean flag = false;//播放失败标志

    private MediaUtil(Context context) {
        mContext = context.getApplicationContext();
        //创建MediaPlayer对象
        player = new MediaPlayer();
    }

    /**
     * 播放事件监听器
     */
    public interface EventListener {
        //播放完成后事件
        public void onStop();
    }

    /**
     * Set in onPrepared; the timeout runnable reads it to decide whether the request failed.
     */
    private boolean isPlaySuccess = false;
    /**
     * Bound to the looper of the thread that first calls getInstance; it runs the playback
     * timeout.
     */
    private android.os.Handler mHandler = new android.os.Handler();

    private PlayCallBack playCallBack;
    public PlayCallBack getPlayCallBack() {
        return playCallBack;
    }

    public void setPlayCallBack(PlayCallBack playCallBack) {
        this.playCallBack = playCallBack;
    }

    public interface PlayCallBack{
        void OnBuffering();
        void OnPlaying();
        void OnPlayError();
    }

    public static MediaUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MediaUtil(context);
        }
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 设置播放事件监听器
     *
     * @param eventListener
     */
    public void setEventListener(final EventListener eventListener) {
        // The completion callback forwards to the listener given here, so finishing playback
        // triggers onStop.
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    eventListener.onStop();
                }
            });
        }
        this.eventListener = eventListener;
    }

    public void stop(){
        if(player!=null&&player.isPlaying()){
            player.stop();
        }
    }

    /**
     * Builds a new player for the path to read its length in milliseconds, and keeps that player
     * as the shared one after releasing the old one. Returns -1 if creation fails.
     */
    public long getDuration(String voicePath){
        MediaPlayer created = MediaPlayer.create(AppDroid.getContext(), Uri.parse(voicePath));
        if (created == null) {
            return -1;
        }
        if (player != null) {
            player.release();
        }
        player = created;
        // The new player has no completion listener yet, so the stored one is attached again.
        if (eventListener != null) {
            setEventListener(eventListener);
        }
        return player.getDuration();
    }

    /**
     * 播放本地语音
     */
    private void playLocalAudio(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            MediaUtil mediaUtil = MediaUtil.getInstance(mContext);
            mediaUtil.play(fis);
        } catch (IOException e) {
            LogUtils.e(TAG, "play error:" + e.toString());
        }
    }

    /**
     * 播放本地音频
     *
     * @param fileInputStream FileInputStream
     */
    public void play(FileInputStream fileInputStream) {
        try {
            if (this.eventListener != null) {
                eventListener.onStop();
            }
            // Makes the prepared listener left from a network play skip its start, because this
            // path starts the player directly.
            isLocal = true;
            player.reset();
            // Only the stream's descriptor is handed over; the stream is not closed here.
            player.setDataSource(fileInputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException e) {
            LogUtils.e(TAG, "play error:" + e.toString());
        }
    }

    /**
     * 播放网络音频
     *
     * @param voicePath 音频网址
     */
    public void play(String voicePath, final ImageView imageView) {
        // Clears the once-only error guard and the success state for this new request.
        flag = false;
        isPlaySuccess = false;
        if (this.eventListener != null) {
            eventListener.onStop();
        }
        try {
            isLocal = false;
            //重置Mediaplayer
            player.reset();
            //播放音频
            player.setDataSource(voicePath);
            if(imageView!=null){
                imageView.setImageResource(R.mipmap.icon_audio_loading);
                imageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotateloading));
            }
            // Playback starts later in onPrepared, not here.
            player.prepareAsync();

            if (mHandler != null) {
                // Drops the timeout from an earlier request. Example: a request at 0 s and a
                // second one at 5 s; the first timeout would fire at 8 s, see isPlaySuccess
                // cleared at 5 s, and report an error for the second request.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPlaySuccess) {
                            errorCallBack(player);
                        }
                    }
                }, 1000L * 8);
            }

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!isLocal) {
                        if (imageView != null) {
                            imageView.clearAnimation();
                        }
                        mp.start();
                        isPlaySuccess = true;
                        if (playCallBack!=null){
                            playCallBack.OnPlaying();
                        }
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    errorCallBack(mediaPlayer);
                    // Returning false also makes MediaPlayer call the completion listener, so
                    // EventListener.onStop runs after an error too.
                    return false;
                }
            });

        } catch (IOException e) {
            LogUtils.e(TAG, "play error:" + e.toString());
        }
    }

    /**
     * Shared by the timeout and the error listener; the flag lets only the first of them notify
     * and stop the player.
     */
    private void errorCallBack(MediaPlayer mediaPlayer){
        if (!flag) {//播放失败只处理一次
            flag = true;
            if (playCallBack!=null){
                playCallBack.OnPlayError();
            }
            if (mediaPlayer!=null){
                mediaPlayer.stop();
            }
        }
    }
}
