/*
 * Manages one shared progress dialog through static methods. While a dialog is showing, further
 * show calls are ignored and keep the first message. A resource id of 0 or empty text falls back
 * to a fixed waiting message, and dismiss closes the dialog and clears the reference.
 */
package com.garsatro.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class SimpleProgressDialog {

	private static ProgressDialog mDialog;
	private static final String WAITING_MESSAGE = "Wait for a moment please";

	public static void show(Context context, CharSequence title,
			CharSequence message) {
		if (mDialog == null || !mDialog.isShowing())
			mDialog = ProgressDialog.show(context, title, message);
	}

	public static void show(Context context, int resId) {
		if (resId == 0) {
			show(context, "", WAITING_MESSAGE);
		} else {
			show(context, "", context.getResources().getString(resId));
		}
	}

	public static void show(Context context, CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			show(context, "", WAITING_MESSAGE);
		} else {
			show(context, "", text);
		}
	}

	public static void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
		// Cleared even when nothing was showing, so the next show always creates a dialog.
		mDialog = null;
	}
}
