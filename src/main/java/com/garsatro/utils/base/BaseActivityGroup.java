/*
 * ActivityGroup base that owns a cached thread pool for background tasks. The pool is created in
 * onCreate and shut down in onDestroy, so getThreadPool returns null before onCreate.
 */
package com.garsatro.utils.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ActivityGroup holding the thread pool that it and its children run their tasks on.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivityGroup extends ActivityGroup {

    private ExecutorService mThreadPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThreadPool = Executors.newCachedThreadPool();
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new submissions but lets queued and running tasks finish; later
        // submissions are rejected.
        mThreadPool.shutdown();
    }
}
