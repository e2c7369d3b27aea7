/*
 * Builds a Toast once around an inflated layout whose views the caller fills through getRoot
 * before show; duration, show and cancel pass straight to that Toast.
 */
package com.garsatro.utils.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Toast showing an inflated layout at a gravity.
 */
@SuppressWarnings("deprecation")
public class BaseToast {

    private Toast mToast;
    private View mRoot;

    public BaseToast(Context context, int resId, int gravity) {
        mRoot = LayoutInflater.from(context).inflate(resId, null);
        mToast = new Toast(context);
        mToast.setView(mRoot);
        // Offsets of 0, 0 put the toast right at the gravity's position.
        mToast.setGravity(gravity, 0, 0);
    }

    public View getRoot() {
        return mRoot;
    }

    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
