package com.cytavel.bundlelibrary.web;

/**
 * Hears the leave-page dialog of a web page opened with an exit text: shown, confirmed (the page
 * closes) or cancelled (the user stays).
 */
public interface WebPageCallback {

    void onInterceptorDialogShow();

    void onInterceptorDialogConfirmClick();

    void onInterceptorDialogCancelClick();
}
