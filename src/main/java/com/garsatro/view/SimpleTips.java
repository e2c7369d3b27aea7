/*
 * A tips adapter carrying placement settings: gravity, an optional anchor view and offsets. Its
 * key is the runtime class's simple name. getView returns null, so subclasses supply the tip view.
 */
package com.garsatro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class SimpleTips implements TipsBuilder.TipsAdapter {

	private String mKey;
	private int mGravity;
	private int mXoff;
	private int mYoff;
	private View mAnchor;

	{
		// The instance initializer runs before every constructor body, so each constructor only
		// overrides the values it takes: centered gravity, zero offsets and no anchor.
		mKey = getClass().getSimpleName();
		mGravity = Gravity.CENTER;
		mXoff = 0;
		mYoff = 0;
		mAnchor = null;
	}
	
	public SimpleTips() {
		
	}
	
	public SimpleTips(int gravity) {
		mGravity = gravity;
	}

	public SimpleTips(int gravity, int xoff, int yoff) {
		mGravity = gravity;
		mXoff = xoff;
		mYoff = yoff;
	}

	public SimpleTips(View anchor) {
		mAnchor = anchor;
	}
	
	public SimpleTips(View anchor, int xoff, int yoff) {
		mAnchor = anchor;
		mXoff = xoff;
		mYoff = yoff;
	}

	@Override
	public View getView(Context context) {
		return null;
	}

	@Override
	public int getGravity() {
		return mGravity;
	}

	@Override
	public View getAnchor() {
		return mAnchor;
	}

	@Override
	public int getXoff() {
		return mXoff;
	}

	@Override
	public int getYoff() {
		return mYoff;
	}

	/**
	 * Every instance of the same class returns the same key.
	 */
	@Override
	public String getKey() {
		return mKey;
	}

}
