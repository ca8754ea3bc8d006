/*
 * Shows the driver's in-progress orders as a list that collapses to its first six rows.
 * refreshProcessOrder turns each DriverProcessingInfo into a ProcessingOrderInfo and derives its
 * status text from journeyType and orderStatus. It keeps the full result in dataList and decides
 * whether the show-more checkbox appears. The checkbox listener calls showMore, which swaps the
 * adapter between the full list and its first six items. bindItemView draws each row, and a row
 * tap passes that row's ProcessingOrderInfo to the callback given to the most recent
 * refreshProcessOrder call.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.common.model.entity.ProcessingOrderInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.getViewString
import com.jingyao.freight.R

class HitchDriverNewProcessingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * This is assigned once in init, but call sites still use safe calls on it.
     */
    private var mAdapter: BaseQuickAdapter<ProcessingOrderInfo, BaseViewHolder>? = null
    /**
     * This holds the full converted list. While the view is collapsed, the adapter shows a subList
     * view of it.
     */
    private var dataList = mutableListOf<ProcessingOrderInfo>()

    /**
     * Each refreshProcessOrder call replaces this callback. When it is null, row taps are ignored.
     */
    private var callBack: ((ProcessingOrderInfo) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_processing_list_new, this)
        mAdapter = object :
            BaseQuickAdapter<ProcessingOrderInfo, BaseViewHolder>(R.layout.hitch_item_driver_processing_order_new) {
            override fun convert(helper: BaseViewHolder?, item: ProcessingOrderInfo) {
                bindItemView(helper, item)
            }
        }
        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.data?.getOrNull(position)?.let {
                callBack?.invoke(it)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            isNestedScrollingEnabled = false
            adapter = mAdapter
            // The default vertical divider is replaced with a flat colour drawable.
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val divider = ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.hitch_color_e3e3e7
                )
            )
            decoration.setDrawable(divider)
            addItemDecoration(decoration)
        }
        // CompoundButton fires this listener only when the checked state actually changes. Setting
        // it to false in refreshProcessOrder therefore triggers showMore(false) only if it was
        // checked before.
        findViewById<CheckBox>(R.id.cbShowMore).setOnCheckedChangeListener { _, isChecked ->
            showMore(
                isChecked
            )
        }
    }

    /**
     * BaseQuickAdapter may pass a null holder, and in that case nothing is bound.
     */
    private fun bindItemView(helper: BaseViewHolder?, item: ProcessingOrderInfo) {
        if (helper == null) return
        val expressTag: TextView = helper.getView(R.id.tvExpress)
        val timeTv: TextView = helper.getView(R.id.tvTime)
        val addressStartTv: TextView = helper.getView(R.id.tvStartAddress)
        val addressEndTv: TextView = helper.getView(R.id.tvEndAddress)
        val statusTv: TextView = helper.getView(R.id.tvStatus)
        val blameTv: TextView = helper.getView(R.id.tvBlameAmount)
        //显示快运标签
        if (item.journeyType == 2) {
            expressTag.show()
            expressTag.text = context.getString(R.string.express_tag)
            expressTag.setBackgroundResource(R.drawable.hitch_shape_radius_8dp_gradient_ffa328_ffce77)
        } else {
            expressTag.hide()
        }
        timeTv.text = HitchDateUtils.formatDate(item.planStartTime)
        // 如果城市code不同，则展示城市，否则不展示
        val showCity = item.startCityCode != item.endCityCode
        addressStartTv.setCityAddressText(showCity, item.startCityName, item.startShortAddr)
        addressEndTv.setCityAddressText(showCity, item.endCityName, item.endShortAddr)
        statusTv.text = item.orderStatusText
        // When a penalty is owed, the formatted penalty amount replaces the status text in the
        // same spot.
        if (item.needPayBlamed) {
            statusTv.hide()
            blameTv.show()
            blameTv.text =
                context.getString(R.string.hitch_penalty_tips, formatMoney(item.blameAmount))
        } else {
            statusTv.show()
            blameTv.hide()
        }
    }

    /**
     * With 8 orders, expanded shows all 8 and collapsed shows items 0 to 5. With 6 or fewer
     * orders, collapsed shows the whole list. The checkbox text always names the opposite action.
     */
    private fun showMore(isShow: Boolean) {
        if (mAdapter == null) return
        if (isShow) {
            mAdapter?.setNewData(dataList)
            findViewById<CheckBox>(R.id.cbShowMore).text =
                getViewString(R.string.hitch_driver_order_less)
        } else {
            mAdapter?.setNewData(if (dataList.size >= 6) dataList.subList(0, 6) else dataList)
            findViewById<CheckBox>(R.id.cbShowMore).text =
                getViewString(R.string.hitch_driver_order_more)
        }
    }

    fun refreshProcessOrder(orderList: List<DriverProcessingInfo>, callBack: ((ProcessingOrderInfo) -> Unit)? = null) {
        this.callBack = callBack
        // The order count is formatted into the header string, and then that same number is
        // coloured inside it.
        findViewById<TextView>(R.id.tvOrderNum).text = highlightText(
            getViewString(R.string.hitch_driver_cur_order_num, orderList.size.toString()),
            orderList.size.toString(),
            ForegroundColorSpan(context.getContextColor(R.color.hitch_color_088FEA))
        )
        mAdapter?.apply {
            // Fields are copied one by one, so a field added to ProcessingOrderInfo is not filled
            // unless it is copied here.
            val processedOrders = orderList.map {
                ProcessingOrderInfo().apply {
                    driverJourneyGuid = it.driverJourneyGuid
                    orderStatus = it.orderStatus
                    planStartTime = it.planStartTime
                    passengerJourneyGuid = it.passengerJourneyGuid
                    packageTakeOrder = it.packageTakeOrder
                    startShortAddr = it.startShortAddr
                    endShortAddr = it.endShortAddr
                    startCityCode = it.startCityCode
                    endCityCode = it.endCityCode
                    startCityName = it.startCityName
                    endCityName = it.endCityName
                    needPayBlamed=it.needPayBlamed
                    blameAmount=it.blameAmount
                    showRedPoint=it.showRedPoint
                    journeyType=it.journeyType
                    economicSwitch=it.economicSwitch
                    // Express orders (journeyType 2) and other orders share codes 10, -1 and 60
                    // but use different texts for 20 to 50. Only express has a text for 55. So
                    // journeyType 2 with status 55 gets express_arrive_position, while any other
                    // journeyType with 55 falls to an empty string, as does every unlisted code.
                    orderStatusText=when (this.journeyType) {
                        2 -> {
                            when (this.orderStatus) {
                                10 -> getViewString(R.string.hitch_looking_for_passenger)
                                -1 -> getViewString(R.string.hitch_order_has_cancel)
                                20 -> getViewString(R.string.express_wait_pax_pay)
                                30 -> getViewString(R.string.express_pax_has_confirm)
                                40 -> getViewString(R.string.express_wait_pax_come)
                                50 -> getViewString(R.string.express_driving)
                                55 -> getViewString(R.string.express_arrive_position)
                                60 -> getViewString(R.string.hitch_order_completed)
                                else ->""
                            }
                        }
                        else -> {
                            when (this.orderStatus) {
                                10 -> getViewString(R.string.hitch_looking_for_passenger)
                                -1 -> getViewString(R.string.hitch_order_has_cancel)
                                20 -> getViewString(R.string.hitch_wait_pay)
                                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                                50 -> getViewString(R.string.hitch_order_progress)
                                60 -> getViewString(R.string.hitch_order_completed)
                                else ->""
                            }
                        }
                    }


                }
            }
            // The list is replaced wholesale, so earlier subList views handed to the adapter are
            // never affected by later changes.
            dataList = processedOrders.toMutableList()
            // With more than 6 orders, each refresh starts collapsed. The checkbox is reset to
            // unchecked with the "more" text, the first six items are shown, and the checkbox is
            // made visible.
            if (dataList.size > 6) {
                findViewById<CheckBox>(R.id.cbShowMore).isChecked = false
                findViewById<CheckBox>(R.id.cbShowMore).text =
                    getViewString(R.string.hitch_driver_order_more)
                setNewData(dataList.subList(0, 6))
                findViewById<CheckBox>(R.id.cbShowMore).show()
            } else {
                // With 6 or fewer orders, every item is shown and the checkbox is hidden. Its
                // checked state is left as it was.
                setNewData(dataList)
                findViewById<CheckBox>(R.id.cbShowMore).hide()
            }

        }
    }
}
