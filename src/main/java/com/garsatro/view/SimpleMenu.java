/*
 * A menu adapter holding a layout id and a cache flag, which defaults to on. The inflated view is
 * returned unchanged unless a subclass binds it.
 */
package com.garsatro.view;

import android.view.View;

public class SimpleMenu implements MenuBuilder.MenuAdapter {

	private int mLayout;

	private boolean useCahce;

	public SimpleMenu(int layout) {
		this(layout, true);
	}

	public SimpleMenu(int layout, boolean use) {
		mLayout = layout;
		useCahce = use;
	}

	@Override
	public int getLayout() {
		return mLayout;
	}

	@Override
	public boolean useCache() {
		return useCahce;
	}

	@Override
	public View getView(View view, Object... args) {
		return view;
	}
}
