package com.cytavel.bundlelibrary.business.presenter.inter;

import android.content.Intent;

/**
 * A presenter that follows the lifecycle of the page it serves; the page forwards each step.
 */
public interface BasePresenter {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onLowMemory() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
