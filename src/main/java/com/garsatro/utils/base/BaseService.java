package com.garsatro.utils.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that takes tasks by start intent (EXTRA_TASK_ID, EXTRA_ARGS) and, while resident, asks
 * to be restarted after it is killed.
 */
public abstract class BaseService extends Service {

    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_ARGS = "task_args";

    private boolean mResident;

    protected abstract void onReceiveTask(int taskId, Object[] args);

    protected void setResident(boolean resident) {
        mResident = resident;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            onReceiveTask(intent.getIntExtra(EXTRA_TASK_ID, 0),
                    (Object[]) intent.getSerializableExtra(EXTRA_ARGS));
        return mResident ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
