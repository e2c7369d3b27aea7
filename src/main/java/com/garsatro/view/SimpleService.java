/*
 * Service that marks itself resident when created and gives that up and stops itself when a task
 * arrives whose id U.isNull accepts.
 */
package com.garsatro.view;

import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseService;

public class SimpleService extends BaseService {

	@Override
	protected void onReceiveTask(int taskId, Object[] args) {
		if (U.isNull(taskId)) {
			setResident(false);
			stopSelf();
		}
	}

	@Override
	public void onCreate() {
		// Residency is set before the base class's onCreate runs.
		setResident(true);
		super.onCreate();
	}

}
