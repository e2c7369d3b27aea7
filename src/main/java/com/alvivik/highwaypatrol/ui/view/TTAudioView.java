/*
 * Compound view that records a voice clip through the shared AudioRecordManager and animates a
 * play icon while a clip plays. initControl must be called first: it inflates the layout, finds
 * the image and text views, and installs a record listener. That listener drives a full-screen tip
 * popup and, when recording finishes, passes the saved file's path and length to the CommitAudioI
 * callback. Playback events arrive from MediaUtil through the PlayCallBack methods. OnPlaying
 * resets the animation and starts a MyCountDownTimer sized to the current clip, whose finish stops
 * the animation and restores the play icon.
 */
package com.alvivik.highwaypatrol.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.AudioListener;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;
import com.alvivik.highwaypatrol.util.audio.AudioRecordManager;
import com.alvivik.highwaypatrol.util.audio.IAudioRecordListener;

import java.io.File;

/**
 * 自定义TTAudioView,播放音频列表
 * 
 */
public class TTAudioView extends LinearLayout implements MediaUtil.PlayCallBack, TTAudioViewTouchControl {
	private ViewGroup mainlayout;
	private LinearLayout mRootView;
	private LayoutInflater layoutInflater;
	private AudioListener audioListener;
	private Context mContext;
	private UserLogic userLogic;
	private ImageView mImgAudioPlay;
    private AnimationDrawable mPlayAnimationDrawable; // 其功能是将逐帧动画定义在XML文件中
    private AnimationDrawable mAnimationDrawable; // 其功能是将逐帧动画定义在XML文件中
    boolean isAudioRecord = false;
    /**
     * When true, the animation paths act on mImgAudioPlay and mPlayAnimationDrawable; otherwise
     * they act on mImgAudio and mAnimationDrawable.
     */
    private boolean isOnclickPlay = false;
    private TextView mTvAudio;
    private ImageView mImgAudio;
    /**
     * Set once a recording finishes; until then resetUI and the timer's finish leave mImgAudio's
     * image alone.
     */
    private boolean hasAudio = false;
    private Uri mAudioPath ;
	private boolean isPlaying = false;
	/**
	 * Current playback countdown; it is null when none runs, since cancelTimer and the timer's own
	 * onFinish both clear it.
	 */
	private MyCountDownTimer timer;
    /**
     * Receiver of finished recordings; while it is null a recording is kept only in mAudioPath.
     */
    private CommitAudioI commitAudioI;
	
	public TTAudioView(Context context) {
		super(context);
		// Only the context is stored here; the layout and recorder wiring wait for initControl.
		this.mContext = context;
	}

