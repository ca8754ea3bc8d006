package com.cytavel.bundlelibrary.business.presenter.common;

/** Shows a plain message. */
public interface MessageView {

    void showMessage(String msg);
}
