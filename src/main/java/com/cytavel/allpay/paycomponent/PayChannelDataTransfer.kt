package com.cytavel.allpay.paycomponent

import android.content.Context
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * Turns the gateway's channel data into what the channel lists show: the channels shown and
 * those folded under "more", and which one is checked.
 */
object PayChannelDataTransfer {

    /** Position of the checked channel in [list], or -1. */
    @JvmStatic
    fun findCheckedIndex(list: List<PayTypeBean>): Int = list.indexOfFirst { it.isCheck }

    /** Empties both lists (no channels known). */
    @JvmStatic
    fun resetLists(show: MutableList<PayTypeBean>, fold: MutableList<PayTypeBean>) {
        show.clear()
        fold.clear()
    }

    /**
     * Splits [data]'s channels into [show] and [fold] (all shown once the user expanded the list).
     * The channel checked before stays checked when offered again; else the gateway's checked
     * channel, and a balance channel that cannot cover [amount] is never checked.
     */
    @JvmStatic
    fun buildChannelList(
        context: Context,
        data: PayTypeData,
        show: MutableList<PayTypeBean>,
        fold: MutableList<PayTypeBean>,
        amount: String,
        isClickedExpand: Boolean,
        curSelectType: PayTypeBean?
    ) {
        resetLists(show, fold)
        val channels = data.payTypeList.orEmpty()
        val keep = curSelectType?.channelCode?.takeIf { code -> channels.any { it.channelCode == code } }
        channels.forEach { bean ->
            if (keep != null) bean.isCheck = bean.channelCode == keep
            if (bean.isCheck && bean.isBalanceChannel && !bean.isBalanceEnough(amount)) bean.isCheck = false
            if (bean.isFold && !isClickedExpand) fold.add(bean) else show.add(bean)
        }
    }

    /**
     * The checked channel; when none is, the first usable shown channel is checked (a folded
     * channel that is checked moves to the shown list).
     */
    @JvmStatic
    fun pickDefaultChannel(show: MutableList<PayTypeBean>, fold: MutableList<PayTypeBean>): PayTypeBean? {
        show.firstOrNull { it.isCheck }?.let { return it }
        fold.firstOrNull { it.isCheck }?.let {
            fold.remove(it)
            show.add(it)
            return it
        }
        val first = show.firstOrNull { usable(it) } ?: return null
        first.isCheck = true
        return first
    }

    private fun usable(bean: PayTypeBean): Boolean =
        bean.fqInfos.isNullOrEmpty() && bean.subChannelList.isNullOrEmpty() &&
            !(bean.isBalanceChannel && bean.balanceEnough == false) &&
            bean.channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode

    /** The instalment plan chosen, if any. */
    @JvmStatic
    fun selectedFqInfo(fqInfos: List<HuaBeiInfoBean>?): HuaBeiInfoBean? = fqInfos?.firstOrNull { it.isSelected }
}
