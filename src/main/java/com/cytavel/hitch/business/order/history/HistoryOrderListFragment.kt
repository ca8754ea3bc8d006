package com.cytavel.hitch.business.order.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.history.view.HistoryLoadMoreView
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The passenger's past carpool trips (done or cancelled), newest first, a page at a time; a trip
 * opens its order detail. Shown in the orders tab of the platform.
 */
class HistoryOrderListFragment : BaseFragment() {

    private val adapter = object : BaseQuickAdapter<PassengerHistoryOrderListInfo, BaseViewHolder>(R.layout.hitch_item_history_order) {
        override fun convert(helper: BaseViewHolder, item: PassengerHistoryOrderListInfo) {
            helper.setText(R.id.tvHistoryTime, item.startPlanStartTime.takeIf { it > 0 }?.let { DateTime(it).toString("MM-dd HH:mm") } ?: item.planStartTime.orEmpty())
            helper.setText(R.id.tvHistoryStatus, getString(if (item.status == -1) R.string.hitch_history_cancelled else R.string.hitch_history_done))
            helper.setText(R.id.tvHistoryStart, item.startPosition?.shortAddr.orEmpty())
            helper.setText(R.id.tvHistoryEnd, item.endPosition?.shortAddr.orEmpty())
            helper.setText(R.id.tvHistoryPrice, getString(R.string.hitch_price_yuan, item.passengerFarePrice / 100.0))
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_fragment_history_order_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvHistoryOrder)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setLoadMoreView(HistoryLoadMoreView())
        adapter.setOnLoadMoreListener({ load(adapter.data.size) }, list)
        adapter.setOnItemClickListener { _, _, position ->
            val info = adapter.getItem(position) ?: return@setOnItemClickListener
            context?.let { HitchOrderDetailPassengerActivityHelper.openOrderDetail(it, info.orderGuid, info.status) }
        }
        load(0)
    }

    private fun load(offset: Int) {
        lifecycleScope.launch {
            val response = HitchPassengerRepo.getPassengerHistoryOrderList(offset)
            val page = response.data?.takeIf { response.isSuccess }
            if (page == null) {
                if (offset == 0) showEmpty(true) else adapter.loadMoreFail()
                return@launch
            }
            if (offset == 0) adapter.setNewData(page.list) else adapter.addData(page.list)
            if (page.hasMore) adapter.loadMoreComplete() else adapter.loadMoreEnd()
            showEmpty(adapter.data.isEmpty())
        }
    }

    private fun showEmpty(empty: Boolean) {
        view?.findViewById<TextView>(R.id.tvHistoryEmpty)?.visibility = if (empty) View.VISIBLE else View.GONE
    }
}
