/*
 * Dialog for writing a report entry. The user can type text or hold the microphone image to record
 * a voice clip through the shared AudioRecordManager. The recorder's listener shows a recording
 * popup, fills the text box with recognized speech and stores the finished clip's Uri and
 * duration. After recording, the same image plays the clip through MediaUtil while a countdown of
 * the clip's length animates it. Submit posts a VoiceEvent on the default EventBus and clears the
 * clip; close clears it without posting.
 */
package com.alvivik.highwaypatrol.ui.center.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.VoiceEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.ui.center.activity.StateInformDetailActivity;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MediaUtil;
import com.alvivik.highwaypatrol.util.audio.AudioRecordManager;
import com.alvivik.highwaypatrol.util.audio.IAudioRecordListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InformTipDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Host activity, cast in onAttach; it is the Context for the singletons and does the delayed
     * keyboard hiding on submit.
     */
    private StateInformDetailActivity mContext;
    private String mType;
    private TextView submit, mTvAudio;
    private EditText mEtContent;
    private View mRootView, mAudioView;
    /**
     * Uri and duration (kept as text) of the last finished recording. They are set in the recorder
     * listener's onFinish and cleared by close, submit and the re-record tap; startTimer parses
     * mDuration.
     */
    private Uri mAudioPath;
    private String mDuration;

    public final static int BACK_TYPE = 1;
    public final static int DOWN_TYPE = 2;
    public final static int ITEM_TYPE = 3;
    private InputMethodManager mImm;
    private ImageView mIvAudio;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Playback countdown, created lazily in startTimer and set back to null by cancelTimer when it
     * finishes.
     */
    private MyCountDownTimer timer;
    /**
     * Set by the permission callbacks in isAudioPermissions; a press on the microphone starts
     * recording only while this is true.
     */
    boolean isAudioRecord = false;

    /**
     * The type string goes into the arguments so onAttach can read it back, also when the fragment
     * is recreated.
     */
    public static InformTipDialog newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        InformTipDialog fragment = new InformTipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the dialog is shown from any other activity.
        mContext = (StateInformDetailActivity) activity;
        mType = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar; the feature has to be requested before the dialog gets its
        // content, which DialogFragment sets from the view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_inform_tip, container, false);
        // Views are looked up first because the recorder listener and the microphone touch handler
        // both capture them.
        initView(rootView);
        initAudioRecordManager();
        setListener();
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        submit = (TextView) rootView.findViewById(R.id.tv_submit);
        submit.setOnClickListener(this);
        mEtContent = (EditText) rootView.findViewById(R.id.plan_content);
        mEtContent.setOnTouchListener(this);
        mRootView = rootView.findViewById(R.id.fl_root_view);
        mAudioView = rootView.findViewById(R.id.audio_view);
        mTvAudio = (TextView) rootView.findViewById(R.id.audio_text);
        mIvAudio = (ImageView) rootView.findViewById(R.id.audio_img);
        mTvAudio.setOnClickListener(this);
        // Permission is requested as soon as the view is built, so isAudioRecord can already be
        // true by the first press on the microphone.
        isAudioPermissions();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text can scroll, the parent is told not to intercept the gesture so drags
        // scroll the EditText, and the claim is released on ACTION_UP. Returning false leaves
        // normal editing to the EditText.
        if (v.getId() == R.id.plan_content) {
            if (canVerticalScroll(mEtContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }

        }

        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动 false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content that exactly fills the box cannot scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Text shorter than the box gives a negative difference: a layout of 200 and a visible
        // height of 300 give -100, and with scrollY 0 the test 0 < -101 fails, so false. A layout
        // of 500 and a visible height of 300 give 200: scrollY 0 passes 0 < 199, and any scrollY
        // above 0 passes the first test.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBoard() {
        // The InputMethodManager is fetched once and cached. The window token comes from the
        // activity's focused view, so some view there must hold focus.
        if (mImm == null) {
            mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mImm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Configures the AudioRecordManager singleton for this dialog: a maximum of 60, the save
     * directory and a listener. The instance is shared, so this listener replaces any listener set
     * earlier and works on this dialog's views.
     */
    private void initAudioRecordManager() {
        //设置最多录制时长
        AudioRecordManager.getInstance(mContext).setMaxVoiceDuration(60);
        // The save directory is created if it is missing, before its absolute path is handed to
        // the recorder.
        File file = new File(Constants.AUDIO_SAVE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        AudioRecordManager.getInstance(mContext).setAudioSavePath(file.getAbsolutePath());

        AudioRecordManager.getInstance(mContext).setAudioRecordListener(new IAudioRecordListener() {

            // The popup and its views exist only between initTipView and destroyTipView. The tip
            // setters check mRecordWindow, so they do nothing while there is no popup.
            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;


            @Override
            public void onStartRecord() {

            }

            @Override
            public void initTipView() {
                // Builds a full-screen popup centered on mRootView that holds the state image,
                // state text and timer text. Failures are caught and only printed.
                try {
                    View popupView = View.inflate(mContext, R.layout.popup_audio_wi_vo, null);
                    mStateIV = (ImageView) popupView.findViewById(R.id.rc_audio_state_image);
                    mStateTV = (TextView) popupView.findViewById(R.id.rc_audio_state_text);
                    mTimerTV = (TextView) popupView.findViewById(R.id.rc_audio_timer);
                    mRecordWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
                if (mRecordWindow != null) {
                    mRecordWindow.dismiss();
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onFinish(Uri audioPath, double duration) {
                mTvAudio.setText("重新录入");
                mTvAudio.setTextColor(getResources().getColor(R.color.main_blue));
                mIvAudio.setImageResource(R.mipmap.play_audio);
                mAudioPath = audioPath;
                mDuration = String.valueOf(duration);
            }

            @Override
            public void onAudioDBChanged(int db) {
                // Maps the level in steps of 5 onto eight images. db 12 gives 12 / 5 = 2 and
                // circle_chat_voice_2; 35 or more gives 7 or above and falls to the default
                // circle_chat_voice_7.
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

            @Override
            public void onRecognizeAudio(boolean isSuccess, String content) {
                LogUtils.d("isSuccess: " + isSuccess + "," + content);
                // Recognized text replaces what is in the box and the cursor moves to its end; a
                // failed recognition leaves the box as it was.
                if (isSuccess) {
                    mEtContent.setText(content);
                    mEtContent.setSelection(content.length());
                }
            }
        });
    }

    /**
     * The microphone image works as push-to-talk in the idle state and as a play/stop toggle once
     * a clip has been recorded.
     */
    public void setListener() {
        mIvAudio.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // In the idle-label state, a press without granted permission only asks
                        // again, so the user has to press once more after granting.
                        if (mTvAudio.getText().toString().equals("按住说话")) {
                            if (isAudioRecord == false) {
                                isAudioPermissions();
                            } else {
                                AudioRecordManager.getInstance(mContext).startRecord();
                            }
                        } else {
                            // Playback branch: a press while the player is playing stops it.
                            // Otherwise the file is streamed to MediaUtil, the image switches to
                            // the animation list and the countdown starts from mDuration. Any
                            // exception here is swallowed.
                            File audio = new File(mAudioPath.getPath());
                            if (audio.exists()) {
                                try {
                                    if (MediaUtil.getInstance(mContext).getPlayer().isPlaying()) {
                                        MediaUtil.getInstance(mContext).stop();
                                    } else {
                                        FileInputStream fis = new FileInputStream(audio);
                                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                                        MediaUtil.getInstance(mContext).play(fis);
                                        startTimer(mDuration);
                                    }
                                } catch (Exception e) {

                                }
                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Sliding to either side of the image, or above it, moves the recorder
                        // into its will-cancel state; sliding back resumes recording.
                        if (isCancelled(view, motionEvent)) {
                            AudioRecordManager.getInstance(mContext).willCancelRecord();
                        } else {
                            AudioRecordManager.getInstance(mContext).continueRecord();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger, a cancelled gesture and any other action all call
                        // stopRecord and then destroyRecord, whatever state the label is in.
                        AudioRecordManager.getInstance(mContext).stopRecord();
                        AudioRecordManager.getInstance(mContext).destroyRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        AudioRecordManager.getInstance(mContext).stopRecord();
                        AudioRecordManager.getInstance(mContext).destroyRecord();
                        break;
                    default:
                        AudioRecordManager.getInstance(mContext).stopRecord();
                        AudioRecordManager.getInstance(mContext).destroyRecord();
                        break;
                }

                // Consuming every event is what keeps the gesture's MOVE and UP events coming to
                // this listener.
                return true;
            }
        });
    }

    /**
     * Requests RECORD_AUDIO and WRITE_EXTERNAL_STORAGE through Acp. The result comes through the
     * listener, the only place where isAudioRecord changes.
     */
    public void isAudioPermissions() {
        Acp.getInstance(mContext).request(new AcpOptions.Builder().setPermissions(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                new AcpListener() {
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

    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The cancel zone uses screen coordinates: left of the view, right of it, or more than 40
        // px above its top. With the view's top at y 1000, a finger at y 955 is below 960 and
        // cancels, while y 970 does not; moving below the view never cancels.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Close resets the clip state and dismisses the dialog without posting anything.
            case R.id.iv_close:
                mTvAudio.setText("按住说话");
                mIvAudio.setImageResource(R.mipmap.audio);
                mDuration = null;
                mAudioPath = null;
                dismiss();
                break;
            case R.id.tv_submit:
                // The event is posted before mAudioPath and mDuration are cleared, so it carries
                // the clip; with nothing recorded, both are null.
                mContext.hideSoftKeyBoardDelay();
                mTvAudio.setText("按住说话");
                mIvAudio.setImageResource(R.mipmap.audio);
                EventBus.getDefault().post(new VoiceEvent(mType, mEtContent.getText().toString(), mAudioPath, mDuration));
                mDuration = null;
                mAudioPath = null;
                dismiss();
                break;
            case R.id.audio_text:
                // Tapping the label in the "重新录入" state returns to record mode and drops the old
                // clip.
                if (mTvAudio.getText().toString().equals("重新录入")) {
                    mTvAudio.setText("按住说话");
                    mTvAudio.setTextColor(getResources().getColor(R.color.main_text_black));
                    mIvAudio.setImageResource(R.mipmap.audio);
                    mDuration = null;
                    mAudioPath = null;
                }

                break;

        }
    }


    /**
     * Shows the load-error toast and puts back the static play icon.
     */
    public void resetUI() {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
        mIvAudio.clearAnimation();
        mIvAudio.setImageResource(R.mipmap.play_audio);

    }

    /**
     * Puts the animation-list drawable back so MyCountDownTimer can start it again.
     */
    public void resetAnimation() {
        mIvAudio.clearAnimation();
        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
    }

    public void startTimer(String duration) {

        try {
            // The duration is rounded to whole seconds: "3.6" gives 4, a 4000 ms countdown ticking
            // every second. A non-numeric duration shows the load-error toast and the static icon
            // instead. An existing timer is reused and restarted with the length it was built
            // with.
            long i = Math.round(Float.parseFloat(duration));
            if (timer == null) {
                timer = new MyCountDownTimer(i * 1000L, 1000L);
            }
            timer.start();
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
            mIvAudio.setImageResource(R.mipmap.play_audio);
            e.printStackTrace();
        }
    }

    /**
     * Cancels and drops the timer, so the next startTimer builds a new one with the new duration.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Counts down the clip's length and, on each tick, starts the AnimationDrawable held by
     * mIvAudio. The image must still hold the animation list set when playback began.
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
        }

        @Override
        public void onTick(long l) {
            if (mIvAudio != null) {
                mAnimationDrawable = (AnimationDrawable) mIvAudio.getDrawable();
                mAnimationDrawable.start();
            }


        }

        @Override
        public void onFinish() {
            // When the countdown ends, the timer is discarded, the animation is stopped and the
            // static play icon comes back.
            cancelTimer();
            if (mAnimationDrawable != null)
                mAnimationDrawable.stop();
            mIvAudio.setImageResource(R.mipmap.play_audio);

        }
    }



}
