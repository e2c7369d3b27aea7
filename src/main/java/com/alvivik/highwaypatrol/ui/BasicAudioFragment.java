/*
 * Lets a fragment record a voice note by holding an image button, upload it, fill a text field
 * from speech recognition, and play the note back with an animated icon. Touch events on mIvAudio
 * drive the shared AudioRecordManager; its listener callbacks draw a popup tip and, on finish,
 * store the file Uri and upload it through UserLogic. Playback goes through the shared MediaUtil,
 * whose OnBuffering, OnPlaying and OnPlayError callbacks land here and start a MyCountDownTimer
 * that runs the frame animation for the audio's length. initAudioRecordManager must run before
 * setListener, and isOnclickPlay decides whether feedback goes to mIvAudio or the view given to
 * setIvAudio.
 */
package com.alvivik.highwaypatrol.ui;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

import com.android.baseline.framework.ui.activity.BasicFragment;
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

public class BasicAudioFragment extends BasicFragment implements MediaUtil.PlayCallBack {
    /**
     * Written only by the permission callbacks; a press starts recording only while this is true,
     * otherwise it re-requests permissions.
     */
    boolean isAudioRecord = false;

    /**
     * Frame animation taken from mIvAudio by MyCountDownTimer; stopped when the other view's
     * animation starts, so only one runs.
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * Frame animation taken from mIvAudioPlay; it and mAnimationDrawable are never both left
     * running by the timer constructor.
     */
    private AnimationDrawable mPlayAnimationDrawable;

    private TextView mTvAudio;
    private ImageView mIvAudio;
    private EditText mEdContent;
    /**
     * Uri of the latest finished recording; a local file here is played in preference to url.
     */
    private Uri mAudioPath;
    private String url;
    private String time;
    private UserLogic userLogic;
    /**
     * At most one countdown exists: cancelTimer cancels and nulls it, and startTimer builds a
     * fresh one.
     */
    private MyCountDownTimer timer;
    /**
     * Selects the view for buffering, animation and reset; playback started from mIvAudio clears
     * it.
     */
    private boolean isOnclickPlay = false;
    private ImageView mIvAudioPlay;
    /**
     * Set once a recording finishes or a remote url is played; until then resets leave mIvAudio's
     * icon alone.
     */
    private boolean hasAudio = false;


    /**
     * Supplies the second view that receives playback feedback when isOnclickPlay is true.
     */
    public void setIvAudio(ImageView imageView, boolean isOnclickPlay) {
        this.mIvAudioPlay = imageView;
        this.isOnclickPlay = isOnclickPlay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAudioPermissions();
        userLogic = registLogic(new UserLogic(this, getActivity()));
        MediaUtil.getInstance(getActivity()).setPlayCallBack(this);
    }


    /**
     * Stores the views the listener and touch handler use, caps the recorder's voice duration at
     * 60, creates the save directory when absent and installs the recording listener on the shared
     * manager.
     */
    public void initAudioRecordManager(TextView mTvAudio, ImageView mIvAudio, final View mRootView, EditText mEdContent) {
        this.mTvAudio = mTvAudio;
        this.mIvAudio = mIvAudio;
        this.mEdContent = mEdContent;

        AudioRecordManager.getInstance(getActivity()).setMaxVoiceDuration(60);
        File downloadDirectory = new File(Constants.AUDIO_SAVE_DIR);
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdirs();  //递归创建
        }
        AudioRecordManager.getInstance(getActivity()).setAudioSavePath(downloadDirectory.getAbsolutePath());

