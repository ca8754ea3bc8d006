package com.cytavel.ui.app.dialog;

import android.content.Context;

import com.cytavel.bundlelibrary.business.view.LoadingDialog;

/**
 * The UI library's loading dialog (spinner and message), made by its {@link Builder}.
 */
public class HMUILoadingDialog extends LoadingDialog {

    public HMUILoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public HMUILoadingDialog create() {
            HMUILoadingDialog dialog = new HMUILoadingDialog(context);
            dialog.setMessage(message);
            dialog.init();
            return dialog;
        }
    }
}
