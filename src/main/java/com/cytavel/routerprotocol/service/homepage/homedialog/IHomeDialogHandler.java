package com.cytavel.routerprotocol.service.homepage.homedialog;

import android.content.Context;

/**
 * Shows one kind of home pop-up. It gets the pop-up's data and reports what became of it through
 * the callback: shown, then closed in one of several ways, or skipped / failed without showing.
 */
public interface IHomeDialogHandler {
    void intercept(Context context, Object data, IHomeDialogCallback callback);
}
