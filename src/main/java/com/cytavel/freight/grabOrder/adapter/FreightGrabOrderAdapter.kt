/*
 * Renders a mixed grab-order list in a RecyclerView, showing an announcement bar, training banner,
 * order cards, a section header, an empty state and a suspended-window header. The constructor
 * registers one layout per numeric view type. The base adapter then calls convert for each row,
 * and bindItem routes that call by the holder's view type to one update method. That method casts
 * the item to its matching state class and fills the row's views. Update methods also register
 * child click ids, so taps reach the adapter's item-child click listener, and card binds report
 * metric ids through metricCallback.
 */
package com.cytavel.freight.grabOrder.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseBulletinBoard
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseBulletinBoardList
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseCardDetail
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseItem
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseTraining
import com.cytavel.freight.grabOrder.ui.state.GoodsHeader
import com.cytavel.freight.grabOrder.ui.state.OrdersEmptyInfo
import com.cytavel.freight.view.flipper.FreightAidHelperInfo
import com.cytavel.freight.view.flipper.FreightFlipperView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.toPxFloat
import com.cytavel.vehicle.ui.utils.toPxInt
import com.jingyao.freight.R

/**
 * The list passed in must contain items whose item type is one of the six numbers registered in
 * init, because binding casts by view type.
 */
