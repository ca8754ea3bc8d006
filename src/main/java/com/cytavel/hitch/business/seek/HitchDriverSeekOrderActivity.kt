package com.cytavel.hitch.business.seek

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.CommercialArea
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.seek.vm.HitchDriverSeekOrderVM
import com.cytavel.vehicle.aac.Resource
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The driver's search for passenger orders (router "/hitch/driver/seek"): around the driver's
 * position, towards a business area or a city when one was tapped on the driver home, in the
 * in-city (city tab 2) or the cross-city (3) list. A tapped order opens its detail.
 */
class HitchDriverSeekOrderActivity : BaseActivity() {

    companion object {
        private const val KEY_CITY_TAB_TYPE = "key_city_tab_type"
        private const val KEY_FILTER_TYPE = "key_filter_type"
        private const val KEY_COMMERCIAL_AREA = "key_commercial_area"
        private const val KEY_CITY_WIDE = "key_city_wide_passengers"
        /** Where the order detail was opened from. */
        private const val SOURCE_SEEK = 3

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            cityTabType: Int,
            filterType: Int,
            commercialArea: CommercialArea? = null,
            cityWidePassengers: CityWidePassengers? = null
        ) {
            val intent = Intent(context, HitchDriverSeekOrderActivity::class.java)
                .putExtra(KEY_CITY_TAB_TYPE, cityTabType)
                .putExtra(KEY_FILTER_TYPE, filterType)
                .putExtra(KEY_COMMERCIAL_AREA, commercialArea)
                .putExtra(KEY_CITY_WIDE, cityWidePassengers)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val vm by lazy { ViewModelProvider(this).get(HitchDriverSeekOrderVM::class.java) }

    private val orderAdapter = object : BaseQuickAdapter<DriverMatchOrderInfo, BaseViewHolder>(R.layout.hitch_item_driver_seek_order) {
        override fun convert(helper: BaseViewHolder, item: DriverMatchOrderInfo) {
            helper.setText(R.id.tvSeekItemTime, item.startTime)
            helper.setText(R.id.tvSeekItemStart, item.startAddr?.shortAddr.orEmpty())
            helper.setText(R.id.tvSeekItemEnd, item.endAddr?.shortAddr.orEmpty())
        }
    }

    override fun getContentView(): Int = R.layout.hitch_activity_driver_seek_order

    override fun init() {
        super.init()
        findViewById<View>(R.id.tvSeekBack).setOnClickListener { finish() }
        vm.requestType = intent.getIntExtra(KEY_CITY_TAB_TYPE, vm.requestType)
        vm.filterType = intent.getIntExtra(KEY_FILTER_TYPE, vm.filterType)
        destinationOf(intent)?.let { vm.endAddressLive.value = it }

        findViewById<RecyclerView>(R.id.rvSeekOrders).apply {
            layoutManager = LinearLayoutManager(this@HitchDriverSeekOrderActivity)
            adapter = orderAdapter
        }
        orderAdapter.setOnItemClickListener { _, _, position ->
            val info = orderAdapter.getItem(position) ?: return@setOnItemClickListener
            vm.markOrderHasSee(info)
            val driver = vm.matchDriverInfo
            HitchOrderDetailDriverActivity.start(this, MatchDriverInfo(
                driverGuid = driver?.driverGuid.orEmpty(),
                driverStartPos = driver?.driverStartPos,
                driverEndPos = driver?.driverEndPos,
                matchOrder = info,
                requestType = vm.requestType
            ), SOURCE_SEEK)
        }

        DriverSeekOrderFilterCard(this, vm, findViewById(R.id.tvSeekStart), findViewById(R.id.tvSeekEnd))
        showAddress(R.id.tvSeekStart, R.string.hitch_seek_order_from, null)
        showAddress(R.id.tvSeekEnd, R.string.hitch_seek_order_to, null)
        vm.startAddressLive.observe(this, Observer { showAddress(R.id.tvSeekStart, R.string.hitch_seek_order_from, it) })
        vm.endAddressLive.observe(this, Observer { showAddress(R.id.tvSeekEnd, R.string.hitch_seek_order_to, it) })
        vm.loadingLive.observe(this, Observer { findViewById<ProgressBar>(R.id.pbSeekLoading).visibility = if (it == true) View.VISIBLE else View.GONE })
        vm.matchDataLive.observe(this, Observer { (resource, isLoadMore) -> showOrders(resource, isLoadMore) })

        lifecycleScope.launch {
            vm.locateStartAddress()
            vm.loadMatchData()
        }
    }

    /** The route from the chosen addresses could not be planned: the list is cleared and says so. */
    fun openFailReason() {
        orderAdapter.setNewData(mutableListOf())
        showEmpty(getString(R.string.hitch_seek_order_route_fail))
    }

    private fun destinationOf(intent: Intent): HitchRouteAddress? {
        (intent.getSerializableExtra(KEY_CITY_WIDE) as? CityWidePassengers)?.let {
            return HitchRouteAddress(cityCode = it.cityCode.orEmpty(), cityName = it.cityName.orEmpty(), shortAddress = it.cityName.orEmpty())
        }
        (intent.getSerializableExtra(KEY_COMMERCIAL_AREA) as? CommercialArea)?.let {
            return HitchRouteAddress(adCode = it.adCode.orEmpty(), shortAddress = it.poiName ?: it.adName.orEmpty())
        }
        return null
    }

    /** Both rows stay shown (an empty end is still tapped to choose one). */
    private fun showAddress(viewId: Int, format: Int, address: HitchRouteAddress?) {
        findViewById<TextView>(viewId).apply {
            text = getString(format, address?.shortAddress.orEmpty())
        }
    }

    private fun showOrders(resource: Resource<*>, isLoadMore: Boolean) {
        vm.loadingLive.value = false
        val list = (resource.data as? com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList)?.list.orEmpty()
        if (resource !is Resource.Success) {
            if (!isLoadMore) showEmpty(resource.message ?: getString(R.string.hitch_network_error))
            return
        }
        if (isLoadMore) orderAdapter.addData(list) else orderAdapter.setNewData(list.toMutableList())
        if (orderAdapter.data.isEmpty()) showEmpty(getString(R.string.hitch_seek_order_empty)) else showEmpty(null)
    }

    private fun showEmpty(text: String?) {
        findViewById<TextView>(R.id.tvSeekEmpty).apply {
            visibility = if (text == null) View.GONE else View.VISIBLE
            this.text = text.orEmpty()
        }
    }
}
