package com.cytavel.middleware.tablibrary.helper

import com.airbnb.lottie.LottieListener
import com.cytavel.middleware.tablibrary.view.TabSafeLottieAnimationView

/** Plays the lottie animation at url in the view; onFailed runs when it cannot be loaded. */
fun loadLottie(view: TabSafeLottieAnimationView?, url: String?, onFailed: () -> Unit) {
    if (view == null || url.isNullOrEmpty()) {
        onFailed()
        return
    }
    view.setFailureListener(LottieListener { onFailed() })
    view.setAnimationFromUrl(url)
    view.playAnimation()
}
