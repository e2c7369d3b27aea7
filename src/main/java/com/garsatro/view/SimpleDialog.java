/*
 * A dialog adapter that returns fixed settings given at construction. Subclasses can change them
 * through protected setters and can override the show and dismiss hooks. Width, height and view
 * are passed through unchanged.
 */
package com.garsatro.view;

import android.view.View;
import android.widget.PopupWindow;

import com.garsatro.utils.U;

public class SimpleDialog implements DialogBuilder.DialogAdapter {

	private int mAnimation;
	private int mLayout;
	private boolean mIsFocus;
	private int mXoff;
	private int mYoff;
	private View mAnchor;
	private boolean mUseCache;
	private int mBackgroundColor;

	private boolean mShowBackground;

	public SimpleDialog(int layout) {
		// Defaults: no animation, caching and background on, focus off, background color 0, no
		// anchor, and zero offsets.
		this(layout, 0, true, true, false, 0, null, 0, 0);
	}

	public SimpleDialog(int layout, int animation, boolean useCache, boolean useBackground, boolean useFocus,
			int backgroundColor, View anchor, int xoff, int yoff) {
		mLayout = layout;
		mAnimation = animation;
		mUseCache = useCache;
		mIsFocus = useFocus;
		mXoff = xoff;
		mYoff = yoff;
		mAnchor = anchor;
		mBackgroundColor = backgroundColor;
		mShowBackground = useBackground;
	}

	@Override
	public boolean isFocus() {
		return mIsFocus;
	}

	@Override
	public int getLayout() {
		return mLayout;
	}

	@Override
	public boolean isCache() {
		return mUseCache;
	}

	@Override
	public int getAnimation() {
		return mAnimation;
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

	@Override
	public boolean isBackground() {
		return mShowBackground;
	}

	protected void useBackground(boolean use) {
		mShowBackground = use;
	}

	protected void useFocus(boolean use) {
		mIsFocus = use;
	}

	protected void setAnimation(int animation) {
		mAnimation = animation;
	}

	protected void useCache(boolean use) {
		mUseCache = use;
	}

	protected void setXoff(int xoff) {
		mXoff = xoff;
	}

	protected void setYoff(int yoff) {
		mYoff = yoff;
	}

	protected void setAnchor(View anchor) {
		mAnchor = anchor;
	}

	@Override
	public void onShow(PopupWindow popupWindow) {
	}

	@Override
	public void onDismiss(PopupWindow popupWindow) {
	}

	/**
	 * Uses the stored color when U.notNull accepts it, and otherwise the color the caller
	 * supplies.
	 */
	@Override
	public int getBackgroundColor(int backgroundColor) {
		return U.notNull(mBackgroundColor) ? mBackgroundColor : backgroundColor;
	}

	protected void setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	/**
	 * Returns the size it is given, leaving the builder's value in force; subclasses override this
	 * to resize.
	 */
	@Override
	public int getWidth(int width) {
		return width;
	}

	@Override
	public int getHeight(int height) {
		return height;
	}

	/**
	 * Returns the inflated view unchanged; subclasses override this to bind args into it.
	 */
	@Override
	public View getView(View view, Object... args) {
		return view;
	}

}
