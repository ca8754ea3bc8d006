/*
 * Declares the home page presenter contract and its nested View contract. The presenter covers
 * refreshing, loading modules, resume, shown and hidden lifecycle calls, and the start and end of
 * pull-to-refresh. The View adds module views, renders modules, remind, weather, city and title
 * data, and switches between loading, empty, error and content states.
 */
package com.cytavel.homepage.presenter

import com.cytavel.adapter.compose.BaseView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.homepage.model.ModuleEntity
import com.cytavel.homepage.model.RemindEntity
import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/**
 * 首页Presenter
 */
interface HomePagePresenter : BasePresenter {

    fun refreshHome()

    /**
     * Overrides in Kotlin cannot redeclare this default, so callers that leave out the flag always
     * get false, a non-silent request.
     */
    fun loadModules(isSilentRequest: Boolean = false)

    fun onHomeResume()
    fun onHomeShown()
    fun onHomeHidden()

    fun onRefreshStart()
    fun onRefreshEnd()

    /**
     * View接口
     */
    interface View : IHomeView {
        // 通用View方法
        fun hideRefresh()
        fun addModuleView(v: BaseView)
        // Inserts at a given position, unlike addModuleView, which takes no index.
        fun addModuleViewAt(v: BaseView, index: Int)
        // 控件展示方法
        fun showModule(moduleEntity: ModuleEntity)
        fun showRemind(remindEntity: RemindEntity?)
        fun showWeather(weatherEntity: WeatherEntity, isFirst: Boolean)
        fun updateLocalCity(cityInfo: LocalCityInfo?, enableNewDot: Boolean = false)
        fun showTitle(titleUrl: String)
        fun showModules(modules: List<ModuleEntity>?)
        fun setRefreshing(refreshing: Boolean)
        // entity defaults to null, so a call can switch marketing on or off without passing a
        // module.
        fun onMarketingLoad(enable: Boolean, entity: ModuleEntity? = null)

        // 状态控制方法
        override fun showLoading()
        fun showError()
        fun setLoadingVisible(visible: Boolean)

        fun showEmptyView()

        fun setEmptyVisible(visible: Boolean)
        fun showNetworkError()
        fun setNetworkErrorVisible(visible: Boolean)
        fun showContent()

        // 数据加载完成回调
        fun onDataLoaded()
    }
}
