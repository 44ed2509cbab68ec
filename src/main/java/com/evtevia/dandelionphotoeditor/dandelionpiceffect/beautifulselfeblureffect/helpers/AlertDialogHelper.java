package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AlertDialogHelper {

    private AlertDialog dialog;
    private DialogCallback callback;
    private Context context;

    public AlertDialogHelper(Context context) {
        this.context = context;
    }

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
        this.callback = callback;
        if (!TextUtils.isEmpty(title)) {
            builder.a(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.b(message);
        }
        if (!TextUtils.isEmpty(posBtn)) {
            builder.a(posBtn, (dialog, which) -> {
                this.callback.onPositive();
                this.dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(negBtn)) {
            builder.c(negBtn, (dialog, which) -> {
                this.callback.onNegative();
                this.dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(neutralBtn)) {
            builder.b(neutralBtn, (dialog, which) -> {
                this.callback.onNeutral();
                this.dialog.dismiss();
            });
        }
        builder.a(cancelable);
        try {
            this.dialog = builder.b();
            this.dialog.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public interface DialogCallback {
        void onPositive();

        void onNeutral();

        void onNegative();
    }
}
