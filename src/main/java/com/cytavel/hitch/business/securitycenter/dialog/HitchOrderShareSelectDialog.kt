package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.share.shareRoute
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Picks which trip in progress to share, then shares it. */
class HitchOrderShareSelectDialog : HitchBaseDialog() {

    private var orderItemList: List<PassengerProcessingInfo>? = null
    private var driverItemList: List<DriverProcessingInfo>? = null
    private var currentRoleType = 1

    companion object {
        fun newInstance(
            orderItemList: ArrayList<PassengerProcessingInfo>? = null,
            driverItemList: ArrayList<DriverProcessingInfo>? = null,
            currentRoleType: Int = 1
        ) = HitchOrderShareSelectDialog().also {
            it.orderItemList = orderItemList
            it.driverItemList = driverItemList
            it.currentRoleType = currentRoleType
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_order_select

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.hitch_share_select_order)
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        val rows: List<Pair<String, String>> = orderItemList?.map {
            "${HitchDateUtils.formatDate(it.planStartTime)} ${it.startPosition?.shortAddr.orEmpty()} - ${it.endPosition?.shortAddr.orEmpty()}" to it.orderGuid.orEmpty()
        } ?: driverItemList?.map {
            "${HitchDateUtils.formatDate(it.planStartTime)} ${it.name.orEmpty()}" to it.passengerJourneyGuid.orEmpty()
        } ?: emptyList()
        val adapter = object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.hitch_item_order_select, rows) {
            override fun convert(helper: BaseViewHolder?, item: Pair<String, String>?) {
                helper?.setText(R.id.tvOrder, item?.first)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> share(rows[position].second) }
        view.findViewById<RecyclerView>(R.id.rvOrders).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    private fun share(orderGuid: String) {
        val ctx = activity ?: return
        lifecycleScope.launch {
            val response = HitchCommonRepo.getShareConfig(orderGuid, currentRoleType)
            val config = response.data
            if (response.isSuccess && config != null) {
                ctx.shareRoute(config, if (currentRoleType == 1) 1 else 2, passengerGuid = orderGuid)
                dismiss()
            } else {
                toast(response.msg)
            }
        }
    }
}
