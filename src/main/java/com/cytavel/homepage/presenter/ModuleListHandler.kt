/*
 * Handles a module list response. Success updates the modules, the view, the state view and the
 * cache, failure is handed to the presenter, and tracing runs in both cases.
 */
package com.cytavel.homepage.presenter

import com.cytavel.homepage.model.ModuleListEntity
import com.cytavel.networking.http.core.HiResponse

/**
 * 响应首页模块列表返回，统一刷新 UI 与缓存。
 */
internal fun handleModuleListLoaded(
    presenter: HomePagePresenterImp,
    response: HiResponse<ModuleListEntity>,
    refresh: Boolean
) {
    if (response.isSuccess) {
        val data = response.data
        presenter.composeModulesSafely(data.moduleList, refresh, false)
        presenter.view.showModules(data.moduleList)
        presenter.stateView.showContent()
        presenter.view.showEmptyView()
        // The cache is written only on success, so a failed response never overwrites the saved
        // modules.
        presenter.cachePresenter.saveModulesCache(response.data.moduleList)
    } else {
        presenter.handleModuleResponse(response)
    }
    // Runs after either branch, so both successful and failed loads are traced.
    presenter.traceModuleLoad(response)
}
