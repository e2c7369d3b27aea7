/*
 * Static helpers shared by BasicActivity and BasicFragment. They read a logic-layer Message whose
 * obj is an InfoResult, pick the failure text, show or hide one reusable progress dialog, and show
 * short toasts. Null messages, activities, dialogs and toast contexts are tolerated rather than
 * throwing.
 */
package com.android.baseline.framework.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvivik.highwaypatrol.R;
import com.android.baseline.framework.logic.InfoResult;

/**
 * BasicActivity 与 BasicFragment 共用：逻辑层结果的判断、进度框、提示
 */
final class BasicUi {
    private BasicUi() {
    }

    /** 结果是否成功（code "0" 或 "1"） */
    static boolean isAnswered(Message msg) {
        return msg != null && msg.obj instanceof InfoResult && ((InfoResult<?>) msg.obj).isAnswered();
    }

    /** 失败时提示的文字：结果的 desc，没有时用通用的请求失败 */
    static String failureDesc(Context context, Message msg) {
        // Example: a result whose desc is null or empty yields the baseline_request_failed string,
        // and so does a message whose obj is not an InfoResult.
        String desc = msg != null && msg.obj instanceof InfoResult ? ((InfoResult<?>) msg.obj).getDesc() : null;
        return TextUtils.isEmpty(desc) ? context.getString(R.string.baseline_request_failed) : desc;
    }

    /**
     * 在 activity 上显示进度框（没有则新建），activity 不在或正在关闭时不显示
     *
     * @return 进度框，调用方保存它以便下次复用和关闭
     */
    static ProgressDialog showProgress(Activity activity, ProgressDialog progressDialog, String message) {
        // Returning the passed dialog unchanged keeps the caller's stored reference intact across
        // a skipped call, even when that reference is still null.
        if (activity == null || activity.isFinishing()) {
            return progressDialog;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // Set only once, at creation, since the same dialog is reused for later messages.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    static void hideProgress(ProgressDialog progressDialog) {
        // The isShowing check means repeated hides, or a hide before any dialog exists, do
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