	/**
	 * 初始化控件及录音监听
	 */
	public void initControl(boolean isPlayed) {
		layoutInflater = LayoutInflater.from(mContext);
		// Inflating with this view as root attaches the layout to this LinearLayout, so the
		// findViewById calls below search it.
		mainlayout = (ViewGroup) layoutInflater.inflate(R.layout.layout_tt_audio, this);
		mRootView = (LinearLayout) findViewById(R.id.tt_audio_v);
		
		mImgAudioPlay = (ImageView) findViewById(R.id.tt_audio_iv);
		if (isPlayed) {
			mImgAudioPlay.setImageResource(R.mipmap.play_audio);
		}

		// Same view id as mImgAudioPlay, so both fields refer to one ImageView.
		mImgAudio = ((ImageView) findViewById(R.id.tt_audio_iv));
		mTvAudio = (TextView) findViewById(R.id.tt_audio_tv);

		
		//录音相关
		AudioRecordManager.getInstance(mContext).setMaxVoiceDuration(60);
		// The save directory is created first so the recorder is handed an existing path.
		File audioDir = new File(Constants.AUDIO_SAVE_DIR);
		if (!audioDir.exists()){
			audioDir.mkdirs();
		}
		AudioRecordManager.getInstance(mContext).setAudioSavePath(audioDir.getAbsolutePath());
		AudioRecordManager.getInstance(mContext).setAudioRecordListener(new IAudioRecordListener() {
			// These popup views live from initTipView until destroyTipView nulls them.
			private PopupWindow mRecordWindow;
			private TextView mStateTV;// 录音状态

			private TextView mTimerTV;// 录音时长
			private ImageView mStateIV;// 录音状态--图标
			@Override
			public void onStartRecord() {

			}

			@Override
			public void onFinish(Uri audioPath, double audioTimeLength) {
				// Marks that a clip exists, relabels the text as a re-record prompt and shows the
				// play icon.
				hasAudio = true;
				mTvAudio.setText("重新录入");
				mTvAudio.setTextColor(getResources().getColor(R.color.main_blue));
				mImgAudio.setImageResource(R.mipmap.play_audio);
				mAudioPath = audioPath;
				// Path and length are forwarded only if the file exists on disk; otherwise a toast
				// reports it missing. The length is sent as the double's string form, so 3.5
				// becomes "3.5".
				if(new File(audioPath.getPath()).exists()){
					if (commitAudioI != null){
						commitAudioI.commitAudio(audioPath.getPath(), String.valueOf(audioTimeLength));
					}
				}else{
					Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
				}

				

				
			}


			@Override
			public void initTipView() {
				try {
					int id = R.layout.popup_audio_wi_vo;
					View view = View.inflate(mContext,id, null);
					mStateIV = (ImageView) view.findViewById(R.id.rc_audio_state_image);
					mStateTV = (TextView) view.findViewById(R.id.rc_audio_state_text);
					mTimerTV = (TextView) view.findViewById(R.id.rc_audio_timer);
					// Full-screen popup centred over mRootView. If building or showing it throws,
					// the error is printed and mRecordWindow may stay null, which turns the other
					// tip methods into no-ops.
					mRecordWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT);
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
				// Countdown mode hides the level icon and shows the remaining counter as text, so
				// 10 becomes "10".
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
				// Recording mode shows the level icon at its first image and hides the counter.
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
					// Nulling the window makes the other tip methods do nothing until initTipView
					// builds a new one.
					mRecordWindow.dismiss();
					mRecordWindow = null;
					mStateIV = null;
					mStateTV = null;
					mTimerTV = null;
				}
			}

			@Override
			public void onAudioDBChanged(final int db) {
				// Buckets the level in steps of five: 0 to 4 selects image 0, 12 selects image 2,
				// and 35 or more falls to the default image 7.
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
			public void onRecognizeAudio(boolean isSuccess, String text) {

			}
		});
	}

	/**
	 * Receives the file path and length string of each finished recording that exists on disk.
	 */
	public interface CommitAudioI {
		void commitAudio(String audioPath,String audioTime);
	}
	
	public void setCommitAudioI(CommitAudioI commitAudioI) {
		this.commitAudioI = commitAudioI;
	}
	
	/**
	 * Reports this view's isPlaying field rather than querying the MediaUtil player.
	 */
	@Override
    public boolean isPlaying() {
        return isPlaying;
    }
	
	/**
     * 开启播放动画计时器
     *
     * @param voiceTime 音频长度
     */
    public void startTimer(String voiceTime) {
        try {
            // The length string is parsed as a float and rounded to whole seconds, so "3.6" gives
            // 4 and a 4000 ms countdown that ticks each second.
            long time = Math.round(Float.parseFloat(voiceTime));

            // cancelTimer leaves timer null, so a new timer is always built below and a previous
            // countdown cannot end this playback early.
            cancelTimer();

            if (timer == null) {
                timer = new MyCountDownTimer(time * 1000, 1000);
            }
            timer.start();

        } catch (NumberFormatException e) {
            // With a non-numeric length no timer starts, and the play icon is restored only when a
            // clip exists.
            if (hasAudio) {
                mImgAudio.setImageResource(R.mipmap.play_audio);
            }

            e.printStackTrace();
        }
    }
    
