/*
 * Handler whose newInstance starts a dedicated HandlerThread and binds to its Looper, so posted
 * work runs off the caller's thread; the no-argument constructor binds to the current thread's
 * Looper.
 */
package com.garsatro.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

@SuppressWarnings("unused")
public class SubHandler extends Handler {
    
    public SubHandler() {
    }
    
    public SubHandler(Looper looper) {
        super(looper);
    }
    
    public static SubHandler newInstance() {
        HandlerThread t = new HandlerThread("Sub_Thread");
        t.start();
        return new SubHandler(t.getLooper());
    }
    
}
