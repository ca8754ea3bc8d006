package com.cytavel.bundlelibrary.business.presenter.inter;

import android.content.Intent;

/**
 * A presenter that follows the lifecycle of the page it serves; the page forwards each step.
 * AbstractPresenter implements every step; a presenter without it implements them itself.
 */
public interface BasePresenter {

    void onCreate();

    default void onStart() {
    }

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
