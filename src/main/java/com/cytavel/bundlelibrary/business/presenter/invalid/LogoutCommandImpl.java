package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;

import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * Signs out locally: the stored login (and with it the token) is cleared, then the callback is
 * told, unless it is gone.
 */
public class LogoutCommandImpl implements LogoutCommand {

    private final Context context;
    private final Callback callback;

    public LogoutCommandImpl(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            DBAccessor.getInstance().getUserAccessor().saveLoginInfo("");
        } catch (RuntimeException e) {
            if (callback != null && !callback.isDestroy()) {
                callback.onFailed(-1, e.getMessage());
            }
            return;
        }
        if (callback != null && !callback.isDestroy()) {
            callback.onLogoutFinish();
        }
    }
}
