package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.bundlelibrary.util.LoginUtilsKt;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.subjects.CompletableSubject;

/**
 * Base of the page presenters: holds the page's context and error view, a coroutine scope and an
 * Rx scope that both end with the page (onDestroy), and turns failed gateway calls into an error
 * message on the view.
 */
public abstract class AbstractPresenter implements BasePresenter, ApiCallback {

    protected Context context;
    protected ErrorMessageView errorMessageView;
    /** Jobs of this presenter; cancelled in onDestroy. */
    protected final CoroutineSupport coroutine = new CoroutineSupport();
    /** The page, when it has a lifecycle. */
    protected LifecycleOwner lifecycleOwner;

    private final CompletableSubject destroyScope = CompletableSubject.create();
    private boolean destroyed;

    public AbstractPresenter() {
    }

    public AbstractPresenter(Context context, ErrorMessageView view) {
        this.context = context;
        this.errorMessageView = view;
        if (context instanceof LifecycleOwner) {
            this.lifecycleOwner = (LifecycleOwner) context;
        } else if (view instanceof LifecycleOwner) {
            this.lifecycleOwner = (LifecycleOwner) view;
        }
    }

    public Context getContext() {
        return context;
    }

    /** True once the page is gone (onDestroy ran or the lifecycle is destroyed). */
    public boolean isDestroy() {
        if (destroyed) {
            return true;
        }
        return lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    public boolean isLogin() {
        return LoginUtilsKt.isLogin();
    }

    protected String getString(int resId) {
        return context == null ? "" : context.getString(resId);
    }

    protected String getString(int resId, Object... args) {
        return context == null ? "" : context.getString(resId, args);
    }

    /** Disposes an Rx chain when this presenter is destroyed: {@code .as(autoDispose())}. */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(() -> destroyScope);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        coroutine.destroy();
        destroyScope.onComplete();
    }

    /** A gateway call failed: the view shows the message. */
    public void onFailed(int code, String msg) {
        if (errorMessageView != null && !isDestroy() && msg != null && !msg.isEmpty()) {
            errorMessageView.showError(msg);
        }
    }

    /** A gateway call needs a signed-in user and there is none. */
    public void notLoginOrTokenInvalidError() {
    }

    @Override
    public void onApiFailed(int code, String msg) {
        onFailed(code, msg);
    }

    @Override
    public void notLoginOrTokenInvalid() {
        notLoginOrTokenInvalidError();
    }
}
