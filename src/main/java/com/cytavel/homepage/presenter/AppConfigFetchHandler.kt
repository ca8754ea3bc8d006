/*
 * Routes the app-config response: on success its data goes to the presenter, and on failure only
 * the network-error view is changed.
 */
package com.cytavel.homepage.presenter

import com.cytavel.homepage.model.AppConfigModel
import com.cytavel.networking.http.core.HiResponse

/**
 * 处理首页配置接口返回。
 */
internal fun handleAppConfigResponse(
    presenter: HomePagePresenterImp,
    response: HiResponse<AppConfigModel>
) {
    if (response.isSuccess) {
        presenter.applyAppConfig(response.data)
    } else {
        presenter.view.setNetworkErrorVisible(false)
    }
}
