package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.router.HelloRouter;

/**
 * A presenter whose page needs a signed-in user: when a call finds no valid sign-in, the login
 * page is opened.
 */
public abstract class AbstractMustLoginPresenter extends AbstractPresenter {

    public static final String LOGIN_PATH = "/user/login";

    public AbstractMustLoginPresenter() {
    }

    public AbstractMustLoginPresenter(Context context, ErrorMessageView view) {
        super(context, view);
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        super.notLoginOrTokenInvalidError();
        if (context != null && !isDestroy()) {
            try {
                HelloRouter.navigate(context, LOGIN_PATH);
            } catch (RuntimeException ignored) {
                // no router registered (e.g. outside the app)
            }
        }
    }
}
