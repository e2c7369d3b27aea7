package com.garsatro.utils.base;

/**
 * A task run off the UI thread: onBGThread on a pool thread, then onUIThread with its result on
 * the main thread; an exception of either goes to onException on the main thread.
 */
public interface BaseTaskListener {

    public Object onBGThread(Object... args) throws Exception;

    public void onUIThread(Object result, Object... args) throws Exception;

    public void onException(Exception e, Object... args);

}
