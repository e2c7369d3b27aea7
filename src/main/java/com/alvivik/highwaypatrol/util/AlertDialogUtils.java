/*
 * Builds and immediately shows platform AlertDialogs with fixed Chinese button labels, and returns
 * the shown dialog so callers can dismiss it later. The two-button variants stay cancelable. Only
 * the single-button variant blocks dismissal by back key or outside touch, so its okListener is
 * the one way out.
 */
package com.alvivik.highwaypatrol.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class AlertDialogUtils {

    /** 取消、确定两个按钮 */
    public static AlertDialog show(Context context, String title, String message,
                                   DialogInterface.OnClickListener cancelListener,
                                   DialogInterface.OnClickListener okListener) {
        // Back key or outside touch closes this dialog without calling cancelListener; a null
        // listener still lets its button dismiss the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", cancelListener)
                .setPositiveButton("确定", okListener)
                .show();
    }

    /** 只有确定按钮 */
    public static AlertDialog show(Context context, String title, String message,
                                   DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", okListener)
                .show();
    }

    /** 退出登录确认：取消、退出 */
    public static AlertDialog outLogin(Context context, String title, String message,
                                       DialogInterface.OnClickListener cancelListener,
                                       DialogInterface.OnClickListener confirmListener) {
        // Same layout as the two-button show, but the positive button reads 退出 and runs
        // confirmListener.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", cancelListener)
                .setPositiveButton("退出", confirmListener)
                .show();
    }
}
