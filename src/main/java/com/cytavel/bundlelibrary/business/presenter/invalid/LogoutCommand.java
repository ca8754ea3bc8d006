package com.cytavel.bundlelibrary.business.presenter.invalid;

/**
 * Signs the user out of this app.
 */
public interface LogoutCommand {

    interface Callback {

        /** The stored sign-in is gone. */
        void onLogoutFinish();

        default void onFailed(int code, String msg) {
        }

        /** True when the caller is gone and should not be told. */
        default boolean isDestroy() {
            return false;
        }
    }

    void execute();
}
