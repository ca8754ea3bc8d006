package com.cytavel.networking.http.core.callback;

/**
 * A page or presenter that a gateway call reports its failures to ({@code await(callback)}, {@code ApiObserver(callback)}),
 * e.g. to end its loading state and show the message. Successful answers go to the caller alone.
 */
public interface ApiCallback {

    /** The gateway answered with a failure code, or the call did not get through. */
    default void onApiFailed(int code, String msg) {
    }

    /** The call needs a signed-in user and the token is missing or no longer valid. */
    default void notLoginOrTokenInvalid() {
    }
}
