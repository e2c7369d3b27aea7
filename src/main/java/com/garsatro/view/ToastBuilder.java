/*
 * Shows text toasts through one static DynamicToast that all builders share. It is built on first
 * use from the first builder's context, layout and gravity. Each show cancels the toast on screen,
 * then applies the adapter's text and duration before showing it again.
 */
package com.garsatro.view;

import android.content.Context;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseToast;

public class ToastBuilder {

	private Context mContext;
	private static DynamicToast mToast;

	private int mLayout;
	private int mGravity;

	public ToastBuilder(Context context, int layoutId, int gravity) {
		mContext = context;
		mLayout = layoutId;
		mGravity = gravity;
	}

	/**
	 * Extra args go unchanged to the adapter's getContent. A null adapter is ignored.
	 */
	public void show(ToastAdapter adapter, Object... args) {
		if (U.isNull(adapter)) {
			return;
		}
		if (U.isNull(mToast)) {
			mToast = new DynamicToast(mContext, mLayout, mGravity);
		}
		// Cancelling first replaces a toast still on screen rather than queuing behind it.
		mToast.cancel();
		mToast.setContent(adapter.getContent(mContext, args));
		mToast.setDuration(adapter.getDuration());
		mToast.show();
	}

	public void clear() {
		if (U.notNull(mToast)) {
			mToast.cancel();
		}
	}

	class DynamicToast extends BaseToast {

		private TextView mContentText;

		public DynamicToast(Context context, int resId, int gravity) {
			super(context, resId, gravity);
			// The layout passed as resId must contain a TextView with id zhd_toast_text, or
			// setContent will fail.
			mContentText = (TextView) getRoot().findViewById(R.id.zhd_toast_text);
		}

		public void setContent(String content) {
			mContentText.setText(content);
		}

	}

	public interface ToastAdapter {

		public String getContent(Context context, Object... args);

		public int getDuration();

	}

}
