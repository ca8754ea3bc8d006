package com.cytavel.travel.business.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.fragments.business.IBusinessFragment
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.travel.business.main.childbusiness.MainPageBusinessManager
import com.cytavel.travel.business.main.model.TravelService
import com.cytavel.travel.business.main.model.api.ReportUserCityRequest
import com.cytavel.travel.business.main.model.api.TabRequest
import com.cytavel.travel.business.main.model.entity.TabsInfo
import com.cytavel.travel.business.main.tab.TabManager
import com.cytavel.travel.config.TravelCacheConfig
import com.cytavel.travel.netapi.TravelNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The travel page: its tabs come from the server (client.init.getTabs, kept in the last-tab cache so the page shows at
 * once the next time), each tab shows the fragment of the child business registered for its type, and the user's city
 * is reported when it changed.
 */
class TravelMainPresenterImpl(context: Context, private val view: TravelMainPresenter.View) :
    AbstractPresenter(context, view), TravelMainPresenter {

    private val tabManager = TabManager(context)

    private var currentTab = TravelMainPresenter.NO_TAB

    private var visible = false

    override fun onCreate() {
        super.onCreate()
        val cached = tabManager.loadTabs()
        if (!cached.isNullOrEmpty()) {
            view.setTabs(cached)
            selectTab(tabManager.defaultTab.takeIf { type -> cached.any { it.type == type } } ?: cached[0].type)
        }
        refreshTabs()
    }

    override fun selectTab(tabIndex: Int) {
        currentTab = tabIndex
        view.showTab(tabIndex)
        MainPageBusinessManager.getChildBusiness(tabIndex)?.fragmentClass()?.let {
            if (view.findFragment(tabIndex, it) == null) {
                view.addTab(tabIndex, true, "", it)
            }
        }
        SPHandle.getInstance(context, TravelCacheConfig.SP_TAB_CONFIG).putInt(TravelCacheConfig.LAST_TAB_TYPE, tabIndex)
    }

    override fun addFragment(businessFragment: IBusinessFragment?) {
        // The business fragments register themselves through the child-business service; nothing to keep here.
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) view.showLoading() else view.hideLoading()
    }

    override fun setVisible(isFirstTimeVisible: Boolean) {
        visible = true
        if (!isFirstTimeVisible && tabManager.isCityChanged) {
            refreshTabs()
        }
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onRefresh() {
        refreshTabs()
    }

    override fun refreshTabs() {
        val request = TabRequest().apply { initData(context) }
        val cityCode = tabManager.cityCode
        val adCode = tabManager.adCode
        val cityChanged = tabManager.isCityChanged
        TravelNetClient.getService(TravelService::class.java).getTabs(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose<HiResponse<TabsInfo>>())
            .subscribe(object : ApiObserver<TabsInfo>(this) {
                override fun onApiSuccess(data: TabsInfo?) {
                    val tabs = data?.tabs
                    if (tabs.isNullOrEmpty()) {
                        return
                    }
                    tabManager.saveTabs(JsonUtils.toJson(tabs), data.defaultTab, cityCode, adCode)
                    val items = tabManager.loadTabs()
                    if (items.isNullOrEmpty()) {
                        return
                    }
                    view.setTabs(items)
                    val default = data.defaultTab.takeIf { type -> items.any { it.type == type } }
                    selectTab(if (currentTab != TravelMainPresenter.NO_TAB && items.any { it.type == currentTab }) currentTab
                              else default ?: items[0].type)
                    view.onTabsReady()
                    if (cityChanged) {
                        reportUserCity()
                    }
                }
            })
    }

    private fun reportUserCity() {
        if (!isLogin()) return
        TravelNetClient.getService(TravelService::class.java).setUserCity(ReportUserCityRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose<HiResponse<Boolean>>())
            .subscribe(ApiObserver<Boolean>())
    }
}
