/*
 * Suspends for 500 ms, signals the start of a refresh, then fetches the app config again, in that
 * order.
 */
package com.cytavel.homepage.presenter

import kotlinx.coroutines.delay

/**
 * 电话状态授权后延迟执行刷新并重新加载首页配置。
 */
internal suspend fun refreshAfterPhoneStateDelay(presenter: HomePagePresenterImp) {
    delay(500L)
    presenter.onRefreshStart()
    presenter.fetchAppConfig()
}
