/*
 * Runs the listener's onBGThread on the given executor, then posts the outcome to the main thread
 * through a Handler on the main looper: the result goes to onUIThread, and an exception from
 * either step goes to onException.
 */
package com.garsatro.utils.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs a BaseTaskListener on a pool and hands its result back to the main thread.
 */
public class BaseTask {

    public static void execute(Executor pool, final BaseTaskListener listener, final Object... args) {
        // Bound to the main looper rather than to the caller's, so execute works from any thread,
        // even one without a looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = listener.onBGThread(args);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onUIThread(result, args);
                            } catch (Exception e) {
                                listener.onException(e, args);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // A failure in onBGThread skips onUIThread; only onException is posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e, args);
                        }
                    });
                }
            }
        });
    }
}
