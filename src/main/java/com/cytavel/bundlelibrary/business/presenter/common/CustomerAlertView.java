package com.cytavel.bundlelibrary.business.presenter.common;

/** Shows an alert with a title and a message. */
public interface CustomerAlertView {

    void showAlert(String title, String msg);
}
