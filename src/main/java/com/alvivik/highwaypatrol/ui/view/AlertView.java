package com.alvivik.highwaypatrol.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容、取消与确定按钮
 */
public class AlertView extends AlertDialog {

    /**
     * Protected, so code outside this package and its subclasses obtains dialogs through
     * Builder.create.
     */
    protected AlertView(Context context) {
        super(context);
    }

    /**
     * Setters only record title, message, cancelability and up to two buttons; create applies them
     * to a new AlertView without showing it.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Defaults to true, so the back key dismisses the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A second call replaces the earlier text and listener; null text leaves the button out,
         * and a null listener gives a button that only closes the dialog.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog, so one Builder can produce several.
         */
        public AlertView create() {
            AlertView alertView = new AlertView(context);
            alertView.setTitle(title);
            alertView.setMessage(message);
            alertView.setCancelable(cancelable);
            if (negativeText != null) {
                alertView.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                alertView.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return alertView;
        }
    }
}
