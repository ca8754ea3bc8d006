package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.searchaddress.model.HitchOpenCityListRequest
import com.cytavel.hitch.business.searchaddress.model.HitchOpenCityService
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * Loads the open cities (hitch.common.openCityList) for the page's search type; each city shows by its
 * [CityInfo.displayInfo], its name when the gateway gives none.
 */
class SelectCityPresenterImpl(
    activity: Activity,
    private val view: SelectCityPresenter.View,
    private val searchType: Int,
    private val startCityCode: String?
) : AbstractPresenter(activity, null), SelectCityPresenter {

    override fun loadCityData() {
        coroutine.launch {
            val response = HitchNetClient.getService<HitchOpenCityService>()
                .getOpenCities(HitchOpenCityListRequest(searchType, startCityCode)).await(this@SelectCityPresenterImpl)
            val data = response.data.takeIf { response.isSuccess } ?: return@launch
            val cities = ArrayList(data.cityList.orEmpty().onEach { it.fillDisplay() })
            view.showCityList(cities)
            view.showHotCityList(data.hotCityList.orEmpty().onEach { it.fillDisplay() })
        }
    }

    private fun CityInfo.fillDisplay() {
        if (displayInfo.isNullOrEmpty()) displayInfo = cityName
    }

    override fun search(keyword: String, cityList: List<CityInfo>) {
        val word = keyword.trim()
        view.showSearchResult(ArrayList(cityList.filter {
            word.isNotEmpty() && (it.cityName?.contains(word, true) == true || it.cityFullName?.contains(word, true) == true)
        }))
    }
}