    public void cancelTimer() {
        if (timer != null) {
            // CountDownTimer.cancel does not call onFinish, so any running animation keeps going
            // unless the caller resets it.
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Puts the frame-animation drawable back on the active image so MyCountDownTimer can cast and
     * start it.
     */
    public void resetAnimation() {
    	if (isOnclickPlay) {
            mImgAudioPlay.clearAnimation();
            mImgAudioPlay.setImageResource(R.drawable.aduio_animation_play_list);
        } else
        {
            mImgAudio.clearAnimation();
            mImgAudio.setImageResource(R.drawable.aduio_animation_play_list);

        }
    }
    
    
    /**
     * Clears any animation and shows the static play icon; on the mImgAudio path this happens only
     * once a recording exists.
     */
    public void resetUI() {
    	if (isOnclickPlay) {
            mImgAudioPlay.clearAnimation();
            mImgAudioPlay.setImageResource(R.mipmap.play_audio);
        } else {
            if (hasAudio) {
                mImgAudio.clearAnimation();
                mImgAudio.setImageResource(R.mipmap.play_audio);
            }
        }
    }
    
    /**
     * Countdown whose length matches the clip; the icon animation starts in the constructor, not
     * in start().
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
            // The casts assume the image holds an AnimationDrawable, which OnPlaying ensures by
            // calling resetAnimation before startTimer. Starting one animation stops the other, so
            // only one runs.
            if (isOnclickPlay) {
                if (mImgAudioPlay != null) {
                    mPlayAnimationDrawable = (AnimationDrawable) mImgAudioPlay.getDrawable();
                    mPlayAnimationDrawable.start();//开始动画

                    if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.stop();//关闭动画
                    }
                }
            } else {
                if (mImgAudio != null) {
                    mAnimationDrawable = (AnimationDrawable) mImgAudio.getDrawable();
                    mAnimationDrawable.start();//开始动画


                    if (mPlayAnimationDrawable != null && mPlayAnimationDrawable.isRunning()) {
                        mPlayAnimationDrawable.stop();//关闭动画

                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The timer field is cleared first, then both animations are stopped and the play
            // icons restored.
            cancelTimer();
            if (mPlayAnimationDrawable != null) {
                mPlayAnimationDrawable.stop();
            }

            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }

            if (mImgAudioPlay != null) {
                mImgAudioPlay.setImageResource(R.mipmap.play_audio);
            }

            if (mImgAudio != null && hasAudio) {
                mImgAudio.setImageResource(R.mipmap.play_audio);
            }
        }
    }
	
	
	


	@Override
	public void resetControl() {
		
	}


	@Override
	public void OnBuffering() {
		// Buffering swaps in a loading icon and spins it with a view animation; resetAnimation and
		// resetUI remove it through clearAnimation.
		mImgAudioPlay.setImageResource(R.mipmap.icon_audio_loading);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotateloading);
		mImgAudioPlay.startAnimation(operatingAnim);
	}

	@Override
	public void OnPlaying() {
		resetAnimation();
        // The timer length comes from ListUtil's current voice info; without it the animation
        // drawable is set but never started.
        if(ListUtil.getInstance().getVoiceInfo() != null){
			startTimer(ListUtil.getInstance().getVoiceInfo().getVoiceTime());
		}
	}

	@Override
	public void OnPlayError() {
		resetUI();
	}

	@Override
	public void onDestroy() {
		// Acts only while the player is playing: it stops playback, restores mImgAudio's icon and
		// drops the countdown.
		if(MediaUtil.getInstance(mContext).getPlayer().isPlaying()){
			MediaUtil.getInstance(mContext).stop();
			if (mImgAudio != null) {
				mImgAudio.setImageResource(R.mipmap.play_audio);
			}
			cancelTimer();
		}
	}
}
