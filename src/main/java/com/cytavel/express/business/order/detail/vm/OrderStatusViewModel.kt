/*
 * Turns the order detail LiveData shared by a SenderOrderViewModel into text and lists for the
 * order status screen. The title, subtitle, route aid list and driver info are each a
 * Transformations.map of that one source, so they are recomputed on every new detail and are null
 * while the detail is null. Two cold flows run network work. requestShareUrl keeps the fetched
 * domain pair in memory, and confirmReceived asks the parent to reload the detail, which then
 * feeds every mapped value again.
 */
package com.cytavel.express.business.order.detail.vm

import android.app.Application

import androidx.core.text.HtmlCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Transformations

import com.cytavel.express.business.publish.ext.formatMillisSlot
import com.cytavel.express.business.publish.ext.formatSlotTime
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.auxiliary.AuxiliaryRepo
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.aac.Resource.Companion.error
import com.cytavel.vehicle.aac.Resource.Companion.loading
import com.cytavel.vehicle.aac.Resource.Companion.success
import com.jingyao.freight.R

import kotlinx.coroutines.flow.flow

class OrderStatusViewModel(app: Application, orderViewModel: SenderOrderViewModel) :
    AndroidViewModel(app) {

    private val application: Application = app

    val senderOrderViewModel = orderViewModel

    /**
     * Holds the parent's own LiveData object rather than a copy, so updates made by
     * SenderOrderViewModel show up here.
     */
    var orderDetail = orderViewModel.orderDetail

    var orderStatus = orderViewModel.status

    private fun resolveStatusTitle(detail: PassengerOrderDetail): String {
        // The branches do not have to be in order. Any status code that is not listed gives an
        // empty title.
        return when (detail.status) {
            10 -> "待车主接单"
            20 -> "车主已接单，请尽快支付"
            30 -> "待车主取件，请将物品打包好"
            40 -> "车主已到达，请将物品交给车主"
            50 -> "车主正在送件"
            60 -> "物品已送达"
            55 -> "车主到达收件点"
            -1 -> "订单已取消"
            else -> ""
        }
    }

    private fun resolveStatusSubTitle(detail: PassengerOrderDetail): CharSequence {
        when (detail.status) {
            10 -> {
                return HtmlCompat.fromHtml(
                    appInstance.getString(R.string.express_order_status_subtitle_wait_driver_take),
                    0
                )
            }
            // For example, with 30 configured minutes the deadline is replyTime plus 1,800,000 ms.
            // The sum is turned into a String because formatMillisSlot takes a String.
            20 -> {
                // payment deadline: reply time plus the unpaid timeout in minutes
                val payTimeFormat =
                    formatMillisSlot(((detail.replyTime + ConfigRepo.unpaidAutoCancelMinutes() * 60 * 1000).toString()))
                return HtmlCompat.fromHtml(
                    appInstance.getString(
                        R.string.express_order_status_subtitle_wait_payment,
                        payTimeFormat
                    ),
                    0
                )
            }
            30 -> {
                val takeTimeFormat = formatMillisSlot(detail.planStartTime)
                return HtmlCompat.fromHtml(
                    appInstance.getString(
                        R.string.express_order_status_subtitle_wait_driver_arrive,
                        takeTimeFormat
                    ),
                    0
                )
            }
            40 -> {
                return HtmlCompat.fromHtml(
                    appInstance.getString(R.string.express_order_status_subtitle_driver_arrived),
                    0
                )
            }
            50 -> {
                return HtmlCompat.fromHtml(
                    appInstance.resources.getString(
                        R.string.express_order_status_subtitle_driving,
                        detail.goodsInfo?.goodsVerifyCode
                    ),
                    0
                )
            }
            55 -> {
                return appInstance.getString(R.string.express_order_status_subtitle_arrive_position)
            }
            -1 -> {
                val cancelTime = formatMillisSlot(detail.cancelTime.toString())
                // When orderPayType is 2, the wording about a 1-3 working day refund is used
                // whatever alreadyPaid says. For other pay types, only alreadyPaid == 1 adds the
                // refund clause, except type 5, which always adds it.
                val cancelReason = when (detail.cancelType) {
                    1 -> if (detail.orderPayType == 2) {
                        " 你主动取消该订单，费用将在1-3个工作日内原路退还"
                    } else {
                        if (detail.alreadyPaid == 1) " 你主动取消该订单，退款将原路返回" else " 你主动取消该订单"
                    }
                    2 -> if (detail.orderPayType == 2) {
                        " 最晚取件时间前未被接单自动取消该订单，费用将在1-3个工作日内原路退还"
                    } else {
                        if (detail.alreadyPaid == 1) " 超时未支付自动取消该订单，退款将原路返回" else " 超时未支付自动取消该订单"
                    }
                    3 -> if (detail.orderPayType == 2) {
                        " 车主取消该订单，费用将在1-3个工作日内原路退还"
                    } else {
                        if (detail.alreadyPaid == 1) " 车主取消该订单，退款将原路返回" else " 车主取消该订单"
                    }
                    4 -> if (detail.orderPayType == 2) {
                        " 客服取消该订单，费用将在1-3个工作日内原路退还"
                    } else {
                        if (detail.alreadyPaid == 1) " 客服取消该订单，退款将原路返回" else " 客服取消该订单"
                    }
                    5 -> if (detail.orderPayType == 2) {
                        " 车主拒绝该订单，费用将在1-3个工作日内原路退还"
                    } else {
                        " 车主拒绝该订单，退款将原路返回"
                    }
                    else -> return ""
                }
                // Every reason text starts with a space, which separates it from the formatted
                // time.
                return "$cancelTime$cancelReason"
            }
            60 -> {
                return appInstance.getString(R.string.express_order_status_subtitle_order_finish)
            }
        }
        // Statuses with no branch above, for example 0, give an empty subtitle.
        return ""
    }


    private fun resolveRouteAidList(detail: PassengerOrderDetail): List<DeliverAidHelperInfo> {
        return detail.routeAidListNew.orEmpty()
    }

    val appInstance: Application
        get() = application

    /**
     * The mapped value is null while no detail has arrived, so observers must allow for null.
     */
    val statusTitle2 = Transformations.map(orderViewModel.orderDetail) { detail ->
        detail?.run {
            resolveStatusTitle(this)
        }
    }

    val statusSubTitle = Transformations.map(orderViewModel.orderDetail) { detail ->
        detail?.let {
            resolveStatusSubTitle(it)
        }
    }

    val routeAidList2 = Transformations.map(orderViewModel.orderDetail) { detail ->
        detail?.run {
            resolveRouteAidList(this)
        }
    }

    var driverInfo = Transformations.map(orderViewModel.orderDetail) { detail ->
        detail?.driverInfo
    }

    /**
     * Points at the parent's expired LiveData, so it follows the same updates.
     */
    var canConfirm = orderViewModel.expired

    /**
     * Stores the pair as (originDomain, domain). It is filled only after a successful fetch and
     * cleared on failure.
     */
    private var shareDomains: Pair<String, String>? = null

    /**
     * The flow is cold, so each collect runs this block again. Once the pair is cached it emits
     * success straight away with no loading state. A missing detail sends an empty orderGuid to
     * the repo.
     */
    fun requestShareUrl() = flow<Resource<Pair<String, String>>> {
        shareDomains?.let {
            emit(success(shareDomains))
            return@flow
        }

        emit(loading())

        val orderGuid = orderDetail.value?.orderGuid ?: ""

        val res = AuxiliaryRepo.fetchShareConfig(orderGuid)
        if (res.isSuccess) {
            val data = res.data
            val domain = data.domain
            val originDomain = data.originDomain
            shareDomains = Pair(originDomain, domain)
            emit(success(shareDomains))
        } else {
            shareDomains = null
            emit(error(msg = res.msg))
        }
    }

    fun confirmReceived() = flow<Resource<Unit>> {
        emit(loading())

        val orderGuid = orderDetail.value?.orderGuid ?: ""
        val res = DeliverRepo.confirmForTimeout(orderGuid)
        if (res.isSuccess) {
            // Success is emitted before the refresh, so collectors react first. The reloaded
            // detail then reaches every mapped LiveData above.
            emit(success())
            senderOrderViewModel.refreshOrderDetail()
        } else {
            emit(error(msg = res.msg))
        }
    }
}
