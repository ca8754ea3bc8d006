package com.cytavel.bundlelibrary.business.presenter.common;

/** Shows a loading indicator with a message. */
public interface LoadingMessageView {

    void showLoading(String msg);
}
