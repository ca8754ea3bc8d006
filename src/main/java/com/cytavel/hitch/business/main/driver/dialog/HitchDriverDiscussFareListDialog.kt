/*
 * Shows a driver's bargain offers in a bottom sheet, with one list item per driver journey and one
 * inflated row inside it for each passenger bargain order. Data arrives through
 * setBargainListResponse. onViewCreated reads whatever response is stored at that moment to build
 * the title, subtitle and adapter. Later calls only push new data into the adapter. A tap on a
 * passenger row goes through the adapter's itemClickListener back to the dialog, which checks the
 * order against the snapshot held by HitchDriverDiscussFareManager before opening the order-detail
 * screen. Page-in and page-out tracking report the total bargain count, with 0 when no response is
 * stored.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.getSp2px
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.format2
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R

class HitchDriverDiscussFareListDialog : HitchBaseDialog() {
    /**
     * Set through setOnDismissListener and invoked from onDismiss after the base class has handled
     * the dismissal.
     */
    private var dismissListener: ((DialogInterface) -> Unit)? = null

    /** Called once the list is closed, however it was closed. */
    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    /**
     * Runs for every way the sheet closes: the close icon, a tap outside, back, and the dismiss()
     * call made after navigating to order details.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }

    /**
     * Null until onViewCreated runs, so a setBargainListResponse call made earlier only stores the
     * response. The click handler reads this field to redraw rows after it changes a status.
     */
    private var adapter: DriverDiscussFareItemAdapter? = null
    private var bargainListResponse: HitchDriverGetBargainJourneyListResponse? = null
    var orderClickListener: ((HitchDriverGetBargainJourneyListResponse.DriverBargainOrder) -> Unit)? = null
    override fun getContentViewId(): Int = R.layout.hitch_driver_dialog_discuss_fare_list

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet() = true

    override fun onPause() {
        super.onPause()
        // The count comes from the stored response, so it reflects the latest
        // setBargainListResponse call.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_DRIV_BARGAIN_LIST, "bargain_num" to "${bargainListResponse?.totalBargainCount ?: 0}")
    }

    override fun onResume() {
        super.onResume()
        // Sets the peek height to the full screen height, so the sheet opens at its full height
        // instead of half-collapsed.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_BARGAIN_LIST, "bargain_num" to "${bargainListResponse?.totalBargainCount ?: 0}")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = true
        setCanceledOnTouchOutside(true)
        getView()?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        getView()?.findViewById<TextView>(R.id.tvTitle)?.let {
            // The number is shown only when the count is positive: a count of 3 gives "3" in the
            // second span at 20sp, while 0 or a missing count gives an empty second span.
            it.text = RichText.build(
                listOf(
                    RichText.Content("已协商乘客 ", "#242729", 18.getSp2px()),
                    RichText.Content(
                        bargainListResponse?.totalBargainCount?.takeIf { count ->
                            count > 0
                        }?.toString().orEmpty(),
                        "#0083FF",
                        20.getSp2px(),
                        typeface = context?.let { ctx -> TypefacesTools.getTypeface(ctx) }
                    )
                )
            )
        }
        getView()?.findViewById<TextView>(R.id.tvSubtitle)?.let {
            // A missing subtitle sets null, which leaves the TextView empty.
            it.text = bargainListResponse?.subTitleText
        }
        // This local adapter shadows the field and is copied into it only after the click listener
        // is attached.
        val adapter = DriverDiscussFareItemAdapter()
        adapter.setNewData(bargainListResponse?.driverBargainOrderList.orEmpty())
        // The handler branches on the tapped row's status. Status 5 only shows a toast. Status 2
        // or 4 is checked again before opening. Any other status does nothing except the click
        // tracking at the end.
        adapter.itemClickListener = { driverBargainOrder: HitchDriverGetBargainJourneyListResponse.DriverBargainOrder?, paxBargainOrder: HitchDriverGetBargainJourneyListResponse.PaxBargainOrder? ->
            val driverJourneyGuid = driverBargainOrder?.driverJourneyGuid.orEmpty()
            val paxJourneyGuid = paxBargainOrder?.paxJourneyGuid.orEmpty()
            // bargain status 5 means the bargain has expired
            if (paxBargainOrder?.bargainStatus == 5) {
                context?.showToast("当前订单已失效，请刷新")
            } else if (paxBargainOrder?.bargainStatus == 2
                || paxBargainOrder?.bargainStatus == 4) {
                var selected = false
                // An empty passenger guid skips the lookup, so the row falls through to the
                // not-selected path and is marked 5.
                if (paxJourneyGuid.isNotEmpty()) {
                    // The local row may be stale, so the handler looks the order up in the
                    // manager's current LiveData value. It requires the same driver journey, the
                    // same passenger journey and a status that is still 2 or 4.
                    val response = HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value
                    response?.driverBargainOrderList?.firstOrNull {
                        // Both sides go through orEmpty, so a null driver guid matches an entry
                        // whose guid is null or empty.
                        it.driverJourneyGuid.orEmpty() == driverJourneyGuid
                    }?.paxBargainOrderList?.firstOrNull {
                        it.paxJourneyGuid == paxJourneyGuid &&
                                (it.bargainStatus == 2 ||
                                        it.bargainStatus == 4)
                    }.let {
                        if (it != null) {
                            context?.let { ctx ->
                                val intent = Intent(context, HitchOrderDetailDriverActivity::class.java)
                                intent.putExtra("key_from", 215)
                                intent.putExtra("key_passenger_order_id", paxJourneyGuid)
                                intent.putExtra("key_driver_order_id", driverJourneyGuid)
                                ctx.startActivity(intent)
                            }
                            // The sheet is dismissed once the order is confirmed, even if context
                            // was null and no activity was started.
                            dismiss()
                            selected = true
                        }
                    }
                }
                // When the order was not confirmed, the row object inside the adapter's list is
                // set to status 5 in place. After the redraw it shows at half alpha with the
                // status-5 label, and later taps only toast.
                if (!selected) {
                    context?.showToast("当前订单已失效，请刷新")
                    paxBargainOrder?.bargainStatus = 5
                    this.adapter?.notifyDataSetChanged()
                }
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_BARGAIN_JOURNEY, "bargain_no" to "${paxBargainOrder?.bargainOrderNo.orEmpty()}", "bargain_state" to "${paxBargainOrder?.bargainStatus?.toString().orEmpty()}")
        }
        this.adapter = adapter
        getView()?.findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
        // The layout manager is attached only when a context is available.
        context?.let { ctx ->
            getView()?.findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(ctx)
        }
    }

    /**
     * Stores the response for the page tracking and the title, which are built in onViewCreated,
     * and replaces the list items if the adapter already exists. A null list becomes empty.
     */
    fun setBargainListResponse(data: HitchDriverGetBargainJourneyListResponse) {
        bargainListResponse = data
        adapter?.setNewData(data.driverBargainOrderList ?: listOf())
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each item is one driver journey. Its passenger bargain orders are drawn as child views
     * inside llContainer, not as separate list items.
     */
    class DriverDiscussFareItemAdapter : BaseQuickAdapter<HitchDriverGetBargainJourneyListResponse.DriverBargainOrder, BaseViewHolder>(
        R.layout.hitch_item_driver_discuss_fare) {

        var itemClickListener: ((HitchDriverGetBargainJourneyListResponse.DriverBargainOrder?, HitchDriverGetBargainJourneyListResponse.PaxBargainOrder?) -> Unit)? = null

        /**
         * The placeholder label is used only when both addresses are null. If just one is null,
         * that side shows an empty string.
         */
        override fun convert(helper: BaseViewHolder?, item: HitchDriverGetBargainJourneyListResponse.DriverBargainOrder?) {
            if (item?.startAddr == null && item?.endAddr == null) {
                helper?.getView<TextView>(R.id.tvDriverStartAddress)?.let {
                    it.show()
                    it.text = "其他"
                }
                helper?.getView<TextView>(R.id.tvDriverEndAddress)?.let {
                    it.hide()
                }
                helper?.getView<ImageView>(R.id.ivAddressArrow)?.let {
                    it.hide()
                }
            } else {
                helper?.getView<TextView>(R.id.tvDriverStartAddress)?.let {
                    it.show()
                    // Names longer than 8 characters keep their first 8 and gain "...": a
                    // 10-character name becomes 8 characters plus the ellipsis. Names of 8
                    // characters or fewer are shown as they are.
                    it.text = item.startAddr?.shortAddr.orEmpty().let {
                        if (it.length > 8) "${it.substring(0, 8)}..." else it
                    }
                }
                helper?.getView<TextView>(R.id.tvDriverEndAddress)?.let {
                    it.show()
                    it.text = item.endAddr?.shortAddr.orEmpty().let {
                        if (it.length > 8) "${it.substring(0, 8)}..." else it
                    }
                }
                helper?.getView<ImageView>(R.id.ivAddressArrow)?.let {
                    it.show()
                }
            }
            // Holders are reused, so old child rows must be removed first. Without this, rows from
            // a previous item would pile up.
            helper?.getView<LinearLayout>(R.id.llContainer)?.let { container ->
                container.removeAllViews()
                mContext?.let { context ->
                    item?.paxBargainOrderList?.forEach { paxBargainOrder ->
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.hitch_driver_discuss_pax_detail, null)
                        // The row passes both its parent driver order and its own passenger order,
                        // so the dialog can look up the pair.
                        view.setOnClickListener {
                            itemClickListener?.invoke(item, paxBargainOrder)
                        }
                        view.alpha = if (paxBargainOrder.bargainStatus == 5) {
                            0.5f
                        } else {
                            1f
                        }
                        // Both percent views are shown only when hitchPercent is positive and the
                        // label view exists. A null or non-positive value hides both.
                        var handled = false
                        paxBargainOrder.hitchPercent?.let { percent ->
                            if (percent > 0) {
                                view.findViewById<TextView>(R.id.tvHitchPercent)?.let {
                                    // The fraction is scaled and truncated: 0.856 gives 85.6, then
                                    // "85%".
                                    it.text = "${(percent * 100).toInt()}%"
                                    it.show()
                                }
                                view.findViewById<TextView>(R.id.tvHitchPercentText)?.let {
                                    it.show()
                                    handled = true
                                }
                            }
                        }
                        if (!handled) {
                            view.findViewById<TextView>(R.id.tvHitchPercent)?.hide()
                            view.findViewById<TextView>(R.id.tvHitchPercentText)?.hide()
                        }
                        view.findViewById<TextView>(R.id.tvDate)?.let {
                            it.text = HitchDateUtils.formatMonthDayTimePop(paxBargainOrder.planArriveTime.orEmpty())
                        }
                        val startCityCode = paxBargainOrder.startAddr?.cityCode
                        val endCityCode = paxBargainOrder.endAddr?.cityCode
                        // The two city codes are compared with a null-safe equals, so two missing
                        // codes count as the same city. One missing code counts as long distance.
                        val longDistance = !startCityCode.equals(endCityCode)
                        view.findViewById<TextView>(R.id.tvStartAddress)?.let { tvAddress ->
                            tvAddress.setCityAddressText(
                                longDistance,
                                paxBargainOrder.startAddr?.cityName,
                                paxBargainOrder.startAddr?.shortAddr
                            )
                        }
                        view.findViewById<TextView>(R.id.tvEndAddress)?.let { tvAddress ->
                            tvAddress.setCityAddressText(
                                longDistance,
                                paxBargainOrder.endAddr?.cityName,
                                paxBargainOrder.endAddr?.shortAddr
                            )
                        }
                        view.findViewById<TextView>(R.id.tvPeopleCount)?.let {
                            // A missing passenger count is shown as 0.
                            it.text = context.getString(R.string.hitch_people_count_with_unit, "${paxBargainOrder.passengerCount ?: 0}")
                        }
                        view.findViewById<TextView>(R.id.tvPoolType)?.let {
                            // comfortType 1 takes precedence over the carpool flag. The no-pooling
                            // text is used only when neither flag is 1.
                            it.text = context.getString(when {
                                paxBargainOrder.comfortType == 1 -> R.string.hitch_carpool_comfortable
                                paxBargainOrder.isCarPool == 1 -> R.string.hitch_pooling_text_new
                                else -> R.string.hitch_no_pooling_text_new
                            })
                        }
                        view.findViewById<TextView>(R.id.tvSee)?.let {
                            run {
                                // The checks run in order, so status 5 beats status 4, and both
                                // beat the read flag. Status 5 and read rows share the same grey
                                // colour resource, while the other two cases each use their own
                                // colour.
                                when {
                                    paxBargainOrder.bargainStatus == 5 -> {
                                        it.text = "协商已失效"
                                        it.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_879099))
                                    }
                                    paxBargainOrder.bargainStatus == 4 -> {
                                        it.text = "乘客已拒绝"
                                        it.setTextColor(Color.parseColor("#FF2919"))
                                    }
                                    paxBargainOrder.hasReadBargainOrder == 1 -> {
                                        it.text = "乘客已查看"
                                        it.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_879099))
                                    }
                                    else -> {
                                        it.text = "乘客未查看"
                                        it.setTextColor(Color.parseColor("#FE5D00"))
                                    }
                                }
                            }
                        }
                        view.findViewById<TextView>(R.id.tvDiscussFarePrice)?.let {
                            // A missing bargain price leaves the text null. This value is drawn in
                            // the same typeface as the title count.
                            it.text = paxBargainOrder.driverBargainPrice?.format2()
                            it.typeface = TypefacesTools.getTypeface(context)
                        }
                        view.findViewById<TextView>(R.id.tvOriginalPrice)?.let {
                            // A missing original price is shown as an empty amount inside the
                            // label.
                            it.text = "原价${paxBargainOrder.price?.format2().orEmpty()}元"
                        }
                        container.addView(view)
                        // Exposure is logged each time a row is bound, so every
                        // notifyDataSetChanged or rebind logs these rows again.
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_BARGAIN_JOURNEY, "bargain_no" to "${paxBargainOrder.bargainOrderNo.orEmpty()}", "bargain_state" to "${paxBargainOrder.bargainStatus?.toString().orEmpty()}")
                    }
                }
            }
        }
    }
}
