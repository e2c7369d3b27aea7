/*
 * A toast adapter that supplies a literal string or a string resource, with a display duration.
 * Content prefers the literal string.
 */
package com.garsatro.view;

import android.content.Context;

import com.garsatro.utils.U;

public class SimpleToast implements ToastBuilder.ToastAdapter {

	/**
	 * Static, so it is shared by every instance: each duration constructor overwrites it for all
	 * toasts, and the one-argument constructors leave it as it was.
	 */
	private static int mDuration;

	private String mString;
	private int mStringRes;

	public SimpleToast(int stringRes) {
		mStringRes = stringRes;
	}

	public SimpleToast(String string) {
		mString = string;
	}

	public SimpleToast(int stringRes, int duration) {
		this(stringRes);
		mDuration = duration;
	}

	public SimpleToast(String string, int duration) {
		this(string);
		mDuration = duration;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	/**
	 * A set string wins; otherwise the resource id is resolved through the context when U.notNull
	 * accepts it, and otherwise the result is null.
	 */
	@Override
	public String getContent(Context context, Object... args) {
		if (U.notNull(mString))
			return mString;
		else if (U.notNull(mStringRes))
			return context.getResources().getString(mStringRes);
		else
			return null;
	}
}
