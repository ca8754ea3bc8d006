package com.cytavel.bundlelibrary.business.presenter.common;

/** Shows an error message. */
public interface ErrorMessageView {

    void showError(String error);
}
