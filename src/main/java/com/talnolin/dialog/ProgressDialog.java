/*
 * Extends the platform ProgressDialog with a static show that creates one, sets its message,
 * indeterminate mode, cancelability and cancel listener, shows it and hands it back so the caller
 * can dismiss it later.
 */
package com.talnolin.dialog;

import android.content.Context;

/** The app's loading dialog: a message beside a spinner. */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, CharSequence message, boolean indeterminate,
                                      boolean cancelable, OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
