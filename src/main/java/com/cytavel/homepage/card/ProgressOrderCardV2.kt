/*
 * Shows one order-progress item once ProgressOrderDomain has supplied order data, and leaves
 * inflation, binding and loading to that domain object. A network refresh, the refreshData
 * callback and the countdown-finish callback all go through loadData, which stores the result in
 * orderData and calls show(). The refresh callback is bound in onCreate, and the domain is
 * released in onDestroy.
 */
package com.cytavel.homepage.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.widget.ProgressOrderSecondDown
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout

class ProgressOrderCardV2 : SimpleCard(), ProgressOrderDomain.RefreshOrderCallback,
    ProgressOrderSecondDown.SecondDownCallback {

    private var orderData: Any? = null
    private val domain = ProgressOrderDomain(secondDownCallback = this)

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = if (orderData == null) 0 else 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // inflateView may return null. In that case the fallback is a bare View with no domain, so
        // its magicBoxLayout stays null and populate receives a null layout.
        val sToken = domain.inflateView(parent?.context)
        return if (sToken != null) {
            VH(sToken, domain)
        } else {
            VH(View(parent?.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        domain.populate(context, (holder as? VH)?.magicBoxLayout, orderData)
    }

    override fun onCreate() {
        super.onCreate()
        domain.bindRefreshCallback(context, this)
    }

    override fun refreshData(refreshFrom: Int) {
        loadData(refreshFrom)
    }

    override fun onDestroy() {
        super.onDestroy()
        domain.destroy(context)
    }

    override fun onTimerFinish() {
        refreshData(2)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            loadData()
        }
    }

    private fun loadData(refreshFrom: Int = 0) {
        // refreshFrom picks an extra step. Values 1 and 2 (the timer path passes 2) also refresh
        // the popup, 3 also passes the data to setOrderData, and the default 0 only stores it.
        domain.loadData { orderData = it
            if (refreshFrom == 2 ||
                refreshFrom == 1
            ) {
                domain.refreshPopup()
            }
            if (refreshFrom == 3) {
                domain.setOrderData(it)
            }
            show()
        }
    }

    class VH(v: View, domain: ProgressOrderDomain? = null) :
        RecyclerView.ViewHolder(v) {
        var magicBoxLayout: MagicBoxLayout? = domain?.attachTemplate(v, 1)
    }
}
