/*
 * Suspends for 500 ms, then refreshes location through the presenter; it can only be called from a
 * coroutine.
 */
package com.cytavel.homepage.presenter

import kotlinx.coroutines.delay

/**
 * 定位授权后延迟执行刷新。
 */
internal suspend fun refreshLocationAfterDelay(presenter: HomePagePresenterImp) {
    delay(500L)
    presenter.refreshLocation()
}
