/*
 * Process-wide singleton that shows a centred short toast using the toast_commom layout. It
 * cancels the previous toast first, so rapid calls replace each other instead of queuing.
 */
package com.android.baseline.framework.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivik.highwaypatrol.R;

/**
 * 居中显示的自定义提示（布局 toast_commom）
 */
public class ToastCommom {
    private static ToastCommom toastCommom;
    private Toast toast;

    private ToastCommom() {
    }

    public static synchronized ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    public void ToastShow(Context context, String text) {
        // The application context keeps the toast from referencing the calling activity.
        Context app = context.getApplicationContext();
        View root = LayoutInflater.from(app).inflate(R.layout.toast_commom, null);
        ((TextView) root.findViewById(R.id.toast_text)).setText(text);
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(app);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(root);
        toast.show();
    }
}
