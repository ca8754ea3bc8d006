package com.cytavel.hitch.business.home.view.platformDriver

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.AddCommonListViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.BaseViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.ExpressViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.PublishViewHolder
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.jingyao.freight.R

/**
 * The rows of the platform home's driver list: the publish card on top, then the passengers' orders near the
 * driver, then (for a driver without common routes) the card that adds the commute.
 */
class PlatformDiscoveryListAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /** Tells the publish card where the driver is (or what they picked). */
    interface PublishDataCallBack {
        /** The located start: its text, whether the service runs there, the address (null while unknown). */
        fun positionData(data: String, status: Boolean, address: HitchRouteAddress?)

        /** The start the driver picked in the search. */
        fun searchData(routeAddress: HitchRouteAddress?)
    }

    private val items = mutableListOf<HitchMatchDriverEntity>()
    private var publishHolder: PublishViewHolder? = null
    private var pendingPosition: Triple<String, Boolean, HitchRouteAddress?>? = null
    private var pendingSearch: HitchRouteAddress? = null
    private var searchPicked = false

    var coroutine: CoroutineSupport? = null
    var publishCallBack: PublishViewHolder.CallBack? = null
    var orderCallBack: ExpressViewHolder.CallBack? = null
    var addRouteCallBack: AddCommonListViewHolder.SaveSuccessCallBack? = null

    fun setData(list: List<HitchMatchDriverEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(): List<HitchMatchDriverEntity> = items

    /** Where the driver is: shown by the publish card now or when it is bound. */
    fun setPositionData(data: String, status: Boolean, address: HitchRouteAddress?) {
        pendingPosition = Triple(data, status, address)
        searchPicked = false
        publishHolder?.positionData(data, status, address)
    }

    fun setSearchData(address: HitchRouteAddress?) {
        pendingSearch = address
        searchPicked = true
        publishHolder?.searchData(address)
    }

    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_PUBLISH -> PublishViewHolder(inflater.inflate(R.layout.hitch_item_platform_discovery_publish, parent, false)).also {
                it.callBack = publishCallBack
                publishHolder = it
            }
            TYPE_ADD_ROUTE -> AddCommonListViewHolder(inflater.inflate(R.layout.hitch_item_platform_discovery_add_route, parent, false)).also {
                it.saveSuccessCallBack = addRouteCallBack
            }
            else -> ExpressViewHolder(inflater.inflate(R.layout.hitch_item_platform_discovery_order, parent, false)).also {
                it.callBack = orderCallBack
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is PublishViewHolder) {
            holder.coroutine = coroutine
            pendingPosition?.let { (data, status, address) -> holder.positionData(data, status, address) }
            if (searchPicked) holder.searchData(pendingSearch)
        }
        holder.onBindViewHolder(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    companion object {
        /** An order row (the same type as the match list's order rows). */
        const val TYPE_ORDER = 1
        const val TYPE_PUBLISH = 100
        const val TYPE_ADD_ROUTE = 101

        fun publishRow() = HitchMatchDriverEntity(TYPE_PUBLISH)

        fun addRouteRow() = HitchMatchDriverEntity(TYPE_ADD_ROUTE)

        fun orderRow(order: DriverMatchOrderInfo) = HitchMatchDriverEntity(TYPE_ORDER, order)
    }
}
