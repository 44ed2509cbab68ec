/*
 * Builds and shows an AlertDialog, adding the title, message and each button only when its text is
 * non-empty, and sends button clicks to a DialogCallback. Both public show overloads lead into
 * buildAndShow. That method stores the callback and the created dialog in fields, and the click
 * listeners read those fields later, so each instance acts on the values from its most recent
 * call.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class AlertDialogHelper {

    private AlertDialog dialog;
    private DialogCallback callback;
    private Context context;

    public AlertDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Passes empty neutral and negative text, so only the positive button is shown.
     */
    public void show(String title, String message, String posBtn, boolean cancelable, DialogCallback callback) {
        buildAndShow(title, message, posBtn, "", "", cancelable, callback);
    }

    public void show(String title, String message, String posBtn, String neutralText,
                     boolean cancelable, DialogCallback callback) {
        buildAndShow(title, message, posBtn, neutralText, "", cancelable, callback);
    }

    private void buildAndShow(String title, String message, String posBtn, String neutralBtn,
                              String negBtn, boolean cancelable, DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Kept on the instance because the button lambdas read this.callback when a button is
        // clicked, not when the dialog is built.
        this.callback = callback;
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(posBtn)) {
            // Each listener calls the callback first and then dismisses the dialog held in the
            // field, which create assigns below before any click can happen.
            builder.setPositiveButton(posBtn, (dialog, which) -> {
                this.callback.onPositive();
                this.dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(negBtn)) {
            builder.setNegativeButton(negBtn, (dialog, which) -> {
                this.callback.onNegative();
                this.dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(neutralBtn)) {
            builder.setNeutralButton(neutralBtn, (dialog, which) -> {
                this.callback.onNeutral();
                this.dialog.dismiss();
            });
        }
        // When cancelable is true, the dialog can be closed with back or an outside tap, and no
        // callback method runs.
        builder.setCancelable(cancelable);
        // Failures from create or show are printed and swallowed, so the caller gets no signal
        // that nothing appeared.
        try {
            this.dialog = builder.create();
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither public show overload passes negative text, so this class only ever shows positive
     * and neutral buttons. Implementers must still provide all three methods.
     */
    public interface DialogCallback {
        void onPositive();

        void onNeutral();

        void onNegative();
    }
}
