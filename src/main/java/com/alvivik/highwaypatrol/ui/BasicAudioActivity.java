/*
 * Base activity that adds press-to-talk voice recording and playback of the recorded clip to a
 * screen. A subclass first passes its label, record button, root view and text box to
 * initAudioRecordManager, then calls setListener so the button's touch events drive the shared
 * AudioRecordManager. A finished recording is uploaded through UserLogic and the label changes,
 * after which pressing the same button plays the clip instead. MediaUtil reports buffering,
 * playing and errors back here, and a countdown sized to the clip length runs the frame animation
 * and restores the icon when it ends. isOnclickPlay decides whether these updates target the
 * record button or a view set through setIvAudio.
 */
package com.alvivik.highwaypatrol.ui;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.view.ToastCommom;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MediaUtil;
import com.alvivik.highwaypatrol.util.audio.AudioRecordManager;
import com.alvivik.highwaypatrol.util.audio.IAudioRecordListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class BasicAudioActivity extends BasicActivity implements MediaUtil.PlayCallBack {
    private static final String TAG = BasicAudioActivity.class.getSimpleName();
    /**
     * 用于判断被选中的输入框
     */
    private EditText etContent;
    /**
     * 是否是点击图片播放音频
     */
    private boolean isOnclickPlay = false;
    /**
     * 是否具备录音权限
     */
    boolean isAudioRecord = false;
    /**
     * Button given to initAudioRecordManager; it starts recording and, once a clip exists, plays
     * it.
     */
    private ImageView mIvAudio;
    /**
     * Playback view set by setIvAudio; buffering, animation and reset act on it while
     * isOnclickPlay is true.
     */
    private ImageView mIvAudioPlay;
    /**
     * Current countdown; cancelTimer sets it to null, so each startTimer builds a new one.
     */
    private MyCountDownTimer timer;
    /**
     * 判断当前控件是否已经处于可以播放状态
     */
    private boolean hasAudio = false;
    /**
     * Uri of the last finished recording, set in onFinish and read when the button is pressed to
     * play.
     */
    private Uri mAudioPath;

    /**
     * Label whose text decides, on each press, whether to record or to play.
     */
    private TextView mTvAudio;
    /**
     * 根据倒计时来动态设置集合动画播放状态
     */
    private AnimationDrawable mPlayAnimationDrawable, mAnimationDrawable;

    private UserLogic userLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers UserLogic for the voice upload and makes this activity the receiver of
        // MediaUtil playback callbacks.
        userLogic = registLogic(new UserLogic(this, this));
        MediaUtil.getInstance(this).setPlayCallBack(this);
    }

    public ImageView getIvAudio() {
        return mIvAudioPlay;
    }

    /**
     * isOnclickPlay picks which view later playback callbacks and the countdown act on; pressing
     * the record button to play sets it back to false.
     */
    public void setIvAudio(ImageView ivAudio, boolean isOnclickPlay) {
        this.mIvAudioPlay = ivAudio;
        this.isOnclickPlay = isOnclickPlay;
    }

    /**
     * 初始化录音管理
     *
     * @param state 录音状态
     * @param ivRec 录音图片
     */
    public void initAudioRecordManager(final TextView state, final ImageView ivRec, final
    View mRootView, final EditText contentText) {
        mTvAudio = state;
        mIvAudio = ivRec;
        etContent = contentText;
        // 设置最长录音时长及音频保存路径
        AudioRecordManager.getInstance(this).setMaxVoiceDuration(60);
        File audioDir = new File(Constants.AUDIO_SAVE_DIR);
        if (!audioDir.exists()) audioDir.mkdirs();// 创建文件夹
        AudioRecordManager.getInstance(this).setAudioSavePath(audioDir.getAbsolutePath());
        //设置语音监听事件
        AudioRecordManager.getInstance(this).setAudioRecordListener(new IAudioRecordListener() {//录音监听
            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {
                try {
                    // Builds a full-screen popup over mRootView that takes neither focus nor
                    // touches, so the finger keeps driving the button's touch listener.
                    View view = View.inflate(BasicAudioActivity.this, R.layout.popup_audio_wi_vo, null);
                    mStateIV = (ImageView) view.findViewById(R.id.rc_audio_state_image);
                    mStateTV = (TextView) view.findViewById(R.id.rc_audio_state_text);
                    mTimerTV = (TextView) view.findViewById(R.id.rc_audio_timer);
                    mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRecordWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
                    mRecordWindow.setFocusable(false);
                    mRecordWindow.setOutsideTouchable(true);
                    mRecordWindow.setTouchable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartRecord() {

            }

            @Override
            public void setTimeoutTipView(int counter) {
                // Each tip method does nothing when the popup was never created or has already
                // been destroyed.
                if (null != mRecordWindow) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setText(String.format("%s", counter));
                    mTimerTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                if (null != mRecordWindow) {
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_1);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void setAudioShortTipView() {
                if (null != mRecordWindow) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning);
                    mStateTV.setText(R.string.voice_short);
                }
            }

            @Override
            public void setCancelTipView() {
                if (null != mRecordWindow) {
                    mTimerTV.setVisibility(View.GONE);
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.circle_chat_voice_return);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_cancel);
                    mStateTV.setBackgroundResource(R.drawable.corner_voice_style);
                }
            }

            @Override
            public void destroyTipView() {
                if (null != mRecordWindow) {
                    mRecordWindow.dismiss();
                    // Clearing the fields turns the later tip updates into no-ops until
                    // initTipView runs again.
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onFinish(Uri audioPath, double audioLength) {
                // hasAudio and the new label make the next press play the clip rather than record,
                // since setListener records only while the label reads "按住说话".
                hasAudio = true;
                state.setText("重新录入");
                state.setTextColor(getResources().getColor(R.color.main_blue));
                ivRec.setImageResource(R.mipmap.play_audio);
                mAudioPath = audioPath;
                File audioFile = new File(audioPath.getPath());
                if (audioFile.exists()) {
                    // 上传语音文件
                    showProgress(getString(R.string.loading_text));
                    // Shows a progress indicator and sends the file path and its length, as text,
                    // to UserLogic.
                    userLogic.uploadVoice(audioPath.getPath(), String.valueOf(audioLength));
                } else {
                    showToast("文件不存在");
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // Volume levels map to eight images in steps of five using integer division: db 12
                // gives 2 and circle_chat_voice_2, while 35 or more falls to the default,
                // circle_chat_voice_7.
                switch ((db / 5)) {
                    case 0:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_0);
                        break;
                    case 1:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_1);
                        break;
                    case 2:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_2);
                        break;
                    case 3:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_3);
                        break;
                    case 4:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_4);
                        break;
                    case 5:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_5);
                        break;
                    case 6:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_6);
                        break;
                    default:
                        mStateIV.setImageResource(R.mipmap.circle_chat_voice_7);
                        break;
                }
            }

            @Override
            public void onRecognizeAudio(boolean isSuccess, String text) {
                LogUtils.d("isSuccess: " + isSuccess + "," + text);
                // On successful recognition the text replaces the box's content and the cursor
                // moves to its end.
                if (isSuccess) {
                    contentText.setText(text);
                    contentText.setSelection(text.length());
                }
            }
        });

    }

    /**
     * 判断是否具备录音权限
     */
    public void isAudioPermissions() {
        //使用acp库动态申请录音和存储权限
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build();
        // The request completes asynchronously and isAudioRecord changes only in these callbacks,
        // so a press made before permission is granted asks for it but does not record.
        Acp.getInstance(BasicAudioActivity.this).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                isAudioRecord = true;
            }

            @Override
            public void onDenied(List<String> permissions) {
                isAudioRecord = false;
            }
        });
    }

    /**
     * 判断手指是否偏离按钮
     *
     * @param v
     * @param event
     * @return 偏离距离大于40：true, 小于40：false
     */
    private boolean isCancelled(View v, MotionEvent event) {
        // Cancelled means the raw touch point lies left or right of the view, or more than 40 px
        // above its top; there is no lower limit. For a view at x 100, y 500, width 80, a touch at
        // (150, 470) stays inside, while (150, 450) counts as cancelled.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return !(event.getRawX() >= location[0]
                && event.getRawX() <= location[0] + v.getWidth()
                && event.getRawY() >= location[1] - 40);
    }

    /**
     * 设置音频监听
     *
     * @param scrollView
     */
    public void setListener(final ScrollView scrollView) {
        // Needs initAudioRecordManager to have run first, since that sets mIvAudio and mTvAudio.
        if (null == mIvAudio) return;
        mIvAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mTvAudio.getText().toString().equals("按住说话")) {
                            // 判断是否具备录音权限
                            if (isAudioRecord) {
                                AudioRecordManager.getInstance(BasicAudioActivity.this).startRecord();
                            } else {
                                isAudioPermissions();
                            }
                        } else {
                            //播放语音
                            File audioFile = new File(mAudioPath.getPath());
                            if (audioFile.exists()) {
                                FileInputStream fis = null;
                                try {
                                    // A press during playback stops it and the countdown;
                                    // otherwise it starts playing the recorded file.
                                    if (MediaUtil.getInstance(BasicAudioActivity.this).getPlayer().isPlaying()) {
                                        MediaUtil.getInstance(BasicAudioActivity.this).stop();
                                        mIvAudio.setImageResource(R.mipmap.play_audio);
                                        cancelTimer();
                                    } else {
                                        // Aims playback updates at mIvAudio and sets the
                                        // animation-list drawable that MyCountDownTimer later
                                        // casts to AnimationDrawable.
                                        isOnclickPlay = false;
                                        fis = new FileInputStream(audioFile);
                                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                                        //播放音频
                                        MediaUtil.getInstance(BasicAudioActivity.this).play(fis);
                                        // The countdown length comes from ListUtil's reset voice
                                        // info; without it no countdown starts.
                                        if (ListUtil.getInstance().getResetVoiceInfo() != null) {
                                            startTimer(ListUtil.getInstance().getResetVoiceInfo().getVoiceTime());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 停止录音
                        if (scrollView != null) scrollView.requestDisallowInterceptTouchEvent(false);
                        // Stop and destroy run on up, cancel and any other action, so the
                        // recording session ends however the gesture ends.
                        AudioRecordManager.getInstance(BasicAudioActivity.this).stopRecord();
                        AudioRecordManager.getInstance(BasicAudioActivity.this).destroyRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // 停止录音
                        AudioRecordManager.getInstance(BasicAudioActivity.this).stopRecord();
                        AudioRecordManager.getInstance(BasicAudioActivity.this).destroyRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the scroll view from taking a vertical drag, so sliding up can
                        // cancel the recording instead of scrolling.
                        if (scrollView != null) scrollView.requestDisallowInterceptTouchEvent(true);
                        // Position is checked again on every move, so sliding back onto the button
                        // resumes the recording after the cancel warning.
                        if (isCancelled(v, event)) {
                            AudioRecordManager.getInstance(BasicAudioActivity.this).willCancelRecord();
                        } else {
                            AudioRecordManager.getInstance(BasicAudioActivity.this).continueRecord();
                        }
                        break;
                    default:
                        AudioRecordManager.getInstance(BasicAudioActivity.this).stopRecord();
                        AudioRecordManager.getInstance(BasicAudioActivity.this).destroyRecord();
                        break;
                }
                // Returning true consumes every event, so the button keeps receiving the whole
                // gesture.
                return true;
            }
        });
    }

    /**
     * 根据音源时长进行倒计时
     *
     * @param recodeTime
     */
    public void startTimer(String recodeTime) {
        try {
            // The duration is seconds as text, rounded to whole seconds: "3.6" gives 4, then a
            // 4000 ms countdown with 1000 ms ticks.
            float time = Float.parseFloat(recodeTime);
            long longTime = Math.round(time);
            // Cancelling first sets timer to null, so a fresh timer is always built; its
            // constructor starts the frame animation of the current drawable.
            cancelTimer();
            if (timer == null) {
                timer = new MyCountDownTimer(longTime * 1000, 1000);
            }
            timer.start();
        } catch (NumberFormatException e) {
            // A non-numeric duration starts no countdown and, if a clip exists, puts the play icon
            // back.
            if (hasAudio) {
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }
            e.printStackTrace();
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelTimer() {
        if (timer != null) {
            this.timer.cancel();
            timer = null;
        }
    }

    /**
     * 重置动画
     */
    public void resetAnimation() {
        // Clears the rotating buffering animation and restores the animation-list drawable so the
        // countdown can animate it.
        if (isOnclickPlay) {
            mIvAudioPlay.clearAnimation();
            mIvAudioPlay.setImageResource(R.drawable.aduio_animation_play_list);
        } else {
            mIvAudio.clearAnimation();
            mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
        }
    }

    /**
     * 重置UI界面
     */
    public void resetUI() {
        if (isOnclickPlay) {
            mIvAudioPlay.clearAnimation();
            mIvAudioPlay.setImageResource(R.mipmap.play_audio);
        } else {
            // Without a recording the record button keeps its current icon, since it does not yet
            // act as a play button.
            if (hasAudio) {
                mIvAudio.clearAnimation();
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }
        }
    }

    @Override
    public void OnBuffering() {
        // Buffering shows on the view selected by isOnclickPlay.
        ImageView iv = isOnclickPlay ? mIvAudioPlay : mIvAudio;
        iv.setImageResource(R.mipmap.icon_audio_loading);
        iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotateloading));
    }

    @Override
    public void OnPlaying() {
        // Swaps the buffering spinner for the animation-list drawable before the countdown starts,
        // since the timer's constructor casts that drawable.
        resetAnimation();
        // Takes the duration from ListUtil's voice info, not the reset voice info used when the
        // record button starts playback.
        if (ListUtil.getInstance().getVoiceInfo() != null) {
            startTimer(ListUtil.getInstance().getVoiceInfo().getVoiceTime());
        }
    }

    @Override
    public void OnPlayError() {
        ToastCommom.createToastConfig().ToastShow(this, getString(R.string.voice_play_error));
        resetUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a clip still playing and its countdown when the activity goes away, so the timer
        // does not later touch this screen's views.
        if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
            MediaUtil.getInstance(this).stop();
            if (mIvAudio != null) {
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }
            cancelTimer();
        }
    }

    /**
     * Countdown tied to a clip's length; onTick does nothing, and all work happens at construction
     * and at the end.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Starts the frame animation on the selected view and stops the other view's, so only
            // one animates; the drawable must already be an AnimationDrawable or the cast throws.
            if (isOnclickPlay) {//是否点击图片
                if (mIvAudioPlay != null) {
                    mPlayAnimationDrawable = (AnimationDrawable) mIvAudioPlay.getDrawable();
                    mPlayAnimationDrawable.start();
                    if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.stop();
                    }
                }
            } else {
                if (mIvAudio != null) {
                    mAnimationDrawable = (AnimationDrawable) mIvAudio.getDrawable();
                    mAnimationDrawable.start();
                    if (mPlayAnimationDrawable != null && mPlayAnimationDrawable.isRunning()) {
                        mPlayAnimationDrawable.stop();
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Sets timer to null first, then stops both animations and restores the play icon on
            // the playback view and, once a recording exists, on the record button.
            cancelTimer();
            if (mPlayAnimationDrawable != null) {
                mPlayAnimationDrawable.stop();
            }
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            if (mIvAudioPlay != null) {
                mIvAudioPlay.setImageResource(R.mipmap.play_audio);
            }
            if (mIvAudio != null && hasAudio) {
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }
        }
    }
}
