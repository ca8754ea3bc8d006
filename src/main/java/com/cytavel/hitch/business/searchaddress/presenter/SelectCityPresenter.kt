package com.cytavel.hitch.business.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.CityInfo

/** The list of the cities a search may pick from, and the search among them. */
interface SelectCityPresenter : BasePresenter {

    /** Loads the open cities and the hot ones. */
    fun loadCityData()

    /** Finds the cities of [cityList] whose name holds [keyword]. */
    fun search(keyword: String, cityList: List<CityInfo>)

    interface View {
        fun showCityList(cityInfos: ArrayList<CityInfo>)

        fun showHotCityList(cityInfos: List<CityInfo>)

        fun showSearchResult(cityInfos: ArrayList<CityInfo>)
    }
}
