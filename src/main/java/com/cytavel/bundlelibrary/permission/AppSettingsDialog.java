package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog that explains why a permission is needed and leads to the system settings: a title,
 * the rationale and two buttons whose actions the caller gives.
 */
public class AppSettingsDialog {

    private final Context context;
    private final String title;
    private final CharSequence rationale;
    private final String positiveButton;
    private final String negativeButton;
    private AlertDialog dialog;

    private AppSettingsDialog(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.rationale = builder.rationale;
        this.positiveButton = builder.positiveButton == null ? "确定" : builder.positiveButton;
        this.negativeButton = builder.negativeButton == null ? "取消" : builder.negativeButton;
    }

    /** Shows the dialog; a page that is finishing shows nothing. */
    public void showDialog(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, positive)
                .setNegativeButton(negativeButton, negative);
        if (title != null) {
            builder.setTitle(title);
        }
        dialog = builder.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence rationale;
        private String positiveButton;
        private String negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
