/*
 * Declares the contract between the Lego-module home page presenter and its view. The presenter
 * refreshes, loads and shows ModuleEntity lists and follows lifecycle callbacks, while the nested
 * View receives modules, weather, local city, search words and refresh results.
 */
package com.cytavel.homepage.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.homepage.card.BottomMessageCard
import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.homepage.search.api.model.DefaultSearchWords
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

interface LegoHomePagePresenter : BasePresenter {

    fun refresh()

    fun showModules(modules: List<ModuleEntity>)

    /**
     * Callers that omit the argument load with isTopArea false.
     */
    fun loadModules(isTopArea: Boolean = false)

    override fun onResume()

    override fun onPause()

    fun release()

    override fun onStart()

    fun onFragmentHide()

    interface View : IHomeView {

        fun clearModules()

        fun setBottomMessageBehavior(behavior: BottomMessageCard.BottomMessageCardBehavior?)

        fun updateWeather(weatherEntity: WeatherEntity, fromCache: Boolean)

        // show defaults to false when only the city is passed.
        fun updateLocalCity(value: LocalCityInfo?, show: Boolean = false)

        fun showSearchWords(value: List<DefaultSearchWords>)

        fun setSearchVisible(flag: Boolean)

        fun onRefreshComplete()

        fun onLoadError()

        fun setBottomMessageVisible(flag: Boolean)

        fun setLocalCityGuide(show: Boolean)

    }
}
