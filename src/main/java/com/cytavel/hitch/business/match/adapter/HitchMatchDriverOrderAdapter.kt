package com.cytavel.hitch.business.match.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.jingyao.freight.R

/**
 * The rows of a driver's matching list: passenger orders on the way (parcels among them), recommended ones with their
 * title, banners and share cards. A tap on an order row reaches [setOnItemContentClick] when one
 * is set, else the item click listener; the row's action button reaches [setOnOrderActionCallback] when one is set,
 * else does what a tap on the row does.
 */
class HitchMatchDriverOrderAdapter @JvmOverloads constructor(
    list: List<HitchMatchDriverEntity> = ArrayList(),
    private val isNewStyle: Boolean = false
) : BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>(list) {

    constructor(context: Context) : this(ArrayList(), false)

    private var itemShowListener: ((Int, HitchMatchDriverEntity) -> Unit)? = null
    private var itemContentClick: ((HitchMatchDriverEntity?, Int) -> Unit)? = null
    private var orderActionCallback: ((Int, HitchMatchDriverEntity) -> Unit)? = null
    private var timeOption: String = ""
    private var dateValue: String = ""
    private var matchInfo: MatchDriverInfo? = null
    private var fromType: Int = 0
    private var poolingFrom: Int = 0
    private var orderType: Int = 0
    private var orderTypes: IntArray = intArrayOf()
    private var rankSort: Int = 0
    private var inScrollView = false

    init {
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_ORDER_INFO, R.layout.hitch_item_match_driver_order)
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_ORDER_RECOMMEND_INFO, R.layout.hitch_item_match_driver_order)
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_XUNFENG_ORDER_INFO, R.layout.hitch_item_match_driver_order)
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_ORDER_RECOMMEND_TITLE, R.layout.hitch_item_match_driver_title)
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_DIVIDER, R.layout.hitch_item_match_driver_title)
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_BANNER, R.layout.hitch_item_match_driver_title)
        addItemType(HitchMatchDriverEntity.POSITION_TYPE_ORDER_SHARE_CARD, R.layout.hitch_item_match_driver_title)
    }

    /** The passengers' orders of the list. */
    val poolOrderInfos: List<DriverMatchOrderInfo>
        get() = data.filter { it.getType() == HitchMatchDriverEntity.POSITION_TYPE_ORDER_INFO }.mapNotNull { it.getOrderInfo() }

    /** The recommended orders of the list. */
    val recommendOrderInfos: List<DriverMatchRecommendOrderInfo>
        get() = data.mapNotNull { it.getRecommendOrderInfo() }

    fun getOrderInfo(position: Int): DriverMatchOrderInfo? =
        getItem(position)?.let { it.getOrderInfo() ?: it.getRecommendOrderInfo()?.orderInfo }

    fun getRecommendOrderInfo(position: Int): DriverMatchRecommendOrderInfo? = getItem(position)?.getRecommendOrderInfo()

    fun setItemShowListener(listener: (Int, HitchMatchDriverEntity) -> Unit) {
        itemShowListener = listener
    }

    fun setOnItemContentClick(listener: (HitchMatchDriverEntity?, Int) -> Unit) {
        itemContentClick = listener
    }

    fun setOnOrderActionCallback(callback: (Int, HitchMatchDriverEntity) -> Unit) {
        orderActionCallback = callback
    }

    fun setInScrollView(inScrollView: Boolean) {
        this.inScrollView = inScrollView
    }

    fun setTimeOption(text: String) {
        timeOption = text
    }

    fun updateDate(value: String) {
        dateValue = value
    }

    fun updateMatchInfo(info: MatchDriverInfo?, fromType: Int, poolingFrom: Int) {
        matchInfo = info
        this.fromType = fromType
        this.poolingFrom = poolingFrom
    }

    fun updateOrderType(type: Int, types: IntArray) {
        orderType = type
        orderTypes = types
    }

    fun updateRankSort(sort: Int) {
        rankSort = sort
    }

    override fun convert(helper: BaseViewHolder, item: HitchMatchDriverEntity) {
        val position = helper.layoutPosition - headerLayoutCount
        when (item.getType()) {
            HitchMatchDriverEntity.POSITION_TYPE_ORDER_INFO, HitchMatchDriverEntity.POSITION_TYPE_ORDER_RECOMMEND_INFO,
            HitchMatchDriverEntity.POSITION_TYPE_XUNFENG_ORDER_INFO -> {
                val order = item.getOrderInfo() ?: item.getRecommendOrderInfo()?.orderInfo
                helper.setText(R.id.tvMatchPaxName, order?.passengerName ?: "")
                helper.setText(R.id.tvMatchStartAddress, order?.startAddr?.shortAddr ?: "")
                helper.setText(R.id.tvMatchEndAddress, order?.endAddr?.shortAddr ?: "")
                helper.setText(R.id.tvMatchTime, HitchDateUtils.formatDate(order?.startTime))
                helper.setText(R.id.tvMatchPrice, helper.itemView.context.getString(R.string.hitch_price_yuan, (order?.price ?: 0) / 100.0))
                helper.setText(R.id.tvMatchPercent, helper.itemView.context.getString(R.string.hitch_match_percent, ((order?.hitchPercent ?: 0.0) * 100).toInt()))
                if (itemContentClick != null) helper.itemView.setOnClickListener { itemContentClick?.invoke(item, position) }
                helper.getView<android.view.View>(R.id.tvMatchAction)?.setOnClickListener { orderActionCallback?.invoke(position, item) ?: helper.itemView.performClick() }
            }
            else -> {
                helper.setText(R.id.tvMatchTitle, item.getRecommendTitle()?.toString() ?: item.getRecommendMatchTitle())
            }
        }
        if (!item.isExposed()) {
            item.setExposed(true)
            itemShowListener?.invoke(position, item)
        }
    }
}
