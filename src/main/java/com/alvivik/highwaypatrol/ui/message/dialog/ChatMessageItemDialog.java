/*
 * Shows one chat message's description and voice length in a bottom dialog, and lets the user
 * reply with typed text, a recorded voice clip, or speech recognized into the reply box. Pressing
 * the mic image drives AudioRecordManager: a press starts recording, a move switches between
 * will-cancel and continue depending on the finger's position, and a release or cancel stops
 * recording. The manager's listener shows a popup tip while recording; when recording finishes it
 * stores the file path and duration, switches the label to re-record, and asks the host to upload.
 * While the label reads re-record, the same press plays back the local clip, and a CountDownTimer
 * runs the playing animation for the clip's length. Upload, reply, toasts and closing are handed
 * to the host through OnChatMsgDialogListener.
 */
package com.alvivik.highwaypatrol.ui.message.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.message.MessageLogic;
import com.alvivik.highwaypatrol.model.MessageChatInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MediaUtil;
import com.alvivik.highwaypatrol.util.audio.AudioRecordManager;
import com.alvivik.highwaypatrol.util.audio.IAudioRecordListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * 消息详情
 */

public class ChatMessageItemDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private ImageView close;
    private Button reply;
    private EditText plan_content;

    private LinearLayout mLlRoot;
    private LinearLayout voice_layout;
    private TextView chatMessageDecs;
    private TextView audioText;
    private ImageView audioImg;
    private TextView tvDuration;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Set only by the asynchronous permission callbacks, so it stays false until permission is
     * granted, and a press made before that only asks again.
     */
    boolean isAudioRecord = false;
    private MyCountDownTimer timer;

    private Context context;
    /**
     * The message shown and replied to; it must be set before onCreateView runs because setData
     * and the voice click read it.
     */
    MessageChatInfo info;
    /**
     * Path of the last finished recording, written in onFinish and read when the mic image is
     * pressed in re-record mode.
     */
    private Uri mAudioPath;
    /**
     * Recorded duration as the text form of a double, for example "12.4", later parsed and rounded
     * by startTimer.
     */
    private String mDuration;
    private MessageLogic messageLogic;

    private OnChatMsgDialogListener onChatMsgDialogListener;

    public ChatMessageItemDialog(Context context, MessageChatInfo item) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // The message is stored before onCreateView because that method ends by binding this.info.
        this.info = item;
        onCreateView();
    }

    /**
     * Rebinds the visible text to a new message without rebuilding the views.
     */
    public void setMessageChatInfo(MessageChatInfo messageChatInfo) {
        this.info = messageChatInfo;
        setData(messageChatInfo);
    }

    public void setOnChatMsgDialogListener(OnChatMsgDialogListener onChatMsgDialogListener) {
        this.onChatMsgDialogListener = onChatMsgDialogListener;
    }

    public void onCreateView() {
        this.setContentView(R.layout.dialog_chat_message_item);
        voice_layout = (LinearLayout) findViewById(R.id.voice_layout);
        close = (ImageView) this.findViewById(R.id.chat_message_close);
        chatMessageDecs = (TextView) this.findViewById(R.id.chat_message_decs);
        reply = (Button) findViewById(R.id.reply);
        mLlRoot = (LinearLayout) findViewById(R.id.chat_dialog);
        audioText = (TextView) findViewById(R.id.audio_text);
        audioImg = (ImageView) findViewById(R.id.audio_img);
        plan_content = (EditText) findViewById(R.id.plan_content);
        plan_content.setOnTouchListener(this);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        voice_layout.setOnClickListener(this);
        close.setOnClickListener(this);
        audioText.setOnClickListener(this);
        chatMessageDecs.setOnClickListener(this);
        reply.setOnClickListener(this);
        //判断录音权限
        isAudioPermissions();
        setListener();
        //初始化Manager
        initAudioRecordManager();
        setData(this.info);
    }

    //EditText可滚动时禁止父布局拦截触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Only the reply box is handled; returning false still lets the EditText scroll and edit
        // normally.
        if (id == R.id.plan_content) {
            if (canVerticalScroll(plan_content)) {
                // Stops the scrolling parent from taking the gesture while the text can scroll,
                // and hands control back on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // The range is the laid-out text height minus the visible text area. For example, text 600
        // high in a box 300 high with 20 padding top and bottom gives 600 − 260 = 340.
        int scrollRange = editText.getLayout().getHeight() -
                (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }

        // With a positive range, one of the two clauses always holds, so any overflowing text
        // counts as scrollable. Text shorter than the box gives a negative range, and with scrollY
        // 0 both clauses fail.
        return (scrollY > 0 || scrollY < scrollRange - 1);
    }

    private void setData(MessageChatInfo info) {
        if (info == null) {
            return;
        }

        // An empty description shows a fixed placeholder text rather than a blank view.
        if (!TextUtils.isEmpty(info.getMessageDesc())) {
            chatMessageDecs.setText(info.getMessageDesc());
        } else {
            chatMessageDecs.setText("沒有内容");
        }
        // With no voice object or no voice time, the duration shows "0".
        if (info.getMessageVoice() != null && !TextUtils.isEmpty(info.getMessageVoice().getVoiceTime())) {
            tvDuration.setText(info.getMessageVoice().getVoiceTime());
        } else {
            tvDuration.setText("0");
        }
    }

    /**
     * 实例化AudioRecordManager
     */
    private void initAudioRecordManager() {
        // 最长录音时长
        AudioRecordManager.getInstance(context).setMaxVoiceDuration(60);
        // 录音文件保存的路径
        File file = new File(Constants.AUDIO_SAVE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        AudioRecordManager.getInstance(context).setAudioSavePath(file.getAbsolutePath());
        // 录音的状态回调
        AudioRecordManager.getInstance(context).setAudioRecordListener(new IAudioRecordListener() {

            //录音时显示的提示窗
            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {
                View view = View.inflate(context, R.layout.popup_audio_wi_vo, null);
                mStateIV = (ImageView) view.findViewById(R.id.rc_audio_state_image);
                mStateTV = (TextView) view.findViewById(R.id.rc_audio_state_text);
                mTimerTV = (TextView) view.findViewById(R.id.rc_audio_timer);
                mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The popup covers the whole screen, anchored on the dialog root, but is made
                // non-touchable so touches still reach the mic image underneath.
                mRecordWindow.showAtLocation(mLlRoot, Gravity.CENTER, 0, 0);
                mRecordWindow.setFocusable(false);
                mRecordWindow.setOutsideTouchable(true);
                mRecordWindow.setTouchable(false);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                // A countdown tip: the icon is hidden and the remaining counter is shown as text.
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setText(String.format("%s",counter));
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
                // Only the icon and text change here; visibility stays as the recording tip left
                // it.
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
                    // The window and its views are cleared together, which keeps the null checks
                    // in the other tip methods consistent.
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
                // Changing the label to re-record switches the mic image's press from recording to
                // playback, and sets it to play the new clip.
                audioText.setText("重新录入");
                audioText.setTextColor(context.getResources().getColor(R.color.main_blue));
                audioImg.setImageResource(R.mipmap.play_audio);
                mAudioPath = audioPath;
                mDuration = String.valueOf(duration);
                if (onChatMsgDialogListener != null) {
                    onChatMsgDialogListener.showToast(context.getString(R.string.loading_text));
                }
                // Upload is requested only when the host listener is set and the file exists on
                // disk; a missing file produces a toast instead.
                File file = new File(audioPath.getPath());

                if (onChatMsgDialogListener != null) {
                    if (file.exists()) {
                        onChatMsgDialogListener.uploadVoice(audioPath.getPath(), String.valueOf(duration));
                    } else {
                        onChatMsgDialogListener.showToast("文件不存在");
                    }
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // Volume is bucketed in steps of 5. For example, db 12 gives 2 and the voice_2
                // icon, while 35 and above fall through to the default voice_7 icon.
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

                // On success the recognized text replaces the reply box contents and the caret
                // moves to its end; a failure only logs.
                if (isSuccess) {
                    plan_content.setText(text);
                    plan_content.setSelection(text.length());
                }
            }
        });
    }

    public void setListener() {
        audioImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The label text selects the mode: hold-to-talk records, and any other
                        // label, in practice re-record after onFinish, plays the stored clip.
                        if (audioText.getText().toString().equals("按住说话")) {
                            if (isAudioRecord) {
                                AudioRecordManager.getInstance(context).startRecord();
                            } else {
                                // Without permission this press records nothing; it only triggers
                                // a new permission request.
                                isAudioPermissions();
                            }
                        } else {
                            try {
                                File file = new File(mAudioPath.getPath());
                                if (file.exists()) {
                                    // A press during playback stops it; otherwise the clip is
                                    // streamed from the file, the animated drawable is set, and
                                    // the timer is started so onTick can animate it.
                                    if (MediaUtil.getInstance(context).getPlayer().isPlaying()) {
                                        MediaUtil.getInstance(context).stop();
                                    } else {
                                        FileInputStream fis = new FileInputStream(file);
                                        audioImg.setImageResource(R.drawable.aduio_animation_play_list);
                                        MediaUtil.getInstance(context).play(fis);
                                        startTimer(mDuration);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        break;
                    // Release ends recording; stop and destroy are called on every release,
                    // including releases made in playback mode.
                    case MotionEvent.ACTION_UP:
                        //结束录音
                        AudioRecordManager.getInstance(context).stopRecord();
                        AudioRecordManager.getInstance(context).destroyRecord();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving outside the allowed zone marks the recording for cancellation,
                        // and moving back inside resumes it.
                        if (isCancelled(v, event)) {
                            //根据x，y坐标，判断是否想要取消
                            AudioRecordManager.getInstance(context).willCancelRecord();
                        } else {
                            //继续录音
                            AudioRecordManager.getInstance(context).continueRecord();
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //取消录音
                        AudioRecordManager.getInstance(context).stopRecord();
                        AudioRecordManager.getInstance(context).destroyRecord();

                        break;

                    // Any other action also stops and destroys the recording.
                    default:
                        AudioRecordManager.getInstance(context).stopRecord();
                        AudioRecordManager.getInstance(context).destroyRecord();

                        break;

                }
                // Consuming every event is what keeps MOVE and UP coming to this listener after
                // DOWN.
                return true;
            }
        });
    }

    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A move counts as a cancel when the finger leaves the view's left or right edge or goes
        // more than 40 px above its top. For example, a view at x = 100, width 80, top y = 900
        // cancels below x 100, beyond x 180, or above y 860; moving below the view never cancels.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    /**
     * 动态申请录音及存储权限
     */
    public void isAudioPermissions() {
        // Requests microphone and storage permission together; isAudioRecord becomes true only if
        // onGranted is called.
        Acp.getInstance(context).request(new AcpOptions.Builder().setPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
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

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.audio_text:
                // Tapping the label while it reads re-record resets it to hold-to-talk, so the
                // next press records again.
                if (audioText.getText().toString().equals("重新录入")) {
                    audioText.setTextColor(context.getResources().getColor(R.color.main_text_black));
                    audioText.setText("按住说话");
                    audioImg.setImageResource(R.mipmap.audio);
                }
                break;
            case R.id.reply:
                replyToMessage();
                break;
            case R.id.chat_message_close:
                // The host is told before dismissing so it can react while the dialog is still
                // shown.
                if (onChatMsgDialogListener != null) {
                    onChatMsgDialogListener.dialogClose();
                }
                dismiss();
                break;
            case R.id.voice_layout:
                // Plays the received message's remote voice; if anything is already playing, it
                // stops that instead and resets the icon and timer.
                if (info.getMessageVoice() != null && !TextUtils.isEmpty(info.getMessageVoice().getVoiceURL())) {
                    VoiceInfo voiceInfo = info.getMessageVoice();
                    if (MediaUtil.getInstance(context).getPlayer().isPlaying()) {
                        MediaUtil.getInstance(context).stop();
                        audioImg.setImageResource(R.mipmap.play_audio);
                        cancelTimer();
                    } else {
                        if (voiceInfo != null) {
                            MediaUtil.getInstance(context).play(voiceInfo.getVoiceURL(), null);
                        }
                    }
                } else {
                    if (onChatMsgDialogListener != null) {
                        onChatMsgDialogListener.showToast(context.getString(R.string.voice_null));
                    }
                }
                break;
        }
    }

    public void startTimer(String duration) {
        try {
            // The duration is rounded to whole seconds; for example "3.6" gives 4, a 4000 ms
            // countdown with 1000 ms ticks.
            long time = Math.round(Float.parseFloat(duration));
            // An existing timer is reused with its original length; cancelTimer sets it to null,
            // so the next call builds a new one from the current duration.
            if (timer == null) {
                timer = new MyCountDownTimer(time * 1000, 1000);
            }
            timer.start();
        } catch (NumberFormatException e) {
            Toast.makeText(context, context.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
            audioImg.setImageResource(R.mipmap.play_audio);
            e.printStackTrace();
        }

    }

    /**
     * Runs the playing animation for the clip's length and restores the play icon at the end.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Relies on the animated drawable being set on audioImg before the timer starts; it
            // restarts that animation on every tick.
            mAnimationDrawable = (AnimationDrawable) audioImg.getDrawable();
            mAnimationDrawable.start();
        }

        @Override
        public void onFinish() {
            // Clearing the timer here lets the next playback create a fresh one with the new
            // duration.
            cancelTimer();
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            audioImg.setImageResource(R.mipmap.play_audio);
        }
    }

    /**
     * 取消播放计时器
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 回复消息
     */
    private void replyToMessage() {
        try {
            // The reply is the trimmed text of the box, sent with the message's contract id, the
            // sender's uid as receiver, and the message id.
            String messageDesc = plan_content.getText().toString().trim();
            if (onChatMsgDialogListener != null) {
                onChatMsgDialogListener.replyMsg(info.getContract().getContractId(), info.getmSender().getuId(), info.getMessageId(), messageDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the host: a toast message, uploading a recorded file, sending a reply, and
     * notice that the dialog was closed.
     */
    public interface OnChatMsgDialogListener {
        void showToast(String msg);

        void uploadVoice(String filePath, String duration);

        void replyMsg(String contractId, String receiverId, String messageId, String messageDesc);

        void dialogClose();
    }

}