class FreightGrabOrderAdapter(
    data: List<FreightGrabOrderBaseItem>
) : BaseMultiItemQuickAdapter<FreightGrabOrderBaseItem,
    BaseViewHolder>(data) {

    /**
     * Invoked on every bind of a card whose metricId is non-null, so scrolling a card back into
     * view reports it again; it stays silent while unset.
     */
    var metricCallback: ((metricId: String, subBizType: Int?) -> Unit)? = null

    init {
        run {
            // These numbers must match both the items' item types and the branches in bindItem;
            // for example, an item of type 3 inflates the card layout and is bound by
            // updateGrabOrderCard.
            addItemType(3, R.layout.freight_main_grab_order_card)
            addItemType(2, R.layout.freight_main_grab_order_training)
            addItemType(1, R.layout.freight_main_grab_order_notify_bar)
            addItemType(4, R.layout.freight_main_grab_order_card_header)
            addItemType(5, R.layout.freight_grab_order_item_empty)
            addItemType(6, R.layout.freight_suspended_window_header)
        }
    }


    /**
     * Each bulletin becomes one flipper entry with the same title; a null jumpUrl becomes an empty
     * string, so the entry always has a non-null link.
     */
    private fun List<FreightGrabOrderBaseBulletinBoard>.toAidHelperInfos(): List<FreightAidHelperInfo> {
        return this.map {
            FreightAidHelperInfo().apply {
                aidText = it.title
                aidUrl = it.jumpUrl ?: ""
            }
        }
    }

    /**
     * Null-safe toggle so callers can pass views that the holder lookup may not have produced.
     */
    private fun setViewVisible(view: View?, visible: Boolean) {
        if (visible) {
            view?.show()
        } else {
            view?.hide()
        }
    }

    /**
     * This header binds no data; it only routes the button tap to the adapter's child click
     * listener.
     */
    private fun addSuspendedWindowClick(holder: BaseViewHolder?) {
        holder?.addOnClickListener(R.id.suspendedWindowButton)
    }

    /**
     * Fills the announcement bar; when notify is null the views keep whatever a recycled holder
     * last showed.
     */
    private fun updateGrabOrderNotify(
        holder: BaseViewHolder?,
        notify: FreightGrabOrderBaseBulletinBoardList?
    ) {
        val clNotifyBar = holder?.getView<ConstraintLayout>(R.id.clNotifyBar)
        val ivNotifyIcon = holder?.getView<ImageView>(R.id.ivNotifyIcon)
        val announcementFlipperView =
            holder?.getView<FreightFlipperView>(R.id.announcementFlipperView)
        if (notify != null) {
            // A pale fill with 8-unit corners is built in code rather than taken from the layout.
            val attrs = GradientDrawable().apply {
                setColor(Color.parseColor("#fff7e6"))
                cornerRadius = 8.toPxFloat()
            }

            clNotifyBar?.background = attrs

            // 公告img
            Glide.with(mContext).load(R.mipmap.freight_main_grab_order_notify_icon)
                .placeholder(R.mipmap.freight_main_grab_order_notify_icon)
                .error(R.mipmap.freight_main_grab_order_notify_icon).into(ivNotifyIcon)

            //轮播文字控制
            val announcements = notify.announcements
            // The flipper is only started when the announcement list exists; its click callback
            // calls performClick so the tap goes through the child click listener registered
            // below.
            if (announcements != null && announcementFlipperView != null) {
                announcementFlipperView.setFlipperStart(announcements.toAidHelperInfos()) {
                    announcementFlipperView.performClick()
                }
                // A single announcement is still set, but rotation is stopped so one line does not
                // flip onto itself.
                if (announcements.size == 1) {
                    announcementFlipperView.setFlipperStop()
                }
                //轮播时间控制
                notify.flipperIntervalTime
                    ?.let {
                        // The interval is truncated to Int before it is handed to the flipper;
                        // when the field is null the flipper keeps its current interval.
                        announcementFlipperView.setFlipperInterval(it.toInt())
                    }
            }

        }
        // This is registered even for a null notify, so the flipper id always reports clicks.
        holder?.addOnClickListener(R.id.announcementFlipperView)
    }

    /**
     * Binds one order card; each optional text is set only when present, and only some rows are
     * hidden when their value is null.
     */
    private fun updateGrabOrderCard(
        holder: BaseViewHolder?,
        detail: FreightGrabOrderBaseCardDetail?
    ) {
        val rlCardHeader = holder?.getView<RelativeLayout>(R.id.rlCardHeader)
        val tvMainOrderPickUpTime = holder?.getView<RichTextView>(R.id.tvMainOrderPickUpTime)
        val tvMainOrderDistance = holder?.getView<RichTextView>(R.id.tvMainOrderDistance)
        val tvMainOrderArrivalTime = holder?.getView<RichTextView>(R.id.tvMainOrderArrivalTime)
        val tvDepartureAddress = holder?.getView<RichTextView>(R.id.tvDepartureAddress)
        val tvDestinationAddress = holder?.getView<RichTextView>(R.id.tvDestinationAddress)
        val tvMainOrderAdditionalNotes =
            holder?.getView<RichTextView>(R.id.tvMainOrderAdditionalNotes)
        val llMainOrderTags = holder?.getView<LinearLayout>(R.id.llMainOrderTags)
        val tvMainOrderPrice = holder?.getView<RichTextView>(R.id.tvMainOrderPrice)
        val tvMainOrderRemark = holder?.getView<RichTextView>(R.id.tvMainOrderRemark)
        val llMainOrderAdditionalNotes =
            holder?.getView<LinearLayout>(R.id.llMainOrderAdditionalNotes)
        val tvVehicleTypeNotes = holder?.getView<RichTextView>(R.id.tvVehicleTypeNotes)

        if (detail != null) {
            // The drawable is applied only when topBgColor is set; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            GradientDrawable().apply {
                detail.topBgColor?.let {
                    setColor(Color.parseColor(it))
                    // The eight values are x/y pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners, so only the top of the header is rounded.
                    cornerRadii = floatArrayOf(
                        7.toPxFloat(), 7.toPxFloat(),
                        7.toPxFloat(), 7.toPxFloat(),
                        0f, 0f,
                        0f, 0f
                    )
                    rlCardHeader?.background = this

                }
            }

            // 揽货时间
            detail.pickUpTime?.let { tvMainOrderPickUpTime?.setRichText(it, R.id.clGrabOrderCard) }

            //预计里程
            detail.distanceDesc?.let { tvMainOrderDistance?.setRichText(it, R.id.clGrabOrderCard) }

            //预计到达
            detail.arrivalTime?.let { tvMainOrderArrivalTime?.setRichText(it, R.id.clGrabOrderCard) }

            // The arrival row collapses when there is no arrival time instead of showing an empty
            // line.
            setViewVisible(tvMainOrderArrivalTime, detail.arrivalTime != null)

            //出发地
            detail.departure?.let { tvDepartureAddress?.setRichText(it, R.id.clGrabOrderCard) }

            //目的地
            detail.destination?.let { tvDestinationAddress?.setRichText(it, R.id.clGrabOrderCard) }

            //补充提示
            detail.additionalNotes?.let {
                tvMainOrderAdditionalNotes?.setRichText(
                    it,
                    R.id.clGrabOrderCard
                )
            }

            //托单备注
            detail.orderRemark?.let {
                tvMainOrderRemark?.setRichText(it, R.id.clGrabOrderCard)
            }

            //车辆类型说明
            detail.vehicleTypeNotes?.let {
                tvVehicleTypeNotes?.setRichText(it, R.id.clGrabOrderCard)
            }

            setViewVisible(tvMainOrderRemark, detail.orderRemark != null)
            setViewVisible(tvMainOrderAdditionalNotes, detail.additionalNotes != null)
            setViewVisible(tvVehicleTypeNotes, detail.vehicleTypeNotes != null)
            // The notes container is shown if any of its three children is shown, e.g. a remark
            // alone keeps it visible while the other two rows are hidden.
            setViewVisible(
                llMainOrderAdditionalNotes,
                detail.additionalNotes != null || detail.orderRemark != null || detail.vehicleTypeNotes != null
            )

            //标签弹性布局
            llMainOrderTags?.removeAllViews()
            // Tag views are rebuilt from scratch on each bind, because the container was cleared
            // above and recycled holders would otherwise accumulate tags.
            val tags = detail.tags
            // Only tags after the first get a 4-unit left margin, so three tags get left margins
            // of 0, 4 and 4.
            tags?.forEachIndexed { index, it ->
                val tag = it.tag
                val tagTextView = RichTextView(mContext)

                // first() throws NoSuchElementException on an empty detail list, so any tag that
                // has a detail list needs at least one entry; the inset is applied before the text
                // is set.
                val tagModify = tag?.richTextDetailList?.first()
                tagModify?.setBorderInset(6.toFloat())

                // it.tag is passed as is, so a null tag still produces an added, empty view.
                tagTextView.setRichText(it.tag, R.id.clGrabOrderCard)

                if (index == 0) {
                    llMainOrderTags?.addView(tagTextView)
                } else {
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(4.toPxInt(), 0, 0, 0)
                    llMainOrderTags?.addView(tagTextView, layoutParams)
                }
            }
            // The row is shown whenever the list exists, even if it is empty and no views were
            // added.
            setViewVisible(llMainOrderTags, tags != null)

            //金额
            detail.priceDesc?.let { tvMainOrderPrice?.setRichText(it, R.id.clGrabOrderCard) }

            // The metric is reported once for each bind, after the card has been filled.
            detail.metricId?.let { metricCallback?.invoke(it, detail.subBizType) }
        }
    }

    /**
     * Fills the training banner; the icon falls back to the bundled training image while loading
     * or on error.
     */
    private fun updateTraining(
        holder: BaseViewHolder?,
        training: FreightGrabOrderBaseTraining?
    ) {
        val go2Training = holder?.getView<RichTextView>(R.id.tvGotoTraining)
        val trainingIcon = holder?.getView<ImageView>(R.id.ivTrainingIcon)
        val trainingMainTitle = holder?.getView<RichTextView>(R.id.tvTrainingMainTitle)
        val trainingSubTitle = holder?.getView<RichTextView>(R.id.tvTrainingSubTitle)

        if (training != null) {
            training.imgUrl?.let {
                Glide.with(mContext).load(it)
                    .placeholder(R.mipmap.freight_main_grab_order_training)
                    .error(R.mipmap.freight_main_grab_order_training).into(trainingIcon)
            }
            training.title?.let { trainingMainTitle?.setRichText(it) }
            training.subTitle?.let { trainingSubTitle?.setRichText(it) }
            // The flag is set on the first clickable detail before setRichText, so the rendered
            // button is built with it.
            training.btnText?.richTextDetailList?.first()?.textClickLink?.needCallback = true
            training.btnText?.let { go2Training?.setRichText(it) }

        }
        // Registered regardless of data, so the button id always reports to the child click
        // listener.
        holder?.addOnClickListener(R.id.tvGotoTraining)
    }

    /**
     * The whole header is hidden for a null item, and the title tap is always routed to the child
     * click listener.
     */
    private fun updateOrderHeader(holder: BaseViewHolder?, goodsHeader: GoodsHeader?) {
        val orderHeader = holder?.getView<LinearLayout>(R.id.llOrderHeader)
        val headerTitle = holder?.getView<RichTextView>(R.id.tvHeaderTitle)
        setViewVisible(orderHeader, goodsHeader != null)
        if (goodsHeader != null) {
            goodsHeader.title?.let { headerTitle?.setRichText(it) }
        }
        holder?.addOnClickListener(R.id.tvHeaderTitle)
    }

    /**
     * Fills the empty-state view; title and subtitle are passed through even if null.
     */
    private fun updateEmptyInfo(holder: BaseViewHolder?, emptyInfo: OrdersEmptyInfo?) {
        val goodsOrderLayout = holder?.getView<LinearLayout>(R.id.llEmptyGoodsOrders)
        val goodsOrderIcon = holder?.getView<ImageView>(R.id.ivEmptyGoodsOrder)
        val goodsOrderTitle = holder?.getView<RichTextView>(R.id.tvTitle)
        val goodsOrderSubTitle = holder?.getView<RichTextView>(R.id.tvSubTitle)
        if (emptyInfo != null) {
            emptyInfo.imgUrl?.let {
                Glide.with(mContext).load(it)
                    .placeholder(R.mipmap.freight_grab_order_no_goods_orders)
                    .error(R.mipmap.freight_grab_order_no_goods_orders).into(goodsOrderIcon)
            }
            goodsOrderTitle?.setRichText(emptyInfo.title)
            goodsOrderSubTitle?.setRichText(emptyInfo.subTitle)
            // Styles 1 and 2 let the layout wrap its content, styles 3 and 4 add 34 top and 20
            // bottom padding, and any other style leaves the layout unchanged.
            when (emptyInfo.style) {
                1, 2 -> {
                    goodsOrderLayout?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                3, 4 -> {
                    goodsOrderLayout?.setPadding(0, 34.toPxInt(), 0, 20.toPxInt())
                }
            }
        }
    }

    /**
     * Entry point the base adapter calls for each row; it delegates so bindItem can be reused.
     */
    override fun convert(holder: BaseViewHolder, item: FreightGrabOrderBaseItem?) {
        bindItem(holder, item)
    }


    /**
     * The casts assume each item's class matches its view type; a mismatch or a null item throws
     * ClassCastException, while an unknown view type binds nothing.
     */
    protected fun bindItem(
        holder: BaseViewHolder?,
        item: FreightGrabOrderBaseItem?
    ) {
        when (holder?.itemViewType) {
            1 -> updateGrabOrderNotify(holder, item as FreightGrabOrderBaseBulletinBoardList)
            2 -> updateTraining(holder, item as FreightGrabOrderBaseTraining)
            3 -> updateGrabOrderCard(holder, item as FreightGrabOrderBaseCardDetail)
            4 -> updateOrderHeader(holder, item as GoodsHeader)
            5 -> updateEmptyInfo(holder, item as OrdersEmptyInfo)
            6 -> addSuspendedWindowClick(holder)
        }

    }

}
