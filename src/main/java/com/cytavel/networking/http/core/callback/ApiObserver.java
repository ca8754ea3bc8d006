package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes a gateway call that returns {@code Observable<HiResponse<T>>}: a success answer goes to
 * {@link #onApiSuccess}, an answer with the token-invalid code to {@link #notLoginOrTokenInvalid}, any other failure
 * (and a call that did not get through) to {@link #onApiFailed}. Failures are passed on to the callback, if one was
 * given.
 */
public class ApiObserver<T> implements Observer<HiResponse<T>> {

    private final ApiCallback callback;
    private Disposable disposable;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(HiResponse<T> response) {
        if (response == null) {
            onApiFailed(HiResponse.CODE_PARSE_ERROR, null);
        } else if (response.isSuccess()) {
            onApiSuccess(response.getData());
        } else if (response.isTokenInvalid()) {
            notLoginOrTokenInvalid();
        } else {
            onApiFailed(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            onApiFailed(HiResponse.CODE_NETWORK_ERROR, null);
        } else {
            onApiFailed(HiResponse.CODE_PARSE_ERROR, e == null ? null : e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public void onApiSuccess(T data) {
    }

    public void onApiFailed(int code, String msg) {
        if (callback != null) {
            callback.onApiFailed(code, msg);
        }
    }

    public void notLoginOrTokenInvalid() {
        if (callback != null) {
            callback.notLoginOrTokenInvalid();
        }
    }

    /** Stops observing (e.g. when the page is gone). */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
