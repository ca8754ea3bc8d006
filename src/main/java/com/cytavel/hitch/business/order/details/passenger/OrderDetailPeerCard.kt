/*
 * Drives the peer-journey section of a passenger order detail screen from LiveData held by a
 * shared passenger view model. Each emission picks one display mode. A pooling-cancel notice wins
 * first. Next comes a four-step pooling progress panel, when the order is a package or pool-flow
 * order with flow node titles. Otherwise a card lists peer journeys and optionally one peer
 * person. Order status -1 or 60 blocks all three modes. Steps 1–4 are filled by bindStepContentOf
 * and updateStepIconOf, while sctxTime emissions write arrival times into step titles.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDivideView
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getColorRes
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.getPoolingStatusText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Lifecycle-bound helper attached to an activity. It only reads and writes views found through
 * activity.findViewById, so the layout must contain every id it uses.
 */
class OrderDetailPeerCard(activity: AppCompatActivity) :
    AssociateActivity(activity) {

    /**
     * Resolved lazily through this owner. It is the source of every observed stream and the target
     * of layoutChanged writes.
     */
    val passengerViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }
    /**
     * Built by a factory that receives passengerViewModel, so touching it also creates the
     * passenger view model. Its commonParams() supply the base map for each tracking event here.
     */
    private val ubtViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailUbtViewModelFactory(passengerViewModel)
        ).get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * One click-collecting coroutine per inflated pax card. They are cancelled and cleared before
     * the list is rebuilt, so collectors of removed views do not keep running.
     */
    private val paxClickJobs = mutableListOf<Job>()

    /**
     * Registers three observers on this owner: order status, peer passengers and order detail,
     * plus an sctxTime observer that patches arrival times into step titles.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)


        // 观察订单状态
        passengerViewModel.passengerOrderStatus.observe(this, Observer {
            // Only hides the peer card. The pooling panels are left as they are; they are hidden
            // by the other observers when they re-evaluate.
            if (it == -1 || it == 60) {
                activity.findViewById<ShadowLinearLayout>(R.id.sllPeerCard).hide()
            }
        })

        // 观察同行行程
        passengerViewModel.peerPassengers.observe(this, Observer { registries ->
            val status = passengerViewModel.passengerOrderStatusValue
            // Same validity rule as the order-detail observer; -1 and 60 are the only excluded
            // statuses.
            val isOrderValid = status != -1 && status != 60
            // 处理拼车结束且有取消原因的场景（优先级高于拼车行程）
            if (!passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolingCancelText.isNullOrEmpty() && isOrderValid) {
                showPoolingCancel(passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolingCancelText ?: "")
                return@Observer
            }

            // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0. A null node
            // list counts as zero and disables the pooling mode.
            val showPoolingPackage = (passengerViewModel.passengerOrderDetailValue?.validPackageOrder == true ||
                    passengerViewModel.passengerOrderDetailValue?.poolFlowPage == true)
                    && passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolFlowNodesTitle?.size?:0>0
            if (showPoolingPackage && isOrderValid) {
                // registries is a pair: first is the nullable list of peer journeys, second is an
                // optional single peer person.
                val passengerList = registries.first
                // With an empty or null list in pooling mode nothing is changed here. The panel
                // content itself is bound by the order-detail observer.
                if (!passengerList.isNullOrEmpty()) {
                    // 拼车同行行程回来
                    activity.findViewById<ShadowLinearLayout>(R.id.sllPeerCard)?.hide()
                    activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.hide()
                    activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.show()
                    // Spanny builds e.g. "你有" + "3个" in the highlight colour + "同行行程" for a
                    // three-item list.
                    activity.findViewById<TextView>(R.id.poolingTitle).text = Spanny()
                        .append("你有")
                        .append(
                            "${passengerList.size}个",
                            ForegroundColorSpan(
                                getContext().getColorRes(R.color.hitch_color_0098FE)
                            )
                        )
                        .append("同行行程")
                }

            } else {
                // 处理普通行程场景
                hidePoolingViews()
                // The card appears if either a peer person exists or the journey list is
                // non-empty. With neither, the pooling views are hidden and the card keeps its
                // previous visibility.
                if (registries.second != null || !registries.first.isNullOrEmpty()) {
                    // An invalid order leaves the card untouched here; the status observer is what
                    // hides it.
                    if (isOrderValid) {
                        activity.findViewById<ShadowLinearLayout>(R.id.sllPeerCard).show()
                        activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.hide()
                        activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.hide()
                        activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.hide()


                        // 处理同行乘客行程列表
                        val llPeerPax = activity.findViewById<LinearLayout>(R.id.llPeerPax)
                        // 16sp converted to pixels. It is used as the size of every segment in the
                        // title.
                        val iconSize = DeviceUtil.sp2px(getContext(), 16f)
                        // ARGB hex strings passed to RichText.Content as its colour.
                        val normalColor = "#FF242729"
                        val highlightColor = "#FF088FEA"
                        // Jobs are cancelled before removeAllViews so no collector outlives the
                        // card it listens to.
                        paxClickJobs.forEach { job -> job.cancel() }
                        paxClickJobs.clear()
                        llPeerPax.removeAllViews()
                        // If first is null the middle segment reads "null个". In that case second
                        // must be non-null, and its branch below overwrites the title anyway.
                        activity.findViewById<TextView>(R.id.tvPeerCardTitle).text =
                            RichText.build(
                                listOf(
                                    RichText.Content(
                                        "你有",
                                        normalColor,
                                        iconSize
                                    ),
                                    RichText.Content(
                                        "${registries.first?.size}个",
                                        highlightColor,
                                        iconSize
                                    ),
                                    RichText.Content(
                                        "同行行程",
                                        normalColor,
                                        iconSize
                                    )
                                )
                            )



                        registries.first?.forEach {
                            // Inflated without a parent, so layout params are supplied explicitly
                            // when it is added.
                            val view = View.inflate(getContext(), R.layout.hitch_peer_pax_card, null)
                            bindPaxJourney(view, it)
                            val layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // Inside Int.apply, this is the pixel value of 3dp and setMargins
                                // resolves to the LayoutParams receiver. The result is 3dp top and
                                // bottom margins.
                                DeviceUtil.dp2px(getContext(), 3f).apply { setMargins(0, this, 0, this) }
                            }

                            llPeerPax.addView(view, layoutParams)

                            // One exposure event per pax card, carrying that journey's guid on top
                            // of the common params. If putAllBusinessInfo yields null, nothing is
                            // tracked.
                            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM
                                .putAllBusinessInfo(
                                    ubtViewModel.commonParams().apply {
                                        put("carpool_journey_guid", it.passengerJourneyGuid)
                                    }
                                )
                                ?.let { event -> HiUBT.getInstance().track(event) }

                        }

                        // The peer person card is appended after any pax cards, and the title is
                        // replaced with plain "同行行程" without a count.
                        registries.second?.let {
                            activity.findViewById<TextView>(R.id.tvPeerCardTitle)?.text = "同行行程"

                            View.inflate(getContext(), R.layout.hitch_peer_person_card, null).apply {
                                // Clicks on the person card are handed to PeerPersonClickListener
                                // with the peer entry and this card.
                                setOnClickListener(PeerPersonClickListener(it, this@OrderDetailPeerCard))

                                findViewById<TextView>(androidx.room.R.id.title)?.text =
                                    it.title
                                findViewById<TextView>(R.id.subTitle)?.text = it.subTitle
                                // A null avatar URL is passed as an empty string together with
                                // avatarIndex.
                                findViewById<ImageView>(R.id.ivAvatar)?.loadAvatar(
                                    it.avatar ?: "",
                                    it.avatarIndex
                                )

                                // The LayoutParams apply block runs before addView, so childCount
                                // still excludes this card.
                                activity.findViewById<LinearLayout>(R.id.llPeerPax)?.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    // Example: with two pax cards already added, childCount is 2
                                    // and the person card gets a 16dp top margin. Alone, it gets
                                    // 3dp like the pax cards.
                                    if (activity.findViewById<LinearLayout>(R.id.llPeerPax)?.childCount?:0 > 0) {
                                        setMargins(0, 16.0.dpToPxInt(), 0, 3.0.dpToPxInt())
                                    } else {
                                        setMargins(0, 3.0.dpToPxInt(), 0, 3.0.dpToPxInt())
                                    }
                                })
                            }

                        }

                    }
                }
            }
            // Set after every path of this observer except the cancel return, including when
            // nothing visible changed.
            passengerViewModel.layoutChanged.value = true
        })

        // Binds the pooling step panel. The cancel check reads passengerOrderDetailValue, while
        // the remaining checks use the emitted value it.
        passengerViewModel.passengerOrderDetail.observe(this, Observer {
            val status = passengerViewModel.passengerOrderStatusValue
            val isOrderValid = status != -1 && status != 60

            // 处理拼车结束且有取消原因的场景（优先级高于拼车行程）
            if (!passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolingCancelText.isNullOrEmpty() && isOrderValid) {
                showPoolingCancel(passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolingCancelText ?: "")
                return@Observer
            }


            // Example: poolFlowPage true with three node titles on a valid order shows the panel
            // and binds steps 1–3. With zero nodes or an invalid order, the else branch hides all
            // pooling views.
            if (it?.validPackageOrder == true || it?.poolFlowPage == true) {
                // 拼车回来
                if ((it?.poolOrdersInfo?.poolFlowNodesTitle?.size?:0) > 0 && isOrderValid) {
                    activity.findViewById<ShadowLinearLayout>(R.id.sllPeerCard)?.hide()
                    activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.hide()
                    activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.show()
                    activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.hide()
                    // Index 0 maps to step position 1. Only positions 1–4 have views, so extra
                    // nodes are ignored by the binders.
                    it?.poolOrdersInfo?.poolFlowNodesTitle?.forEachIndexed { index, item ->
                        val pos = index + 1
                        // The placeholder is replaced in place on the node object. Once replaced,
                        // it no longer matches here or in the sctxTime observer.
                        if (item.mainTitle.contains("##arriveTime##")) {
                            // sctxTime is added as seconds: a value of 600 gives now + 600000 ms,
                            // formatted by formatTime. Zero, negative or null falls back to
                            // sendingText.
                            if (passengerViewModel.sctxTime.value != null && (passengerViewModel.sctxTime.value ?: -1L) > 0L) {
                                item.mainTitle = passengerViewModel.sctxTime.value?.let { time ->
                                    item.mainTitle.replace("##arriveTime##",
                                        HitchDateUtils.formatTime(System.currentTimeMillis() + time * 1000)
                                    )
                                } ?: item.sendingText
                            } else {
                                item.mainTitle = item.sendingText
                            }
                        }
                        // A node with status 2 is drawn bold. The first tag, if any, becomes the
                        // step tip, and nodeStatus is passed as the type that picks colours and
                        // divider style.
                        bindStepContentOf(pos, item.mainTitle, item.subTitle, item.nodeStatus == 2, item.tags?.getOrNull(0) ?: "", item.nodeStatus)
                        // Example: nodeStatus 2 with nodeType 1 gives point type 2, the start
                        // animation. Status 2 with another nodeType gives 3, the end animation.
                        updateStepIconOf(getPointType(item.nodeStatus, item.nodeType == 1), pos)
                    }
                    // Exposure is tracked on each emission that binds the panel, keyed by the
                    // order guid.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_JOURNEY_PLAN,
                        "passenger_order_id" to it?.orderGuid
                    )
                    passengerViewModel.layoutChanged.value = true

                } else {
                    // Non-pooling or empty-node orders hide only the pooling views; the peer card
                    // is left to the peer-passengers observer.
                    activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.hide()
                    activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.hide()
                    activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.hide()
                }
            } else {
                activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.hide()
                activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.hide()
                activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.hide()
            }
        })
        // Re-renders only titles that still hold the placeholder, so a step already given a time
        // keeps it on later emissions. A null emission does nothing.
        passengerViewModel.sctxTime.observe(this, Observer {
            if (it != null) {
                // withIndex keeps the original node index, so pos matches the position used by
                // bindStepContentOf.
                passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolFlowNodesTitle?.withIndex()?.filter { it.value.mainTitle.contains("##arriveTime##") }
                    ?.forEach { (index, item) ->
                    val pos = index + 1
                    if (item.mainTitle.contains("##arriveTime##")) {
                        // Reads the current LiveData value for the sign check but uses the emitted
                        // it for the time. Values of zero or below show sendingText instead.
                        if ((passengerViewModel.sctxTime.value ?: -1L) > 0L) {
                            item.mainTitle = item.mainTitle.replace("##arriveTime##",
                                HitchDateUtils.formatTime(
                                    System.currentTimeMillis() + (it * 1000)
                                )
                            )
                        } else {
                            item.mainTitle = item.sendingText
                        }
                    }
                    // Only the title text is updated; colours, tips and icons keep what
                    // bindStepContentOf and updateStepIconOf set.
                    setStepTitleOf(pos, item.mainTitle)
                }
            }
        })
    }

    /**
     * 显示拼车终止信息
     */
    private fun showPoolingCancel(cancel: String = "") {
        activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.show()
        activity.findViewById<TextView>(R.id.poolingCancelText).text = cancel
        activity.findViewById<ShadowLinearLayout>(R.id.sllPeerCard)?.hide()
        activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.hide()
        activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.hide()
        passengerViewModel.layoutChanged.value = true
    }

    /**
     * 隐藏所有拼车相关视图
     */
    private fun hidePoolingViews() {
        activity.findViewById<ConstraintLayout>(R.id.poolingOrderCancelInfo)?.hide()
        activity.findViewById<ConstraintLayout>(R.id.poolingPassengerInfo)?.hide()
        activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.hide()
    }

    /**
     * 绑定乘客行程
     */
    private fun bindPaxJourney(view: View, pax: DriverPaxJourney) {
        // A cross-city trip needs both positions present with different city codes. A missing
        // position makes it false.
        val isCityTrip = (pax.startPosition!= null && pax.endPosition!= null) &&
                pax.startPosition?.cityCode != pax.endPosition?.cityCode
        view.findViewById<TextView>(R.id.tvStartAddress)?.setCityAddressText(
            isCityTrip,
            pax.startPosition?.cityName, pax.startPosition?.shortAddr
        )
        view.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddressText(
            isCityTrip,
            pax.endPosition?.cityName,
            pax.endPosition?.shortAddr
        )
        // 根据不同的行程类型，设置不同的信息
            when (pax.journeyType) {
                // 顺风车
                1 -> {

                    // 头像
                    view.findViewById<ImageView>(R.id.ivAvatar).loadAvatar(
                        pax.avatar,
                        pax.avatarIndex
                    )
                    // 昵称/姓名
                    view.findViewById<TextView>(R.id.tvPaxInfo)?.text = pax.name
                    // Only the ride time row is shown. Neither this nor the express branch hides
                    // the other row; they start from the inflated layout's defaults.
                    view.findViewById<View>(R.id.llHitchTime).show()
                    // 出发时间
                    view.findViewById<TextView>(R.id.tvHitchStartTime)?.text =
                        HitchDateUtils.formatRange(
                            pax.planStartTime, pax.localStartPlanStartTime,
                            pax.localEndPlanStartTime
                        )

                    // 同行人数
                    view.findViewById<TextView>(R.id.tvSeatCount)?.text =  view.context.getString(
                        R.string.hitch_driver_count_new,
                        pax.passengerCount
                    )
                    // Types other than 1 and 2 get only the two address lines bound.
                    view.findViewById<TextView>(R.id.tvPoolStatus)?.text =
                        getPoolingStatusText(view.context, pax.poolStatus)


                }

                // 快递
                2 -> {
                    // 头像
                    view.findViewById<ImageView>(R.id.ivAvatar)
                        .setImageResource(R.drawable.hitch_icon_peer_sfs)
                    // 货物类型与重量
                    view.findViewById<TextView>(R.id.tvPaxInfo)?.text =
                        "${pax.goodsInfo?.goodsTypeName} ${pax.goodsInfo?.goodsWeight}${view.context.getString(R.string.express_unit_kg)}"
                    // Express cards show an icon instead of an avatar and the goods type and
                    // weight in place of a name.
                    view.findViewById<View>(R.id.llExpressTime).show()
                    // 出发时间
                    view.findViewById<TextView>(R.id.tvExpressStartTime)?.text =
                        HitchDateUtils.formatRange(
                            pax.planStartTime,
                            pax.localStartPlanStartTime, pax.localEndPlanStartTime
                        )

                    // 预计送达时间
                    view.findViewById<TextView>(R.id.tvExpressEndTime)?.text =
                        "最晚${HitchDateUtils.formatTime(pax.goodsInfo?.goodsExpectReceiveTime?:0L)}"

                }
            }

        // Each card's click flow lives in lifecycleScope until cancelled through paxClickJobs or
        // until the scope ends. Every click tracks an event with that journey's guid.
        paxClickJobs += view.clicks().onEach {
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM
                .putAllBusinessInfo(
                    ubtViewModel.commonParams().apply {
                        put("carpool_journey_guid", pax.passengerJourneyGuid)
                    }
                )
                ?.let { event -> HiUBT.getInstance().track(event) }
        }.launchIn(lifecycleScope)
    }

    /**
     * 节点状态转换为图标类型：0 未出发，1 已完成，2 起点动画，3 终点动画
     */
    private fun getPointType(nodeStatus: Int = -1, isFirstStop: Boolean = false): Int {
        // Maps node status to icon type: 1→0, 3→1, 2→2 or 3 depending on isFirstStop, anything
        // else→0.
        return when {
            nodeStatus == 1 -> 0
            nodeStatus == 3 -> 1
            nodeStatus == 2 && isFirstStop -> 2
            nodeStatus == 2 && !isFirstStop -> 3
            else -> 0
        }
    }

    /**
     * Static icons for types 0 and 1. Types 2 and 3 hide the step icon and play an animation in
     * the single shared Lottie view instead.
     */
    private fun updateStepIconOf(nodeType: Int = 0, pos: Int = -1) {
        // Positions outside 1–4 and types outside 0–3 return without touching any view.
        if (pos == -1) return
        if (nodeType != 0 && nodeType != 1 && nodeType != 2 && nodeType != 3) return
        val iconViewId = when (pos) {
            1 -> R.id.firstIcon
            2 -> R.id.secondIcon
            3 -> R.id.thirdIcon
            4 -> R.id.fourthIcon
            else -> return
        }

        if (nodeType == 0 || nodeType == 1) {
            try {
                val iconView = activity.findViewById<ImageView>(iconViewId) ?: return
                iconView.show()
                iconView.setImageDrawable(
                    iconView.getContext().getDrawable(
                        if (nodeType == 0)
                            R.drawable.hitch_icon_circle_no_depart
                        else
                            R.drawable.hitch_icon_circle_completion_point
                    )
                )
            } catch (e: Exception) {
            }
        } else {
            // Exceptions in either branch are caught and dropped, so the other steps still get
            // bound.
            try {
                val iconView = activity.findViewById<ImageView>(iconViewId) ?: return
                iconView.hide()
                // There is one Lottie view for all steps, so a later in-progress step moves it
                // away from an earlier one.
                activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.show()
                activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.let { animView ->
                    (animView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        when (pos) {
                            1 -> topToTop = R.id.firstTitle
                            2 -> topToTop = R.id.secondTitle
                            3 -> topToTop = R.id.thirdTitle
                            else -> topToTop = R.id.fourthTitle
                        }
                        when (pos) {
                            1 -> bottomToBottom = R.id.firstTitle
                            2 -> bottomToBottom = R.id.secondTitle
                            3 -> bottomToBottom = R.id.thirdTitle
                            else -> bottomToBottom = R.id.fourthTitle
                        }
                    }.let {
                        animView.layoutParams = it
                    }
                }

                // Type 2 plays the start-point animation; type 3 plays the end-point one.
                activity.findViewById<LottieAnimationView>(R.id.peerAnimal).setAnimation(
                    if (nodeType == 2) R.raw.hitch_passenger_start_point_anim
                    else R.raw.hitch_passenger_end_point_anim
                )
                activity.findViewById<LottieAnimationView>(R.id.peerAnimal)?.playAnimation()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Empty titles and positions outside 1–4 are ignored, so a title is never cleared through this
     * path.
     */
    private fun setStepTitleOf(pos: Int = -1, title: String = "") {
        if (pos == -1) return
        if (title.isEmpty()) return
        val titleViewId = when (pos) {
            1 -> R.id.firstTitle
            2 -> R.id.secondTitle
            3 -> R.id.thirdTitle
            4 -> R.id.fourthTitle
            else -> return
        }

        activity.findViewById<TextView>(titleViewId).text = title
    }

    /**
     * Step 1 and steps 2–4 are handled separately; only steps 2–4 change dividers and content
     * visibility. A position outside 1–4 does nothing.
     */
    private fun bindStepContentOf(pos: Int = -1, title: String = "",
                                  content: String = "", isBold: Boolean = false, tips: String = "", type: Int = 1) {
        if (pos == -1) return
            if (pos == 1) {
                activity.findViewById<TextView>(R.id.firstTitle).text = title
                activity.findViewById<TextView>(R.id.firstContent).text = content
                // An empty tip leaves the tips view in whatever state it already had.
                if (tips.isNotEmpty())  {
                    activity.findViewById<TextView>(R.id.firstTips).apply {
                        show()
                        text = tips
                    }
                }
                when {
                    // Not bold: type 1 is dark and every other type grey, at 14sp normal weight.
                    // Bold is always dark at 16sp bold.
                    !isBold -> {
                        activity.findViewById<TextView>(R.id.firstTitle).apply {
                            if (type == 1 ) {
                                setTextColor(this@OrderDetailPeerCard.getContext().resources.getColor(R.color.hitch_color_242729))
                            } else {
                                setTextColor(this@OrderDetailPeerCard.getContext().resources.getColor(R.color.hitch_color_879099))
                            }
                            textSize = 14f
                            setTypeface(Typeface.DEFAULT)
                        }
                    }
                    else -> {
                        activity.findViewById<TextView>(R.id.firstTitle).apply {
                            setTextColor(this@OrderDetailPeerCard.getContext().resources.getColor(R.color.hitch_color_242729))
                            textSize = 16f
                            setTypeface(Typeface.DEFAULT_BOLD)
                        }
                    }
                }
            } else if (pos in 2..4) {
                val titleViewId = when (pos) {
                    2 -> R.id.secondTitle
                    3 -> R.id.thirdTitle
                    4 -> R.id.fourthTitle
                    else -> return
                }
                val contentViewId = when (pos) {
                    2 -> R.id.secondContent
                    3 -> R.id.thirdContent
                    4 -> R.id.fourthContent
                    else -> return
                }
                val tipsViewId = when (pos) {
                    2 -> R.id.secondTips
                    3 -> R.id.thirdTips
                    4 -> R.id.fourthTips
                    else -> return
                }
                activity.findViewById<TextView>(titleViewId).let {
                   it.text = title
                    activity.findViewById<TextView>(contentViewId).let { it ->
                        when (pos) {
                            // Only the fourth step hides its content line when the content is
                            // empty; steps 2 and 3 just get empty text.
                            4 -> {
                                if (content.isEmpty()) {
                                    it.hide()
                                } else {
                                    it.text = content
                                    it.show()
                                }
                            }
                            else -> {
                                it.text = content
                            }
                        }
                    }
                    // Divider path type 2 is applied to every divider above the step. For example,
                    // step 3 with type 2 changes the first and second dividers. Step 4 also
                    // accepts type 3.
                    when (pos) {
                        4 -> {
                            if (type == 2 || type == 3) {
                                activity.findViewById<HitchDivideView>(R.id.firstDivide).setPathType(2)
                                activity.findViewById<HitchDivideView>(R.id.secondDivide).setPathType(2)
                                activity.findViewById<HitchDivideView>(R.id.thirdDivide).setPathType(2)
                            }
                        }
                        3 -> {
                            if (type == 2) {
                                activity.findViewById<HitchDivideView>(R.id.firstDivide).setPathType(2)
                                activity.findViewById<HitchDivideView>(R.id.secondDivide).setPathType(2)
                            }
                        }
                        else -> {
                            if (type == 2) {
                                activity.findViewById<HitchDivideView>(R.id.firstDivide).setPathType(2)
                            }
                        }
                    }
                    if (tips.isNotEmpty())  {
                        activity.findViewById<TextView>(tipsViewId).apply {
                            show()
                            text = tips
                        }
                    }
                    when {
                        // Same colour, size and typeface rules as step 1, applied to this step's
                        // title.
                        !isBold -> {
                            if (type == 1) {
                                it.setTextColor(
                                    getContext().resources.getColor(R.color.hitch_color_242729))
                            } else {
                                it.setTextColor(getContext().resources.getColor(R.color.hitch_color_879099))
                            }
                            it.textSize = 14f
                            it.setTypeface(Typeface.DEFAULT)
                        }
                        else -> {
                            it.setTextColor(getContext().resources.getColor(R.color.hitch_color_242729))
                            it.textSize = 16f
                            it.setTypeface(Typeface.DEFAULT_BOLD)
                        }
                    }
                }
            }
    }

}
