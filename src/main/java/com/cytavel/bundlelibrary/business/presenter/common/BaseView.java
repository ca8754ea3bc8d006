package com.cytavel.bundlelibrary.business.presenter.common;

/** A page a presenter drives: it can be closed and tells whether it is closing. */
public interface BaseView {

    boolean isFinishing();

    void finish();
}
