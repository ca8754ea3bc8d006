package com.cytavel.bundlelibrary.business.presenter.common;

/** Shows and hides a loading indicator. */
public interface LoadingView {

    void showLoading();

    void hideLoading();
}
