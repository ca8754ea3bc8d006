package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;

import com.cytavel.bundlelibrary.business.view.LoadingDialog;

/** A loading dialog over a page, shown once however often it is asked for. */
public class LoadingUtil {

    private final Context context;
    private LoadingDialog dialog;

    public LoadingUtil(Context context) {
        this.context = context;
    }

    public void showLoading() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
