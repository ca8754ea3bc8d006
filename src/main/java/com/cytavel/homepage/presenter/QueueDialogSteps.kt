/*
 * Each step begins only after the previous suspend call returns.
 */
package com.cytavel.homepage.presenter

/** 队列模式：按顺序执行首页广告弹窗、刷新首页、用户协议弹窗三个步骤 */
internal suspend fun HomePagePresenterImp.runQueueDialogSteps() {
    showHomePageAdvertDialog()
    refreshHome()
    showUserProtocolDialog()
}
