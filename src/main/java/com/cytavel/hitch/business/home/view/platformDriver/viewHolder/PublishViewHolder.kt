/*
 * Drives the header row where the driver picks the start of a trip to publish. The row waits for a
 * location, then shows it. On bind with no positionInfo, it starts the start-point ripple
 * animation, shows a loading text and asks CallBack.loadData for a location. positionData, called
 * through PlatformDiscoveryListAdapter.PublishDataCallBack, stores the address and the open
 * status, fills the views and stops the animation. Later binds then redraw from those stored
 * fields. searchData replaces the stored address and its text but leaves the open status as it
 * was.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.home.view.platformDriver.PlatformDiscoveryListAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.widget.HitchRipplePointView
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.throttleClick
import com.jingyao.freight.R

/**
 * 发布行程列表
 */

class PublishViewHolder(view: View) : BaseViewHolder(view),
    PlatformDiscoveryListAdapter.PublishDataCallBack {

    /**
     * Replaced with a new CoroutineSupport on every bind.
     */
    var coroutine: CoroutineSupport? = null

    /**
     * Starts true and is changed only by positionData with a non-null address. It then sets the
     * tips view's visibility on later binds.
     */
    private var isOpenStatus: Boolean = true

    var positionInfo: HitchRouteAddress? = null

    private var mTabType = "1"

    var callBack: CallBack? = null

    interface CallBack {
        fun loadData()
    }

    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {
        // The CoroutineSupport is created before any branch, so it is rebuilt even when
        // positionInfo already exists.
        coroutine = CoroutineSupport()
        if (positionInfo != null) {
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.apply {
                text = positionInfo?.shortAddress ?: ""
            }
            itemView.findViewById<TextView>(R.id.tvNotOpenTips)?.apply {
                setVisible(isOpenStatus)
            }
            itemView.findViewById<HitchRipplePointView>(R.id.startPoint)?.stopAnim()
        } else {
            // No location yet: the start views are accessed without null checks. The load request
            // goes out on every bind until positionInfo is set.
            itemView.findViewById<HitchRipplePointView>(R.id.startPoint).startAnim()
            itemView.findViewById<TextView>(R.id.tvStartAddress).text = itemView.context.getString(R.string.hitch_start_location_loading)
            itemView.findViewById<TextView>(R.id.tvNotOpenTips).apply {
                setVisible(false)
            }
            callBack?.loadData()
        }

        itemView.findViewById<RelativeLayout>(R.id.rlStart).setOnClickListener {
            throttleClick(1000L) { }
        }

        itemView.findViewById<RelativeLayout>(R.id.rlEnd).setOnClickListener {
            throttleClick(1000L) { }
        }
    }

    /**
     * When address is null, positionInfo is cleared but no view is touched. The next bind
     * therefore shows the loading state again and calls loadData again.
     */
    override fun positionData(data: String, status: Boolean, address: HitchRouteAddress?) {
        positionInfo = address
        address?.apply {
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.text = data
            itemView.findViewById<TextView>(R.id.tvNotOpenTips)?.apply {
                setVisible(status)
            }
            itemView.findViewById<HitchRipplePointView>(R.id.startPoint)?.stopAnim()
            this@PublishViewHolder.isOpenStatus = status
        }
    }

    /**
     * Clears the text if routeAddress is null, and the next bind then falls back to the loading
     * branch.
     */
    override fun searchData(routeAddress: HitchRouteAddress?) {
        itemView.findViewById<TextView>(R.id.tvStartAddress)?.text = routeAddress?.shortAddress ?: ""
        positionInfo = routeAddress
    }

    fun setTabType(tabType: String) {
        mTabType = tabType
    }
}
