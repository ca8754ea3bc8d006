/*
 * Shows a header for an express sender's match screen. When the view is built, it inflates its
 * layout and wires a toggle that animates the date section. setPassengerHeaderData then fills the
 * addresses, time text and goods line from a PassengerOrderDetail, and setWaitText updates the
 * wait label.
 */
package com.cytavel.express.business.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchHiddenAnimUtils
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.setAddressText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.express_sender_match_head_view.view.*

class ExpressSenderMatchHeadView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Inflation has to come before initListener, because the synthetic references such as
    // ivDataShow only resolve to children once the layout is in this view.
    init {
        LayoutInflater.from(context).inflate(R.layout.express_sender_match_head_view, this)
        initListener()

    }

    // If both plan times are empty, it formats planStartTime. If only the end is set, it formats
    // the end time and adds the "any time before" suffix. Otherwise it formats a range, where a
    // string that can't be parsed becomes 0, so start "1000" with end "" gives range(1000, 0).
    private fun getStartTimeShowGray(info: PassengerOrderDetail): String {
        return when {
            info.endPlanStartTime.isEmpty() && info.startPlanStartTime.isEmpty() -> HitchDateUtils.formatDate(info.planStartTime)
            info.endPlanStartTime.isNotEmpty() && info.startPlanStartTime.isEmpty() -> "${HitchDateUtils.formatDate(info.endPlanStartTime)} 前随时可走"
            else -> HitchDateUtils.formatTimeRange(info.startPlanStartTime.toLongOrNull() ?: 0L, info.endPlanStartTime.toLongOrNull() ?: 0L)
        }
    }

    private fun initListener() {
        ivDataShow.setOnClickListener {
            HitchHiddenAnimUtils.animate(llDate, ivDataShow).start()
        }
    }

    fun setPassengerHeaderData(info: PassengerOrderDetail) {
        // The route counts as inter-city when the city codes differ. If both positions are null,
        // null equals null, so it does not.
        val isInterCity = info.startPosition?.cityCode != info.endPosition?.cityCode
        tvStartAddress.setAddressText(isInterCity, info.startPosition?.cityName, info.startPosition?.shortAddr)
        ivArrive.hide()
        tvEndAddress.setAddressText(isInterCity, info.endPosition?.cityName, info.endPosition?.shortAddr)
        // An instantType of 4 shows a fixed label instead of a computed time.
        tvDate.text = if (info.instantType == 4) {
            "立即取件"
        } else {
            getStartTimeShowGray(info)
        }
        // tvGoods is only written when both goodsInfo and goodsTypeName are non-null; otherwise it
        // keeps its earlier text. The result reads as type name, a space, the weight, then the kg
        // unit string.
        info.goodsInfo?.also { goodsInfo ->
            goodsInfo.goodsTypeName?.let {
                tvGoods.text = StringBuilder(it).apply {
                    append(" ")
                    append(info.goodsInfo?.goodsWeight)
                    append(getViewString(R.string.express_product_info_dialog_weight_unit_kg))
                }
            }
        }
    }

    // The label is hidden on every call. Non-null text replaces the label's text, while null
    // leaves the earlier text in place.
    fun setWaitText(waitText: String?) {
        tvWaitText.hide()
        waitText?.let {
            tvWaitText.text = it
        }
    }
}
