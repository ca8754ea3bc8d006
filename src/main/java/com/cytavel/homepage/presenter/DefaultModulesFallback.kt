/*
 * Shows the loading state, then displays the presenter's default module list.
 */
package com.cytavel.homepage.presenter

/**
 * 展示默认模块列表。
 */
internal fun showDefaultModules(presenter: HomePagePresenterImp) {
    presenter.view.showLoading()
    presenter.view.showModules(presenter.defaultModulesOf())
}
