/*
 * Shows one-time hint popups one after another. Tips are queued first-in first-out, and tips whose
 * key is already marked in PreferenceHelper are skipped. show takes the head tip and opens it,
 * under its anchor if it has one or else at a gravity position in the parent. The key is marked
 * right away, and a 2000 ms timer closes the popup. Each dismissal triggers onDismiss, which shows
 * the next queued tip. The current tip and popup are static, so all TipsBuilder instances share
 * them.
 */
package com.garsatro.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garsatro.utils.PreferenceHelper;
import com.garsatro.utils.U;

import java.util.LinkedList;

public class TipsBuilder implements PopupWindow.OnDismissListener {

	private final static int TIMEOUT = 2000;

	private Context mContext;
	private View mParent;

	private PreferenceHelper mPreference;

	private LinkedList<TipsAdapter> mTipsStack;

	private Handler mHandler;

	private int mAnimation;

	private static TipsAdapter mTips;

	private static PopupWindow mPopupWindow;

	public TipsBuilder(Context context, View view, int animationId) {
		mContext = context;
		mParent = view;
		mAnimation = animationId;
		mHandler = new Handler();
		mTipsStack = new LinkedList<>();
		mPreference = PreferenceHelper.create(context);
	}

	/**
	 * Re-marks the closing tip's key as shown, then advances to the next queued tip, so closing
	 * one popup is what opens the next.
	 */
	@Override
	public void onDismiss() {
		if(U.notNull(mTips)){
			mPreference.putBoolean(mTips.getKey(), true);
		}
		show();
	}

	/**
	 * Null tips and tips whose key is already true in preferences are dropped. A tip is queued at
	 * most once per add, but adding the same unshown tip twice queues it twice.
	 */
	public void addTips(TipsAdapter tips) {
		if (U.notNull(tips) && !mPreference.getBoolean(tips.getKey(), false)) {
			mTipsStack.add(tips);
		}
	}

	public void show() {
		if(U.isNull(mTipsStack) || mTipsStack.isEmpty()){
			return;
		}
		// poll removes the head, so tips appear in the order they were added.
		TipsAdapter tips = mTipsStack.poll();

		if(U.isNull(tips)){
			return;
		}

		// A null view ends the chain. No popup opens, so no onDismiss fires and the remaining tips
		// wait for another show call.
		View view = tips.getView(mContext);
		if(U.isNull(view)){
			return;
		}

		final String key = tips.getKey();

		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnDismissListener(TipsBuilder.this);
		setWindowState(mPopupWindow);

		View anchor = tips.getAnchor();

		if (U.notNull(anchor)) {
			mPopupWindow.showAsDropDown(anchor, tips.getXoff(), tips.getYoff());
		} else {
			mPopupWindow.showAtLocation(mParent, tips.getGravity(), tips.getXoff(), tips.getYoff());
		}

		mPreference.putBoolean(key, true);
		// The runnable carries this tip's key, so a timer left over from an earlier tip does not
		// close a later one.
		mHandler.postDelayed(new DismissRunnable(key), TIMEOUT);

		mTips = tips;
	}

	protected void setWindowState(PopupWindow window) {
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(mAnimation);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.update();
	}

	/**
	 * mTips is cleared before dismiss, so the onDismiss it triggers marks no key. Its show call
	 * then finds the stack empty and returns.
	 */
	public void clear() {
		mTipsStack.clear();
		mTips = null;
		dismiss();
		mPopupWindow = null;
	}

	public void dismiss() {
		if (U.notNull(mPopupWindow)) {
			mPopupWindow.dismiss();
		}
	}

	public interface TipsAdapter {

		public View getView(Context context);

		public String getKey();

		public int getXoff();

		public int getYoff();

		public View getAnchor();

		public int getGravity();

	}

	private class DismissRunnable implements Runnable {
		private String mKey;

		public DismissRunnable(String key) {
			mKey = key;
		}

		@Override
		public void run() {
			// Closes the popup only if the tip on screen still has the key this timer was made
			// for.
			if (U.notNull(mTips) && U.notNull(mTips.getKey()) && mTips.getKey().equals(mKey)) {
				dismiss();
			}
		}
	}

}
