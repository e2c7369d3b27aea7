/*
 * Task listener with no-op defaults: the background step returns null, exceptions are logged, and
 * the UI step does nothing. Subclasses override only the steps they need.
 */
package com.garsatro.view;

import com.garsatro.utils.L;
import com.garsatro.utils.base.BaseTaskListener;

public class SimpleTask implements BaseTaskListener {

	@Override
	public Object onBGThread(Object... args) throws Exception {
		return null;
	}

	@Override
	public void onException(Exception e, Object... args) {
		L.e(e);
	}

	@Override
	public void onUIThread(Object result, Object... args) throws Exception {
	}

}
