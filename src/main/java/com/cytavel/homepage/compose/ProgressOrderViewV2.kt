/*
 * Shows the in-progress order card by handing inflation, loading, rendering and lifecycle to
 * ProgressOrderDomain. onCreate registers this view as the domain's refresh callback and onDestroy
 * releases it, so these calls must stay paired. onViewCreate inflates the view and keeps the
 * template container that later loads render into. A null result hides the card; otherwise the
 * data is rendered and shown, and the popup is refreshed only when refreshFrom is 1 or 2.
 */
package com.cytavel.homepage.compose

import android.view.View
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.homepage.card.ProgressOrderDomain
import com.cytavel.homepage.widget.ProgressOrderSecondDown
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 *@描述 进行中订单
 */
class ProgressOrderViewV2 : BaseSimpleView(), ProgressOrderDomain.RefreshOrderCallback,
    ProgressOrderSecondDown.SecondDownCallback {

    //子view
    var view: View? = null
    //DSL容器
    private var dslContainerView: MagicBoxLayout? = null
    //订单Domain
    private val domain = ProgressOrderDomain(secondDownCallback = this)

    override fun onCreate() {
        super.onCreate()
        domain.bindRefreshCallback(context, this)
    }

    override fun onDataRefresh() {
        super.onDataRefresh()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        domain.destroy(context)
    }

    /**
     * The default 0, used by onDataRefresh, renders without refreshing the popup; onTimerFinish
     * passes 2, which does.
     */
    private fun loadData(refreshFrom: Int = 0) {
        domain.loadData {
            if (it == null) {
                simpleAdapter.setShowView(false)
                return@loadData
            }
            domain.populate(context, dslContainerView, it)
            simpleAdapter.setShowView(true)
            //刷新浮窗数据
            if (refreshFrom == 2 || refreshFrom == 1) {
                domain.refreshPopup()
            }
        }
    }

    override fun onViewCreate(): View {
        // An empty View stands in when inflation returns null, so the adapter always receives a
        // non-null view.
        val orderView = domain.inflateView(context) ?: View(context)
        view = orderView
        dslContainerView = domain.attachTemplate(orderView, 1)
        return orderView
    }

    /**
     * The RefreshOrderCallback entry point; the refreshFrom passed in decides whether the popup is
     * refreshed.
     */
    override fun refreshData(refreshFrom: Int) = loadData(refreshFrom)

    override fun onTimerFinish() {
        //秒级定时器刷新数据
        refreshData(2)
    }

}
