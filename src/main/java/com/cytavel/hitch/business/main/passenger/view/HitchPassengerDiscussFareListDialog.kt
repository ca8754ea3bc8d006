/*
 * Shows a bottom sheet listing the fare-bargain offers a passenger has received from drivers, one
 * card per offer, in a horizontal list that snaps page by page. setData marks each offer's seen
 * state and unread chat count, then stores the response. onViewCreated builds the adapter from
 * that stored response and sends accept and reject taps to callbacks the caller sets. The chat
 * icon opens a chat screen, and the price row opens a web page. Each bargain number is reported as
 * shown at most once per dialog: the first card on resume, the others when paging settles.
 * removeItem shrinks the list and closes the sheet once it is empty.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.im.imMessageFlow
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatRating
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.wmrouter.toImPosition
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDriverInfo
import com.cytavel.vehicle.dp2px
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * setData may come before or after the view exists. Before it, only mData is stored and
 * onViewCreated reads it later. After it, the adapter is refreshed at once.
 */
class HitchPassengerDiscussFareListDialog : HitchBaseDialog() {
    private var dismissListener: ((DialogInterface) -> Unit)? = null

    /** Called once the list is closed, however it was closed. */
    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    /**
     * Runs for every way the sheet closes, including the close icon, outside taps and removeItem
     * emptying the list. The stored listener is called after the base handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }


    /**
     * Shared by the title, subtitle, adapter setup, child-click lookup and removeItem. removeItem
     * edits this list and then only notifies the adapter, so the two stay in step only while the
     * adapter holds this same list.
     */
    private var mData: HitchPassengerGetBargainJourneyListResponse? = null

    /**
     * Bargain numbers already reported during this dialog's life. onResume and the scroll listener
     * share it, so paging back to a card does not report it again.
     */
    private val exposeHashSet by lazy {
        HashSet<String>()
    }
    /**
     * Passenger journey id from setData, sent as pax_journey_guid in exposure tracking. It stays
     * empty until setData runs.
     */
    private var curPaxJourneyGuid = ""

    private var adapter: PassengerDiscussFareItemAdapter? = null

    /**
     * Both callbacks get the tapped offer. The dialog does not remove the offer itself; the list
     * changes only through removeItem.
     */
    var clickReceiveCallback: ((BargainPaxJourney) -> kotlin.Unit)? = null
    var clickRejectCallback: ((BargainPaxJourney) -> kotlin.Unit)? = null

    /**
     * Launches the manager's exposure call only when the manager has no seen record for this
     * number. If coroutine is null, nothing is launched. The item's hasSee flag is not changed
     * here, so the New mark stays until setData runs again.
     */
    private fun expose(bargainOrderNo: String) {
        if (!HitchPassengerDiscussFareManager.isBargainSeen(bargainOrderNo)) {
            coroutine?.launch {
                HitchPassengerDiscussFareManager.exposeBargain(bargainOrderNo)
            }
        }
    }

