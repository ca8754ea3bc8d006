/*
 * Shows the weather when the response succeeds with non-null data; otherwise it sets loading
 * visibility. Both branches pass the local city manager's enabled flag.
 */
package com.cytavel.homepage.presenter

import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.networking.http.core.HiResponse

/**
 * 将天气接口结果下发到页面层。
 */
internal fun handleWeatherResponse(
    presenter: HomePagePresenterImp,
    response: HiResponse<WeatherEntity>
) {
    val data = response.data
    // A successful response whose data is null takes the else branch.
    if (response.isSuccess && data != null) {
        presenter.view.showWeather(data, presenter.localCityManager.enabled)
    } else {
        presenter.view.setLoadingVisible(presenter.localCityManager.enabled)
    }
}
