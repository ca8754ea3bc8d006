package com.cytavel.unpaid.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.view.ChannelInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.unpaid.model.entity.UnpaidOrder

/** The analytics of the unpaid-order payment page ("defaulter_cashier"). */
object UnpaidUBTUtils {

    private const val CATEGORY = "platform"
    private const val PAGE = "defaulter_cashier"

    private fun codes(list: List<PayTypeBean>?): String = list?.joinToString(",") { it.channelCode ?: "" } ?: ""

    /** The page was shown ([enter]) or left, with its channels. */
    @JvmStatic
    fun reportCheckoutPage(data: PayTypeData?, signSwitch: String?, show: List<PayTypeBean>, fold: List<PayTypeBean>, enter: Boolean) {
        val event = if (enter) PageViewEvent(CATEGORY, PAGE) else PageViewOutEvent(CATEGORY, PAGE)
        event.putBusinessInfo("activity_id", data?.getMarketingActivityId())
            .putBusinessInfo("sign_switch", signSwitch)
            .putBusinessInfo("show_channels", codes(show))
            .putBusinessInfo("fold_channels", codes(fold))
        HiUBT.getInstance().track(event)
    }

    /** "More channels" was tapped ([shown]: the folded channels came into view). */
    @JvmStatic
    fun reportMoreChannels(shown: Boolean, data: PayTypeData?, show: List<PayTypeBean>, fold: List<PayTypeBean>) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, PAGE, if (shown) "more_channels_show" else "more_channels")
                .putBusinessInfo("show_channels", codes(show))
                .putBusinessInfo("fold_channels", codes(fold))
                .putBusinessInfo("activity_id", data?.getMarketingActivityId())
        )
    }

    /** A channel was shown ([expose]) or used to pay ([payClick] true) or to sign ([payClick] false). */
    @JvmStatic
    fun reportChannelEvent(
        expose: Boolean, payClick: Boolean?, signText: String?, channel: ChannelInfo, data: PayTypeData?,
        show: List<PayTypeBean>, fold: List<PayTypeBean>, signSwitch: String?
    ) {
        val button = when {
            expose -> "channel_expose"
            payClick == true -> "pay"
            else -> "sign_open"
        }
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, PAGE, button)
                .putBusinessInfo("channel", channel.channelCode)
                .putBusinessInfo("pay_with_sign", channel.payWithSign)
                .putBusinessInfo("sign_text", signText)
                .putBusinessInfo("sign_switch", signSwitch)
                .putBusinessInfo("show_channels", codes(show))
                .putBusinessInfo("fold_channels", codes(fold))
                .putBusinessInfo("activity_id", data?.getMarketingActivityId())
        )
    }

    /** Paying with [balanceChannel] (whether it is the balance) and the balance shown. */
    @JvmStatic
    fun reportBalanceChannel(balanceChannel: Boolean, data: PayTypeData?, show: List<PayTypeBean>, fold: List<PayTypeBean>, balance: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, PAGE, "pay_channel")
                .putBusinessInfo("is_balance", balanceChannel)
                .putBusinessInfo("balance", balance)
                .putBusinessInfo("show_channels", codes(show))
                .putBusinessInfo("fold_channels", codes(fold))
                .putBusinessInfo("activity_id", data?.getMarketingActivityId())
        )
    }

    /** Whether the balance covers the payment. */
    @JvmStatic
    fun reportBalance(enough: Boolean, balance: String?) {
        HiUBT.getInstance().track(
            ExposeEvent(CATEGORY, PAGE, "balance", if (enough) "enough" else "not_enough", 1)
                .putBusinessInfo("balance", balance)
        )
    }

    /** An order's detail was opened ([expand]: in place; else its page). */
    @JvmStatic
    fun trackOrderDetail(expand: Boolean, order: UnpaidOrder) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, PAGE, if (expand) "order_expand" else "order_detail")
                .putBusinessInfo("order_guid", order.guid)
                .putBusinessInfo("bussinesstype", order.businessType)
        )
    }
}