        AudioRecordManager.getInstance(getActivity()).setAudioRecordListener(new IAudioRecordListener() {
            // Popup views live only between initTipView and destroyTipView, which is why the tip
            // methods check mRecordWindow first.
            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {
                // A failure here is only printed; if the window was never created the later tip
                // methods do nothing.
                try {
                    View view = View.inflate(getActivity(), R.layout.popup_audio_wi_vo, null);
                    mStateIV = view.findViewById(R.id.rc_audio_state_image);
                    mStateTV = view.findViewById(R.id.rc_audio_state_text);
                    mTimerTV = view.findViewById(R.id.rc_audio_timer);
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
            public void setTimeoutTipView(int counter) {
                if (mRecordWindow != null) {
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
                if (mRecordWindow != null) {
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
                // Changes only icon and text, keeping whatever visibility the previous tip state
                // set.
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning);
                    mStateTV.setText(R.string.voice_short);
                }
            }

            @Override
            public void setCancelTipView() {
                if (mRecordWindow != null) {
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
                // Nulling the views makes every later tip call a no-op until initTipView runs
                // again.
                if (mRecordWindow != null) {
                    mRecordWindow.dismiss();
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onStartRecord() {

            }

            @Override
            public void onFinish(Uri audioPath, double duration) {
                hasAudio = true;
                mTvAudio.setText("重新录入");
                mTvAudio.setTextColor(getResources().getColor(R.color.main_blue));
                mIvAudio.setImageResource(R.mipmap.play_audio);
                mAudioPath = audioPath;
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    //上传到服务器
                    showProgress(getString(R.string.loading_text));
                    userLogic.uploadVoice(audioPath.getPath(), String.valueOf(duration));
                } else {
                    showToast("文件不存在");
                }
            }

            //音量监听
            @Override
            public void onAudioDBChanged(int db) {
                // Integer division buckets the level in steps of five: db 0 to 4 gives case 0, db
                // 12 gives case 2, and 35 or more falls to the default image; db -3 also gives 0,
                // while -7 gives -1 and the default.
                switch (db / 5) {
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

            //语音识别回调，返回
            @Override
            public void onRecognizeAudio(boolean isSuccess, String recognizeText) {
                // On success the whole field is replaced by the recognized text and the cursor
                // moved to its end.
                LogUtils.d("isSuccess: " + isSuccess + "," + recognizeText);
                if (isSuccess) {
                    mEdContent.setText(recognizeText);
                    mEdContent.setSelection(recognizeText.length());
                }
            }
        });
    }

    /**
     * The request completes asynchronously, so the press that triggered it does not record; a
     * later press sees the updated flag.
     */
    public void isAudioPermissions() {
        Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        isAudioRecord = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        isAudioRecord = false;
                    }
                }
        );
    }

    /**
     * A move counts as cancel when it leaves the view sideways or goes more than 40 px above its
     * top; moving below the view does not cancel. Example: view at x 100 width 200, top 100: rawX
     * 320 exceeds 300 and cancels, rawY 50 is below 60 and cancels.
     */
    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return event.getRawX() < location[0]
                || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40;
    }

    /**
     * 设置监听
     *
     * @param scrollView
     */
    public void setListener(final ScrollView scrollView) {
        // Returning true for every event keeps the whole gesture on this view, so MOVE and UP
        // always reach it.
        mIvAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records only while the label still holds the exact initial string;
                        // onFinish replaces it, after which a press plays back.
                        if (mTvAudio.getText().toString().equals("按住说话")) {
                            if (isAudioRecord) {
                                AudioRecordManager.getInstance(getActivity()).startRecord();
                            } else {
                                isAudioPermissions();
                            }
                        } else {
                            File file = null;
                            if (mAudioPath != null) {
                                file = new File(mAudioPath.getPath());
                            }
                            try {

                                if (file != null && file.exists()) {
                                    // A press while playing acts as stop: halts the player,
                                    // restores the static icon and cancels the countdown.
                                    if (MediaUtil.getInstance(getActivity()).getPlayer().isPlaying()) {
                                        MediaUtil.getInstance(getActivity()).stop();
                                        mIvAudio.setImageResource(R.mipmap.play_audio);
                                        cancelTimer();
                                    } else {
                                        // Cleared so MediaUtil callbacks and MyCountDownTimer
                                        // target mIvAudio.
                                        isOnclickPlay = false;
                                        FileInputStream fileInputStream = new FileInputStream(file);
                                        MediaUtil.getInstance(getActivity()).play(fileInputStream);
                                        // The animation-list drawable must be in place before
                                        // startTimer, because the timer constructor casts the
                                        // view's drawable to AnimationDrawable.
                                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                                        // The countdown length comes from getResetVoiceInfo; when
                                        // that is null the animation never starts from here.
                                        if (ListUtil.getInstance().getResetVoiceInfo() != null) {
                                            startTimer(ListUtil.getInstance().getResetVoiceInfo().getVoiceTime());
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(url)) {
                                    hasAudio = true;
                                    MediaUtil.getInstance(getActivity()).play(url, mIvAudio);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the enclosing ScrollView from taking the drag, so moving the
                        // finger can reach the cancel zone.
                        if (scrollView != null) {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                        if (isCancelled(v, event)) {
                            AudioRecordManager.getInstance(getActivity()).willCancelRecord();
                        } else {
                            AudioRecordManager.getInstance(getActivity()).continueRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture ends recording the same way as lifting the finger.
                        AudioRecordManager.getInstance(getActivity()).stopRecord();
                        AudioRecordManager.getInstance(getActivity()).destroyRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (scrollView != null) {
                            // Scrolling is handed back to the ScrollView before recording stops.
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                        AudioRecordManager.getInstance(getActivity()).stopRecord();
                        AudioRecordManager.getInstance(getActivity()).destroyRecord();
                        break;
                    default:
                        // Any other action also ends recording, so the recorder cannot be left
                        // running.
                        AudioRecordManager.getInstance(getActivity()).stopRecord();
                        AudioRecordManager.getInstance(getActivity()).destroyRecord();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Clears the buffering rotation and puts the animation-list drawable back on the active view,
     * ready for the timer to animate.
     */
    public void resetAnimation() {
        if (isOnclickPlay) {
            mIvAudioPlay.clearAnimation();
            mIvAudioPlay.setImageResource(R.drawable.aduio_animation_play_list);
        } else {
            mIvAudio.clearAnimation();
            mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
        }
    }


    /**
     * Restores the static play icon; mIvAudio is reset only when hasAudio says there is something
     * to play.
     */
    public void resetUI() {
        if (isOnclickPlay) {
            mIvAudioPlay.clearAnimation();
            mIvAudioPlay.setImageResource(R.mipmap.play_audio);
        } else if (hasAudio) {
            mIvAudio.clearAnimation();
            mIvAudio.setImageResource(R.mipmap.play_audio);
        }
    }

    /**
     * Buffering shows on the view selected by isOnclickPlay.
     */
    @Override
    public void OnBuffering() {
        // The rotation started here stays until resetAnimation or resetUI clears it.
        ImageView iv = isOnclickPlay ? mIvAudioPlay : mIvAudio;
        iv.setImageResource(R.mipmap.icon_audio_loading);
        iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotateloading));

    }

    @Override
    public void OnPlaying() {
        resetAnimation();
        if (ListUtil.getInstance().getVoiceInfo() != null) {
            startTimer(ListUtil.getInstance().getVoiceInfo().getVoiceTime());
        }
    }

    @Override
    public void OnPlayError() {
        resetUI();
    }


    /**
     * 开启倒计时
     *
     * @param time
     */
    public void startTimer(String time) {
        try {
            long voiceTime = Math.round(Float.parseFloat(time)); //音频实际时长
            cancelTimer();
            // cancelTimer has just nulled the field, so each call builds and starts a new timer.
            if (timer == null) {
                timer = new MyCountDownTimer(voiceTime * 1000, 1000);
            }
            timer.start();
        } catch (NumberFormatException e) {
            if (hasAudio) {
                mIvAudio.setImageResource(R.mipmap.play_audio);
            }
            e.printStackTrace();
        }

    }

    /**
     * 取消倒计时播放
     */
    private void cancelTimer() {
        // Nulling after cancel lets startTimer and onFinish tell that no countdown is active.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 设置播放音频的url路径
     *
     * @param url
     * @param time
     */
    public void setVoiceUrl(String url, String time) {
        // Only url is read in the shown code; a non-empty url is played when no local recording
        // exists.
        this.url = url;
        this.time = time;
    }


    /**
     * Description：自定义定时器，用于计时
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            if (isOnclickPlay) {
                if (mIvAudioPlay != null) {
                    // The cast needs the view's current drawable to be an AnimationDrawable, which
                    // resetAnimation or ACTION_DOWN set beforehand.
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
            // Clearing the field first lets the next playback build a fresh timer.
            cancelTimer();
            if (mPlayAnimationDrawable != null) {
                mPlayAnimationDrawable.stop();
            }
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            // Both views are reset regardless of isOnclickPlay, so a stale animation frame is not
            // left on either.
            if (mIvAudioPlay != null) {
                mIvAudioPlay.setImageResource(R.mipmap.play_audio);
            }
            if (mIvAudio != null) {
                if (hasAudio) {
                    mIvAudio.setImageResource(R.mipmap.play_audio);
                }
            }
        }
    }


}