    /**
     * Builds the title from two fixed text parts with the offer count between them, in a larger
     * blue size. A missing list counts as 0. The title is rebuilt by setData and removeItem so the
     * count follows the list; with no view yet, nothing happens.
     */
    private fun setTitle() {
        view?.findViewById<TextView>(R.id.tvTitle)?.apply {
            text = RichText.build(listOf(
                RichText.Content("收到", "#242729", dp2px(18)),
                RichText.Content((mData?.paxBargainOrderList?.size?:0).toString(), "#0098FE", dp2px(20)),
                RichText.Content("个协商邀请", "#242729", dp2px(18))
            ))
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_passenger_dialog_discuss_fare_list
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * Order matters here: the adapter must exist before the RecyclerView is wired, and the
     * unread-count subscription refers to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        setTitle()
        this.view?.findViewById<TextView>(R.id.tvSubTitle)?.apply {
            text = mData?.subTitleText
        }
        adapter = PassengerDiscussFareItemAdapter().apply {
            setNewData(mData?.paxBargainOrderList ?: listOf())
            // Opens chat with the offer's driver. Missing ids and times become empty strings and a
            // missing avatar index becomes 0, while role, source, order status and journey type
            // are fixed values.
            imCallback = {
                context?.let { context->
                    HitchChatActivity.start(
                        context, HitchImDataEntity().apply {
                            targetUserId = it.driverNewId?.toString() ?: ""
                            targetUserName = it.name ?: ""
                            targetUserAvatarIndex = it.avatarIndex?: 0
                            orderId = it.paxJourneyGuid?: ""
                            userRole = 1
                            sourceType = 1
                            preOrder = true
                            journeyType = 1
                            paxOrderDetail = HitchImPaxOrderDetail().apply {
                                orderGuid = it.paxJourneyGuid ?: ""
                                status = 10
                                planStartTime = it.planArriveTime ?: ""
                                startPosition = it.startAddr.toImPosition()
                                endPosition = it.endAddr.toImPosition()
                                driverInfo = HitchImPaxOrderDriverInfo().apply {
                                    driverId = it.driverNewId?.toString() ?: ""
                                    driverGuid = it.driverJourneyGuid ?: ""
                                }
                                journeyType = 1
                            }

                            driverOrderId = it.driverJourneyGuid ?:""
                            imOrderMsg = ImOrderMessage(
                                it.planArriveTime ?:"",
                                HitchChatActivity.toImAddress(it.startAddr),
                                HitchChatActivity.toImAddress(it.endAddr),
                                it.paxJourneyGuid?:""
                            )
                        }
                    )
                }
            }
            // The position is looked up in mData's list rather than the adapter's data. An
            // out-of-range position gives null, so the tap is ignored. Each button calls its
            // callback first and then tracks the click with the offer's ids.
            setOnItemChildClickListener { adapter, view, position ->
                mData?.paxBargainOrderList?.getOrNull(position)?.apply {
                    when(view?.id) {
                        R.id.tvLeftButton -> {
                            clickRejectCallback?.invoke(this)
                            HitchUbt.trackClick(
                                    HitchClickUbtLogValues.CLICK_REFUSE_BARGAIN,
                                    "driver_journey_guid" to (driverJourneyGuid ?: ""),
                                    "pax_journey_guid" to (paxJourneyGuid ?: ""),
                                    "bargain_no" to (bargainOrderNo ?: "")
                            )
                        }
                        R.id.tvRightButton -> {
                            clickReceiveCallback?.invoke(this)
                            HitchUbt.trackClick(
                                    HitchClickUbtLogValues.CLICK_ACCEPT_BARGAIN,
                                    "driver_journey_guid" to (driverJourneyGuid ?: ""),
                                    "pax_journey_guid" to (paxJourneyGuid ?: ""),
                                    "bargain_no" to (bargainOrderNo ?: "")
                            )
                        }
                        // Opens the price detail page, passing an empty string when the offer has
                        // no URL.
                        R.id.clOriginalPrice -> {
                            context?.let {
                                HitchWebStarter.start(it, priceDetailUrl?:"")
                            }
                        }
                    }
                }
            }
        }
        this.view?.findViewById<RecyclerView>(R.id.rvDiscussList)?.apply {
            adapter = this@HitchPassengerDiscussFareListDialog.adapter
            // Adds a 32dp gap to the right of every card, the last one included.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.right = dp2px(32)
                }
            })
            // The layout manager is set only when the dialog has a context; without it the list
            // has no layout manager.
            this@HitchPassengerDiscussFareListDialog.context?.let {
                layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            }
            // A RecyclerView accepts only one fling listener, and attaching a snap helper when one
            // is already set throws. This guard also keeps the scroll listener from being added
            // twice.
            if (onFlingListener == null) {
                val helper = PagerSnapHelper()
                helper.attachToRecyclerView(this)
                // Report the card that the pager settles on, once per bargain
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Reports only once scrolling has stopped, using the card the snap helper
                        // settled on. A child with no adapter position (-1) is skipped, and the
                        // item is read from the adapter's data.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                            val view = helper.findSnapView(layoutManager)
                            view?.let { snad ->
                                val pos = getChildAdapterPosition(snad)
                                if (pos >= 0) {
                                    this@HitchPassengerDiscussFareListDialog.adapter?.data?.getOrNull(pos)?.let { item ->
                                        item.bargainOrderNo?.apply {
                                            // is_new_bargain is the opposite of hasSee as set by
                                            // setData, so a card counts as new if the manager had
                                            // not marked it seen when the data arrived.
                                            if (!exposeHashSet.contains(this)) {
                                                exposeHashSet.add(this)
                                                expose(this)
                                                HitchUbt.trackExpose(
                                                    HitchExposeUbtLogValues.EXPOSE_DRIV_BARGAIN_JOURNEY,
                                                    "driver_journey_guid" to (item.driverJourneyGuid ?: ""),
                                                    "pax_journey_guid" to curPaxJourneyGuid,
                                                    "is_new_bargain" to ((!(item.hasSee ?: false)).toString()),
                                                    "bargain_reason" to (item.bargainReason?.getOrNull(0) ?: ""),
                                                    "bargain_price" to (formatMoney(item.passengerBargainPrice
                                                            ?: 0)),
                                                    "origin_price" to (formatMoney(item.passengerProPayPrice
                                                            ?: 0)),
                                                    "bargain_no" to (item.bargainOrderNo ?: "")
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }

        // For the dialog coroutine's life, every chat message event recomputes each offer's unread
        // count by driver id and redraws all cards. Without a coroutine, counts update only
        // through setData.
        coroutine?.let {
            imMessageFlow().onEach {
                mData?.paxBargainOrderList?.forEach {
                    val imUnReadCount = HitchImManager.getUnreadCount(it.driverNewId?.toString() ?: "").toInt()
                    it.imUnReadCount = imUnReadCount
                }
                adapter?.notifyDataSetChanged()
            }.launchIn(it)
        }
    }

    /**
     * The first card is shown without any scroll, so the scroll listener never reports it; it is
     * reported here instead. The shared set stops a later resume from reporting it again. Page
     * tracking does run on every resume, with the current offer count.
     */
    override fun onResume() {
        super.onResume()
        adapter?.apply {
            data.getOrNull(0)?.apply {
                bargainOrderNo?.apply {
                    if (!exposeHashSet.contains(this)) {
                        exposeHashSet.add(this)
                        expose(this)
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_DRIV_BARGAIN_JOURNEY,
                            "driver_journey_guid" to (driverJourneyGuid ?: ""),
                            "pax_journey_guid" to curPaxJourneyGuid,
                            "is_new_bargain" to ((!(hasSee ?: false)).toString()),
                            "bargain_reason" to (bargainReason?.getOrNull(0) ?: ""),
                            "bargain_price" to (formatMoney(passengerBargainPrice ?: 0)),
                            "origin_price" to (formatMoney(passengerProPayPrice ?: 0)),
                            "bargain_no" to (bargainOrderNo ?: "")
                        )
                    }
                }
            }
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_BARGAIN_LIST, "bargain_num" to (mData?.paxBargainOrderList?.size ?: 0).toString())
    }

    /**
     * Tracks leaving the page with the offer count at that moment, so after removals it can differ
     * from the count sent on resume.
     */
    override fun onPause() {
        super.onPause()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_PAX_BARGAIN_LIST,
            "bargain_num" to (mData?.paxBargainOrderList?.size ?: 0).toString()
        )
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    /**
     * Removes the offer by equality from mData's list. When the list becomes empty, the sheet
     * closes and onDismiss calls the dismiss listener. Otherwise the title count and the cards are
     * redrawn. With no mData, nothing is removed and only the redraw runs.
     */
    fun removeItem(bargainPaxJourney: BargainPaxJourney) {
        mData?.paxBargainOrderList?.remove(bargainPaxJourney)
        if (mData?.paxBargainOrderList?.isEmpty() == true) {
            dismiss()
        }else {
            setTitle()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each offer gets its seen flag and unread count before the response is stored, so the first
     * binding already shows the New mark and badge. A missing bargain number or driver id is
     * looked up as an empty string.
     */
    fun setData(data: HitchPassengerGetBargainJourneyListResponse, curPaxJourneyGuid: String) {
        data.paxBargainOrderList?.forEach {
            it.hasSee = HitchPassengerDiscussFareManager.isBargainSeen(it.bargainOrderNo ?: "")
            val imUnReadCount = HitchImManager.getUnreadCount(it.driverNewId?.toString() ?: "").toInt()
            it.imUnReadCount = imUnReadCount
        }

        mData = data
        this.curPaxJourneyGuid = curPaxJourneyGuid
        setTitle()
        adapter?.setNewData(mData?.paxBargainOrderList?: listOf())
        adapter?.notifyDataSetChanged()
    }


    /**
     * Binds one offer card. Card width depends on how many offers the adapter holds, and chat taps
     * go through imCallback.
     */
    class PassengerDiscussFareItemAdapter :
        BaseQuickAdapter<BargainPaxJourney, BaseViewHolder>(R.layout.hitch_item_passenger_discuss_fare){
        var imCallback: ((BargainPaxJourney) -> kotlin.Unit)? = null

        /**
         * Counts 1 to 99 show as numbers and 100 or more as "99+"; for example, 150 shows "99+".
         * Zero or a negative count hides the badge.
         */
        private fun setUnReadMsgCount(tv: TextView?, count: Int) {
            tv?.apply {
                if (count > 0) {
                    text = if (count < 100) count.toString() else "99+"
                    show()
                } else {
                    hide()
                }
            }
        }
        override fun convert(helper: BaseViewHolder?, item: BargainPaxJourney?) {
            helper?.getView<ImageView>(R.id.ivNew)?.apply {
                setVisible(!(item?.hasSee?:false))
            }

            helper?.getView<TextView>(R.id.tvStartAddress)?.apply {
                val tmp = item?.startAddr?.shortAddr ?: ""
                // Addresses longer than 8 characters keep their first 8 and get "..." added, so a
                // 10-character address shows 8 characters plus the dots. Those of 8 or fewer show
                // as they are.
                text = if (tmp.length > 8) tmp.substring(0, 8) + "..." else tmp
            }
            helper?.getView<TextView>(R.id.tvEndAddress)?.apply {
                val tmp = item?.endAddr?.shortAddr ?: ""
                text = if (tmp.length > 8) tmp.substring(0, 8) + "..." else tmp
            }
            helper?.getView<ImageView>(R.id.ivAvatar)?.apply {
                loadAvatar("", item?.avatarIndex ?: 0)
            }
            helper?.getView<TextView>(R.id.tvVehicleModelName)?.apply {
                text = item?.vehicleModelName
            }

            helper?.getView<TextView>(R.id.tvDriverName)?.apply {
                text = item?.name
            }

            helper?.getView<TextView>(R.id.tvRating)?.apply {
                text = mContext?.getString(R.string.hitch_person_rating, item?.rating?.let { rating -> formatRating(rating) } ?: "")
            }

            helper?.getView<TextView>(R.id.tvOrderTimes)?.apply {
                text = mContext?.getString(R.string.hitch_take_order_times, item?.orderTimes?: 0)
            }

            helper?.getView<TextView>(R.id.tvDiscussPrice)?.apply {
                text = item?.passengerBargainPrice?.let { formatMoney(it) }
                mContext?.let { typeface = TypefacesTools.getTypeface(it) }
            }
            helper?.getView<TextView>(R.id.tvOriginalPrice2)?.apply {
                text = item?.passengerProPayPrice?.let { formatMoney(it) } ?: ""
            }
            helper?.getView<TextView>(R.id.tvOriginalPrice4)?.apply {
                val poolDifferenceFee = item?.poolDifferenceFee ?: 0
                // The pooling refund note is added only when the difference fee is above 0; a
                // missing fee counts as 0 and shows nothing.
                text = if (poolDifferenceFee > 0)  "，拼成返${item?.poolDifferenceFee?.let { formatMoney(it) }}元"
                else ""
            }

            helper?.getView<TextView>(R.id.tvDate)?.apply {
                // The pool-friend note is added only when hasPoolFriend is true; null or false
                // adds nothing.
                text = HitchDateUtils.formatDate(item?.planArriveTime?:"") +  (if (item?.hasPoolFriend == true) "，已有拼友" else "")
            }
            helper?.getView<TextView>(R.id.tvReason)?.apply {
                text = item?.bargainReason?.getOrNull(0)
            }

            helper?.getView<TextView>(R.id.tvUnReadMessageNum)?.apply {
                setUnReadMsgCount(this, item?.imUnReadCount ?: 0)
            }

            // Hides the badge right away, but the item's imUnReadCount is not changed. A rebind
            // before the message flow recomputes counts shows the old number again.
            helper?.getView<ImageView>(R.id.ivIm)?.setOnClickListener {
                setUnReadMsgCount(helper?.getView(R.id.tvUnReadMessageNum), 0)
                item?.apply {
                    imCallback?.invoke(this)
                }
            }
            // Registering these ids sends their taps to the dialog's child-click listener, which
            // picks the action by view id.
            helper?.addOnClickListener(R.id.clOriginalPrice)
            helper?.addOnClickListener(R.id.tvLeftButton)
            helper?.addOnClickListener(R.id.tvRightButton)
            helper?.getView<ConstraintLayout>(R.id.clRoot)?.apply {
                val lp = layoutParams as? RecyclerView.LayoutParams
                lp?.apply {
                    // Here mData is the adapter's own list. With more than one offer, a card takes
                    // 320/375 of the screen width; a 1080px screen gives 1080*320/375 = 921px
                    // after integer division. A single offer, or no context, fills the width.
                    width = if ((mData?.size ?: 0) > 1 && mContext != null) {
                        mContext?.let { context ->
                            ScreenUtils.getScreenWidth(context) * 320 / 375
                        } ?: LinearLayout.LayoutParams.MATCH_PARENT
                    } else {
                        LinearLayout.LayoutParams.MATCH_PARENT
                    }
                    layoutParams = this
                }
            }

            // Show the price shadow only when the price row fills its container
            helper?.getView<LinearLayout>(R.id.llOriginalPrice)?.post {
                // Posting waits until the row has been laid out, so real widths can be read. A
                // width of 0, as before measuring, hides the shadow, and runCatching drops any
                // exception from the lookups.
                kotlin.runCatching {
                    val originalWidth = helper?.getView<ConstraintLayout>(R.id.clOriginalPrice)?.width ?: 0
                    val priceWidth = helper?.getView<LinearLayout>(R.id.llOriginalPrice)?.width ?: 0
                    helper?.getView<ImageView>(R.id.ivPriceShadow)?.apply {
                        setVisible(originalWidth > 0 && priceWidth > 0 && originalWidth == priceWidth)
                    }
                }
            }
        }

    }

}
