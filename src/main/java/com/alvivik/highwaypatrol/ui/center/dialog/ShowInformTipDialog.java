/*
 * Read-only dialog for a stored report entry: it shows the description from the arguments in a
 * scrollable TextView and a tap-to-play image for the entry's voice URL. While its view exists, it
 * takes over MediaUtil's shared play callback. OnPlaying then starts a countdown of the
 * VoiceInfo's voice time that animates the image, and OnPlayError resets the image. onDestroyView
 * stops playback and gives the callback back to whatever was registered before.
 */
package com.alvivik.highwaypatrol.ui.center.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.util.MediaUtil;

public class ShowInformTipDialog extends DialogFragment implements View.OnClickListener, MediaUtil.PlayCallBack, View.OnTouchListener {
    private BasicActivity mContext;
    private VoiceInfo mType;
    private String desc;
    private TextView submit, mTvAudio;
    private TextView mEtContent;

    public final static int BACK_TYPE = 1;
    public final static int DOWN_TYPE = 2;
    public final static int ITEM_TYPE = 3;
    private ImageView mIvAudio;
    private AnimationDrawable mAnimationDrawable;
    private MyCountDownTimer timer;
    private MediaUtil.PlayCallBack hostCallBack;


    /**
     * The description is stored with putSerializable and read back in onAttach with getString,
     * which works because the stored value is a String.
     */
    public static ShowInformTipDialog newInstance(VoiceInfo type, String desc) {
        Bundle args = new Bundle();
        args.putSerializable("VoiceInfo", type);
        args.putSerializable("desc", desc);
        ShowInformTipDialog fragment = new ShowInformTipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than a BasicActivity throws ClassCastException here.
        mContext = (BasicActivity) activity;
        Bundle arguments = getArguments();
        mType = (VoiceInfo) arguments.getSerializable("VoiceInfo");
        desc = arguments.getString("desc");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_show_inform_tip, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        submit = (TextView) rootView.findViewById(R.id.tv_submit);
        // This view-only dialog has no submit action.
        submit.setVisibility(View.GONE);
        mEtContent = (TextView) rootView.findViewById(R.id.plan_content_tv);
        mEtContent.setText(desc);
        // ScrollingMovementMethod lets a long description scroll inside the TextView.
        mEtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mEtContent.setOnTouchListener(this);
        mTvAudio = (TextView) rootView.findViewById(R.id.audio_text);
        mIvAudio = (ImageView) rootView.findViewById(R.id.audio_img);
        mTvAudio.setText("点击播放");
        mIvAudio.setImageResource(R.mipmap.play_audio);
        mIvAudio.setOnClickListener(this);
        // Registers this dialog as the shared MediaUtil callback, so OnPlaying and OnPlayError
        // update this dialog's image; the host's callback is given back in onDestroyView.
        hostCallBack = MediaUtil.getInstance(mContext).getPlayCallBack();
        MediaUtil.getInstance(mContext).setPlayCallBack(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move keep the parent from taking the drag so the text scrolls, and up releases
        // it; unlike the editing dialog, scrollability is not checked first. Returning false keeps
        // the default handling.
        if (v.getId() == R.id.plan_content_tv) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {

            case R.id.iv_close:
                dismiss();
                break;
            case R.id.audio_img:
                // A tap while the player is playing stops playback. Otherwise, if there is a voice
                // URL, the image switches to the animation list before play is called, and the
                // countdown starts only when MediaUtil reports OnPlaying. A missing VoiceInfo or
                // an empty URL gives a toast instead.
                if (MediaUtil.getInstance(mContext).getPlayer().isPlaying())
                    MediaUtil.getInstance(mContext).stop();
                else
                {
                    if (mType!=null && !TextUtils.isEmpty(mType.getVoiceURL())){
                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                        MediaUtil.getInstance(mContext).play(mType.getVoiceURL(),mIvAudio);
                    }else{
                        mContext.showToast(getString(R.string.voice_null));
                    }

                }


                break;

        }
    }


    public void resetUI() {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
        mIvAudio.clearAnimation();
        mIvAudio.setImageResource(R.mipmap.play_audio);

    }

    public void resetAnimation() {
        mIvAudio.clearAnimation();
        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
    }

    @Override
    public void OnPlaying() {

        resetAnimation();
        startTimer(mType.getVoiceTime());
    }

    @Override
    public void OnBuffering() {

    }

    @Override
    public void OnPlayError() {

        resetUI();
    }


    /**
     * Same rounding as in the editing dialog: "2.4" gives a 2 s countdown. Here a bad duration
     * only restores the static icon, without a toast.
     */
    public void startTimer(String duration) {

        try {
            long i = Math.round(Float.parseFloat(duration));
            if (timer == null) {
                timer = new MyCountDownTimer(i * 1000L, 1000L);
            }
            timer.start();
        } catch (NumberFormatException e) {
            mIvAudio.setImageResource(R.mipmap.play_audio);
            e.printStackTrace();
        }
    }


    /**
     * Builds a short, centered toast from the toast_commom layout, using the application context
     * both to inflate it and to create the Toast.
     */
    public void ToastShow(Context context, String str) {
        View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_commom, null);
        TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
        message.setText(str);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        cancelTimer();
        MediaUtil.getInstance(mContext).stop();
        MediaUtil.getInstance(mContext).setPlayCallBack(hostCallBack);
        super.onDestroyView();
    }

    /**
     * Same per-second animation timer as in InformTipDialog: each tick starts the image's
     * AnimationDrawable, and the end restores the play icon.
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
            cancelTimer();
            if (mAnimationDrawable != null)
                mAnimationDrawable.stop();
            mIvAudio.setImageResource(R.mipmap.play_audio);

        }
    }


}
