/*
 * Shows a driver a preview of one passenger order before accepting it. The view has a draggable
 * detail panel that folds and unfolds, plus passenger profile, route, price, bargaining state and
 * a horizontal list of recommended pool orders. setDetailFromMatch is the main entry point: it
 * stores the match order in matchData and fills the sub-views from it. Later calls such as
 * updatePlanTime, showLateWarning, showDiscussFareTitle and selectPoolRecommendOrder read that
 * stored order, so they only reflect real data after it has run. User actions go to the host
 * through callBack and tracking goes through HitchUbt, while width and height work is deferred
 * with post because sizes are zero until layout runs.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverPreTipsEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toPx
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.getHitchSpannable
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.setAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.showPassengerWarnDialog
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_order_driver_pre.view.*
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.ceil

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * in code or inflated from XML with an AttributeSet.
 */
class HitchDriverOrderPreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Written only by setContentViewStatus, so the fold arrow, the drag view and the host's
     * expandView callback stay in step with this flag.
     */
    var orderIsExpand = true

    /**
     * Read inside setDetailFromMatch, so setRegionDescStatus must be called before it. When true,
     * the end street text is placed beside the end address and the end distance is hidden.
     */
    var showRegionDescribe = false

    /**
     * When true, tapping the call icon only shows orderFailMsg as a toast instead of going to the
     * call request or the warning dialog.
     */
    var orderFailStatus = false

    var orderFailMsg = ""

    var ubtParams: HashMap<String, String> = HashMap()

    /**
     * Receives clicks, fold changes, bargain actions and pool selection. Every use is null-safe,
     * so without a host those actions simply do nothing.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack? = null

    /**
     * Set by setDetailFromMatch and read by updatePlanTime, showDiscussFareTitle, showLateWarning
     * and selectPoolRecommendOrder; while it is null those methods leave the texts alone.
     */
    private var matchData: DriverMatchOrderInfo? = null //匹配信息(接单信息)

    /**
     * 36dp in pixels, used as llOrder's top margin while the public review banner is visible so
     * the order card sits below the banner.
     */
    private val publicReviewHeight: Int
    /**
     * Guards trackCarPoolingAgainExposeEvent so its exposure is sent at most once per view
     * instance, however often showPrePoolingEnter is called.
     */
    private var isCarPoolTrackUploaded: Boolean = false
    /**
     * True only for bargain states 1, 2 and 4; selectPoolRecommendOrder animates the bargain
     * button's width only when this is true.
     */
    private var discussFareButtonShow = false//协商按钮是否展示

    private var poolRecommendAdapter: BaseQuickAdapter<RecommendPoolOrder, BaseViewHolder>? = null
    private var showAnimatorSet: AnimatorSet? = null//拼单推荐显示动画
    private var hideAnimatorSet: AnimatorSet? = null//拼单推荐隐藏动画
    /**
     * Tri-state: true after the show animation ends, false after the hide animation ends, and null
     * before any animation or after one is cancelled.
     */
    private var poolRecommendOrderShow: Boolean? = null//拼单推荐是否展示

    /**
     * Inflation must come first because the synthetic view properties below resolve against the
     * inflated layout. initView must also run before initListener, which attaches the item child
     * click listener to the adapter that initView creates.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_driver_pre, this)
        publicReviewHeight = DeviceUtil.dp2px(context, 36f)
        initView()
        initListener()
        tvPercent.typeface = TypefacesTools.getTypeface(context)
        tvAmount.typeface = TypefacesTools.getTypeface(context)
        llPreDrag.setLinkedView(rlTop)
    }

    /**
     * Builds the 12sp ride-count label. A count of 0 gives one fixed phrase; otherwise there are
     * three pieces with only the number in blue, so count 5 gives the prefix, a blue 5 and the
     * suffix.
     */
    private fun getDriverPreOrderTimesSpan(
        context: Context,
        count: Int
    ): Spanny {
        val spanny = Spanny()
        if (count == 0) {
            spanny.append(
                "首次出行",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_333333))
            )
            return spanny
        }
        spanny.append(
            "出行",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_333333))
        )
        spanny.append(
            "${count}",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_0b82f1))
        )
        spanny.append(
            "次",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_333333))
        )
        return spanny
    }

    private fun initListener() {
        // Toggles between folded and unfolded through setContentViewStatus, which also moves the
        // drag view and reports the change to the host.
        flTriangle.setOnClickListener {
            setContentViewStatus(!orderIsExpand)
        }
        tvButton.setOnClickListener {
            // throttleClick wraps the handler so rapid repeated taps on the main button are
            // collapsed.
            throttleClick {
                showDetailFromButton()
            }
        }
        llAmount.setOnClickListener {
            callBack?.matchStatusJumpExpenses()
        }
        // The drag view reports how far the panel is revealed as a fraction. Values in between
        // only fade rlOrderDetail, and the exact ends 0.0 and 1.0 commit the folded or unfolded
        // state, which restores alpha to 1.
        llPreDrag.setListener(object : HitchOrderDragView.OrderDragListener {
            override fun setAlpha(value: Double) {
                val alpha = value.toFloat()
                rlOrderDetail.alpha = alpha
                if (value == 0.0) {
                    setContentViewStatus(false)
                } else if (value == 1.0) {
                    setContentViewStatus(true)
                }
            }
        })
        curMapPos.setOnClickListener {
            callBack?.clickCurMap()
        }
        ivMapNavigation.setOnClickListener {
            callBack?.clickNavigation()
        }

        //关闭拼单加价提示框
        ivClose.setOnClickListener {
            // The closed flag is stored through HitchSp, so showPoolPriceTipsWindow keeps this tip
            // hidden for later orders as well.
            HitchSp.getDataSp().hasClosedDrivPoolPriceTips = true
            llPoolPrice.hide()
        }

        // 拼单说明点击
        llPoolGuide.setOnClickListener {
            callBack?.preClickPoolGuide()
        }

        // Safe-call because the bargain button is accessed as nullable here and in every other
        // place it is touched.
        tvDiscussFare?.setOnClickListener {
            callBack?.showDiscussFareDialog()
        }

        //拼单推荐
        poolRecommendAdapter?.setOnItemChildClickListener { _, view, position ->
            val recommendPoolOrder = poolRecommendAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view?.id) {
                R.id.rtv_pool_recommend_desc, R.id.rl_pool_recommend_zone -> {
                    (context as? AppCompatActivity)?.lifecycleScope?.launchWhenResumed {
                        onPoolRecommendItemClick(recommendPoolOrder, position)
                    }
                }
                //选择
                R.id.ll_pool_recommend_choose -> {
                    // Tapping the choose area flips the item's selection through the single-select
                    // logic in selectPoolOrder; the completion passed on runs onPoolOrderChosen
                    // for the same position and item.
                    selectPoolOrder(!recommendPoolOrder.selected, recommendPoolOrder) {
                        onPoolOrderChosen(position, recommendPoolOrder)
                    }
                }
            }
        }
    }

    private fun showDetailFromButton() {
    }

    private fun onImClick() {
    }

    /**
     * Visibility is decided at once, but sizing is posted onto the end address row because that
     * row and its children report zero widths before layout.
     */
    private fun initRegionDescribeView(showRegionDescribe: Boolean, regionDescribeString: String) {
        tvRegionDescribe.visibility =
            if (showRegionDescribe && regionDescribeString.isNotEmpty()) View.VISIBLE else View.GONE
        // With no region text, or with the feature off, only the visibility update above applies
        // and no width is changed.
        if (!showRegionDescribe || regionDescribeString.isEmpty()) return

        clEndAddressItem.post {
            initRegionDescribeViewLater(regionDescribeString)
        }
    }

    /**
     * Splits the end address row between the address and the region text. Example: a row 300px
     * wide whose other children take 60px leaves 240. If the region text measures 250px against a
     * 66dp cap of 198px, it gets 198, leaving the address 42px; an address measuring 100px is then
     * narrowed to 42.
     */
    private fun initRegionDescribeViewLater(
        regionDescribeString: String
    ) {
        var measuredWidth = clEndAddressItem.width
        val childCount = clEndAddressItem.childCount
        if (childCount > 0) {
            for (j in 0 until childCount) {
                val child: View = clEndAddressItem.getChildAt(j)
                // The address and the region text are the two views being sized, so only the other
                // children's widths, paddings and margins are subtracted.
                if (child != tvEndAddress && child != tvRegionDescribe) {
                    val childParams = ViewGroup.MarginLayoutParams(child.layoutParams)
                    val width =
                        child.width + child.paddingLeft + child.paddingRight + childParams.leftMargin + childParams.rightMargin
                    measuredWidth -= width
                }
            }
        }
        val endAddressWidth =
            tvEndAddress.paint.measureText(tvEndAddress.text.toString())
        // Rounded up so a fractional text width never truncates the last glyph.
        val measureWidth =
            ceil((tvRegionDescribe.paint.measureText(regionDescribeString)).toDouble()).toInt()
        // The region text never gets more than 66dp, which leaves the rest of the row to the
        // address.
        val regionDescribeLimit = DeviceUtil.dp2px(context, 66f)
        val regionDescribeWidth = if (measureWidth > regionDescribeLimit) {
            regionDescribeLimit
        } else {
            measureWidth
        }

        val endAddressLimit = measuredWidth - regionDescribeWidth
        if (endAddressWidth > endAddressLimit) {
            // The address only shrinks to the remaining space; when it fits, it gets exactly its
            // measured text width.
            tvEndAddress.layoutParams.width = endAddressLimit
        } else {
            tvEndAddress.layoutParams.width = endAddressWidth.toInt()
        }
        tvRegionDescribe.text = regionDescribeString
        // Text and width are set after measuring, so a relayout is requested to apply the new
        // address width together with the region text.
        tvRegionDescribe.requestLayout()
    }

    private fun initView() {
        // The drag view needs rlOrderDetail's real height, which exists only after the first
        // layout pass, so that setup is posted; the adapter and list are built immediately.
        llPreDrag.post {
            initViewLater()
        }

        // 拼单推荐列表
        poolRecommendAdapter =
            object : BaseQuickAdapter<RecommendPoolOrder, BaseViewHolder>(R.layout.hitch_item_match_driver_pool_recommond, null) {
                override fun convert(helper: BaseViewHolder?, item: RecommendPoolOrder?) {
                    // A null item leaves the recycled row as it was bound before.
                    item ?: return
                    // 距离+金额
                    helper?.getView<RichTextView?>(R.id.rtv_pool_recommend_desc)?.setRichText(item.distanceAndPriceRichTips, null)

                    // Selection is mirrored onto both the check icon and the whole card through
                    // isSelected, so both redraw in their selected state together.
                    helper?.getView<View?>(R.id.ctv_pool_recommend_choose_icon)?.isSelected = item.selected
                    helper?.getView<View?>(R.id.ll_pool_recommend_total)?.isSelected = item.selected

                    // 物品标签
                    helper?.setVisible(R.id.tv_express_icon, item.journeyType == 2)
                    helper?.setVisible(
                        R.id.tv_pet_icon,
                        item.journeyType == 2 && (item.goodsInfo?.goodsTypeName ?: "").isNotEmpty()
                    )
                    helper?.setText(R.id.tv_pet_icon, item.goodsInfo?.goodsTypeName ?: "")
                    // 第1行信息,都支持点击
                    helper?.addOnClickListener(R.id.rl_pool_recommend_zone)
                    helper?.addOnClickListener(R.id.rtv_pool_recommend_desc)
                    helper?.addOnClickListener(R.id.ll_pool_recommend_choose)

                    //设置宽度,多条时按屏宽的301/375显示
                    helper?.getView<LinearLayout?>(R.id.ll_pool_recommend_total)?.let {
                        val params = it.layoutParams as? RecyclerView.LayoutParams
                        if (params != null) {
                            // With more than one item, each card is 301/375 of the screen width so
                            // the next card peeks in. For example, a 1080px screen gives
                            // 1080*301/375 = 866px; a single item fills the width.
                            params.width = if ((mData?.size ?: 0) > 1 && mContext != null) ScreenUtils.getScreenWidth(mContext) * 301 / 375 else
                                LinearLayout.LayoutParams.MATCH_PARENT
                            it.layoutParams = params
                        }
                    }
                    helper?.getView<AppCompatTextView?>(R.id.tv_pool_recommend_time)?.let { timeView ->
                        timeView.post {
                            try {
                                val llLabel = helper?.getView<LinearLayout?>(R.id.ll_pool_recommend_title)
                                val tvExpress = helper?.getView<TextView?>(R.id.tv_express_icon)
                                val tvPet = helper?.getView<TextView?>(R.id.tv_pet_icon)
                                val params = timeView.layoutParams
                                val layoutParams = params as? LinearLayout.LayoutParams
                                layoutParams?.let {
                                    // The time text may use the title row's width minus the
                                    // visible tags and their gaps. Example: a 600px row with tags
                                    // of 80px and 90px leaves 600-170-10dp.
                                    var remainWidth = llLabel?.width ?: 0
                                    if (tvExpress?.isVisible() == true && tvPet?.isVisible() == true) {
                                        // Two tags take a 10dp gap allowance, while a single tag
                                        // takes 6dp.
                                        remainWidth -= (tvExpress.width + tvPet.width + 10.toPx())
                                    } else if (tvExpress?.isVisible() == true) {
                                        remainWidth -= (tvExpress.width + 6.toPx())
                                    } else if (tvPet?.isVisible() == true) {
                                        remainWidth -= (tvPet.width + 6.toPx())
                                    }
                                    timeView.maxWidth = remainWidth
                                    // The range separator "~" in the start time is shown as "-".
                                    timeView.text = item.getDetailStartTimeShow().replace("~", "-")
                                    this@HitchDriverOrderPreView.invalidate()
                                    timeView.layoutParams = params
                                }
                            } catch (t: Throwable) {
                            }
                        }
                    }

                    // The exposure position is 1-based; an unbound holder (-1) is reported as 0.
                    // This runs on every bind, so rebinding an item reports it again.
                    callBack?.exposeUbtRecommendPoolOrder((helper?.adapterPosition ?: -1) + 1, item)
                }
            }
        rv_pool_recommend_list?.adapter = poolRecommendAdapter
        rv_pool_recommend_list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_pool_recommend_list?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every card after the first gets an 8dp left gap, so there is no gap before the
                // first card.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = 8.toPx()
                }
            }
        })
    }

    private fun initViewLater() {
        // rlOrderDetail's height is now known, so the drag view learns how far the panel can
        // travel.
        llPreDrag.setTouchView(llAnimate, rlOrderDetail.height)
        // When this stored flag is set, the panel starts folded. setContentViewStatus also sends
        // its click event, and the exposure below then records the folded state.
        if (HitchSp.getExperimentSp().intoPreOrderDetailExpandStatus) {
            setContentViewStatus(false)
        }
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_PRE_ORDER_DETAIL_INFO_FOLD,
            HashMap<String, String>().apply {
                //折叠情况，1 展开  2 收起
                put("fold_cate", if (orderIsExpand) "1" else "2")
            }
        )
    }

    /**
     * 选择两单一起接
     */
    fun selectPoolOrder(selected: Boolean, poolOrder: RecommendPoolOrder?, callback: (() -> Unit)? = null) {
        //当前只能选择一条订单 先全部置为false
        poolRecommendAdapter?.data?.forEach {
            // Only one recommendation can be chosen: every item is cleared first. So
            // selected=false leaves nothing chosen, and true leaves only poolOrder chosen.
            it.selected = false
        }
        poolOrder?.selected = selected
        // Rebinding every row refreshes the check states, and convert sends each visible item's
        // exposure event again.
        poolRecommendAdapter?.notifyDataSetChanged()
        // The host decides what selection means; the optional callback is handed through
        // unchanged.
        callBack?.choosePoolOrder(poolOrder, callback)
    }

    /**
     * 点击待选拼单订单
     */
    private fun onPoolRecommendItemClick(item: RecommendPoolOrder?, position: Int) {
    }

    /**
     * 拼单订单选中
     */
    private fun onPoolOrderChosen(position: Int, item: RecommendPoolOrder?) {
        if (item?.selected != true) return
    }

    /**
     * The single place that changes the folded state. It keeps the flag, the host, the drag view
     * and the arrow in step, and resets any partial fade left by dragging.
     */
    private fun setContentViewStatus(isExpand: Boolean) {
        orderIsExpand = isExpand
        callBack?.expandView(isExpand)
        llPreDrag.setTouchViewExpand(isExpand)
        ivTriangle.setImageResource(if (isExpand) R.drawable.hitch_ic_order_down else R.drawable.hitch_ic_order_up)
        rlOrderDetail.alpha = 1F
        // A click event is sent on every call, including the ones made by dragging to an end and
        // by the initial fold in initViewLater.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD,
            HashMap<String, String>().apply {
                //折叠情况，1 展开  2 收起
                put("fold_cate", if (orderIsExpand) "1" else "2")
            }
        )
    }

    /**
     * The failed-order message takes precedence. Otherwise the call is requested through the host
     * only when hasExcellentDriver is set, and a warning dialog is shown in every other case.
     */
    private fun setDetailFromMatchCallPhone(orderData: DriverMatchOrderInfo) {
        if (orderFailStatus) {
            context?.showToast(orderFailMsg)
        } else if (orderData.hasExcellentDriver) {
            callBack?.preCallPhoneReq(true)
        } else {
            showPassengerWarnDialog(context, 2)
        }
    }

    /**
     * Bargain state 2 shows the driver's bargain price; all other states fall back to deputyText,
     * and an empty deputyText hides the label.
     */
    private fun showBountyText(orderData: DriverMatchOrderInfo) {
        //协商价
        if (orderData.bargainStatus == 2) {
            tvBounty?.show()
            context?.let { context ->
                tvBounty?.text = RichText.build(
                    listOf(
                        RichText.Content("协商价", "#879099", DeviceUtil.sp2px(context, 12f)),
                        RichText.Content("${orderData.driverBargainPrice?.formatMoney() ?: ""}", "#FE7619", DeviceUtil.sp2px(context, 12f)),
                        RichText.Content("元", "#879099", DeviceUtil.sp2px(context, 12f))
                    )
                )
            }
        } else {
            // TextUtils.isEmpty treats null and "" alike, so both hide the label.
            if (!TextUtils.isEmpty(orderData.deputyText)) {
                tvBounty?.show()
                tvBounty?.text = orderData.deputyText
            } else {
                tvBounty?.hide()
            }
        }
    }

    /**
     * Bargain states 4 and 2 replace the regular tips title and subtitle with the bargain title;
     * any other state only hides the bargain title, which leaves the regular tips to
     * showLateWarning.
     */
    private fun showDiscussFareTitle() {
        context?.let {
            when (matchData?.bargainStatus) {
                //乘客已拒绝
                4 -> {
                    tvTipsTitle.hide()
                    tvTipsSubTitle.hide()
                    tvDiscussFareTitle?.show()
                    // 18sp is converted to pixels here because RichText.Content is given pixel
                    // sizes.
                    val fontSizeSp = DeviceUtil.sp2px(it, 18f)
                    tvDiscussFareTitle?.text = RichText.build(listOf(
                        RichText.Content("乘客", "#333333", fontSizeSp),
                        RichText.Content("已拒绝", "#FF2919", fontSizeSp),
                        RichText.Content(
                            "，可再次协商或直接接单",
                            "#333333",
                            fontSizeSp
                        )
                    ))
                }
                //协商中，待乘客同意
                2 -> {
                    tvTipsTitle.hide()
                    tvTipsSubTitle.hide()
                    tvDiscussFareTitle?.show()
                    val fontSizeSp = DeviceUtil.sp2px(it, 18f)
                    tvDiscussFareTitle?.text = RichText.build(listOf(
                        RichText.Content("已发起协商，", "#333333", fontSizeSp),
                        RichText.Content("请等待", "#0083FF", fontSizeSp),
                        RichText.Content("乘客同意", "#333333", fontSizeSp)
                    ))
                }
                else -> {
                    tvDiscussFareTitle?.hide()
                }
            }
        }
    }

    /**
     * 显示拼单价格tips
     */
    private fun showPoolPriceTipsWindow(hasPoolFixedPrice: Boolean) {
        // Shown only when the order has a fixed pool price and the driver has not closed the tip
        // before with ivClose.
        llPoolPrice.setVisible(hasPoolFixedPrice && !HitchSp.getDataSp().hasClosedDrivPoolPriceTips)
    }

    private fun trackCarPoolingAgainExposeEvent(matchDriverInfo: MatchDriverInfo?, source: String) {
        // Later calls return here, so the exposure reflects only the first order and source seen
        // by this view.
        if (isCarPoolTrackUploaded) {
            return
        }
        isCarPoolTrackUploaded = true
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_CARPOOLING_AGAIN,
            HashMap<String, String>().apply {
                put("pax_journey_guid", matchDriverInfo?.matchOrder?.journeyId ?: "")
                put("pax_journey_status", "10")
                put("driv_journey_guid", matchDriverInfo?.driverGuid ?: "")
                put("source_before_reply", source)
            }
        )
    }

    /**
     * Cancelling both sets stops their update listeners from resizing views after the view has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
    }

    /**
     * Fills the whole preview from one match result. Everything that reads the match order is
     * skipped when matchOrder is null; only the peer passenger section and the posted drag view
     * update still run.
     */
    fun setDetailFromMatch(detail: MatchDriverInfo) {
        detail.matchOrder?.let { orderData ->
            matchData = orderData
            //更新未读消息数
            resetRedDot(HitchImManager.getUnreadCount(orderData.passengerId))
            //私信
            ivIM.setOnClickListener {
                throttleClick {
                    onImClick()
                }
            }
            //电话
            ivCall.setOnClickListener {
                setDetailFromMatchCallPhone(orderData)
            }
            ivAvatar.loadAvatar(orderData.avatar, orderData.avatarIndex)
            ivAvatar.setOnClickListener {
                //跳转个人空间
                UserPageStarter.create(context)
                    .setIdentity(1)
                    .setUserId(orderData.passengerId)
                    .setOrderGuid(orderData.journeyId)
                    .setUserType(10)
                    .setUserGuid(orderData.passengerGuid)
                    .setSourceType(1)
                    .setPageStyle(orderData.journeyType)
                    .openViewDetails()
            }
            tvName.text = orderData.passengerName
            val businessAnswerItem: Int? = when (detail.poolingFrom) {
                1 -> 4
                2 -> 5
                else -> when (detail.type) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> null
                }
            }
            // The review widget reports through onResult whether it is shown. When shown, llOrder
            // is pushed down by publicReviewHeight and an exposure is sent; when hidden, the
            // margin returns to 0.
            publicReviewViewTop.getPublicReviewInfo(
                bizType = "hitch",
                orderGuid = orderData.journeyId,
                positionCode = 3,
                userType = 2,
                onResult = { isShow, answer, qid ->
                    if (isShow) {
                        llOrder?.let {
                            // The hard cast assumes llOrder sits directly in a FrameLayout.
                            val params = it.layoutParams as FrameLayout.LayoutParams
                            params.topMargin = publicReviewHeight
                            it.layoutParams = params
                        }
                        publicReviewViewTop.show()
                        val paxJourneyGuid = detail.matchOrder?.journeyId ?: ""
                        // The driver guid is reported only for detail type 1; other types send an
                        // empty string.
                        val drivJourneyGuid = if (detail.type == 1) detail.driverGuid else ""
                        var firstPaxGuid = ""
                        var firstPaxStatus = 0
                        detail.firstPoolPaxDetail?.let {
                            firstPaxGuid = it.passengerJourneyGuid
                            firstPaxStatus = it.orderStatus
                        }
                        var secondPaxGuid = ""
                        var secondPaxStatus = 0
                        detail.secondPoolPaxDetail?.let {
                            secondPaxGuid = it.passengerJourneyGuid
                            secondPaxStatus = it.orderStatus
                        }
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW,
                            HashMap<String, String>().apply {
                                put("driv_journey_guid", drivJourneyGuid)
                                put("pax_journey_guid", paxJourneyGuid)
                                put("journey_status", "10")
                                put("question_name", qid)
                                put("answer", answer.toString())
                                // Pool passenger values are joined with a comma and absent
                                // passengers count as empty guid and status 0, so one passenger
                                // with status 10 gives "10,0".
                                put("pool_pax_journey_status", "$firstPaxStatus,$secondPaxStatus")
                                put("pool_pax_journey_guid", "$firstPaxGuid,$secondPaxGuid")
                                put("driv_route_guid", detail.journeyLineId ?: "")
                            }
                        )
                    } else {
                        llOrder?.let {
                            val params = it.layoutParams as FrameLayout.LayoutParams
                            params.topMargin = 0
                            it.layoutParams = params
                        }
                        publicReviewViewTop.hide()
                    }
                },
                onChoose = { _, _ -> },
                onViewStateChanged = { },
                hitchRate = if (orderData.hitchPercent > 0) {
                    (100 * orderData.hitchPercent).toInt()
                } else {
                    null
                }
            )
            if (orderData.hitchPercent > 0.00) {
                llPercent.show()
                // The same fraction is shown as a whole percent, truncated, so 0.859 displays 85.
                tvPercent.text = context.getString(R.string.hitch_match_passenger_percent_tips, (orderData.hitchPercent * 100).toInt().toString())
            } else {
                llPercent.hide()
            }
            // The score and its separator dot appear only when the passenger has at least one
            // earlier ride.
            if ((detail.matchOrder?.orderTimes ?: 0) > 0) {
                tvScore.show()
                viewDot.show()
                tvScore.text = context.getString(R.string.hitch_driver_pre_order_score, detail.matchOrder?.rating)
            } else {
                tvScore.hide()
                viewDot.hide()
            }
            tvOrderTimes.text = getDriverPreOrderTimesSpan(context, detail.matchOrder?.orderTimes ?: 0)
            // Comfort type 1 shows the extra fee line, formatted as money.
            if (orderData.comfortType == 1) {
                tvCarpoolComfortExtraPrice.show()
                tvCarpoolComfortExtraPrice.text = context.getString(
                    R.string.hitch_carpool_comfort_order_desc,
                    orderData.comfortExtraFee.formatMoney()
                )
            } else {
                tvCarpoolComfortExtraPrice.hide()
            }
            if (orderData.highWayGuideTips.isNotEmpty()) {
                rlHighWayGuideTips.visibility = View.VISIBLE
                highWayGuideText.text = orderData.highWayGuideTips
                // This exposure is sent on every call that has highway tips, not once per view.
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL,
                    hashMapOf("pax_journey_guid" to orderData.journeyId)
                )
            } else {
                rlHighWayGuideTips.visibility = View.GONE
            }

            //是否走拼单预选接单流程
            val isEnterPrePoolingFlow = orderData.isCarPool == 1 && HitchSp.getExperimentSp().prePoolSelectReceive && detail.poolingFrom != 2
            // The two agent-call presentations are mutually exclusive: the tip row outside the
            // pooling flow, and the compact view and label inside it.
            llAgentCallTip?.setVisible(orderData.agentType == 1 && !isEnterPrePoolingFlow)
            vAgentCall?.setVisible(orderData.agentType == 1 && isEnterPrePoolingFlow)
            tvAgentCall?.setVisible(orderData.agentType == 1 && isEnterPrePoolingFlow)

            // During bargain state 2 the date shows the formatted planned arrival time;
            // updatePlanTime applies the same rule and must stay in step with it.
            tvDate.text = if (orderData.bargainStatus == 2) {
                HitchDateUtils.formatDate(orderData.planArriveTime ?: "")
            } else {
                orderData.detailStartTimeShow
            }
            // True whenever the start and end city codes differ, including when only one of them
            // is null; setAddressText receives it as its first argument.
            val isCitySamePoolingOrder =
                (orderData.startAddr?.cityCode != orderData.endAddr?.cityCode)
            tvStartAddress.setAddressText(isCitySamePoolingOrder, orderData.startAddr?.cityName, orderData.startAddr?.shortAddr)
            // The region sizing is posted, so it runs after the next line sets the end address
            // text and measures that new text.
            initRegionDescribeView(showRegionDescribe, detail.matchOrder?.endAddr?.streetInfo ?: "")
            tvEndAddress.setAddressText(isCitySamePoolingOrder, orderData.endAddr?.cityName, orderData.endAddr?.shortAddr)
            // The headline amount is the base price plus totalBounty.
            val orderAmountTotal = orderData.price + orderData.totalBounty
            tvAmount.text = orderAmountTotal.formatMoney()
            showBountyText(orderData)
            // A count of 0 or less leaves whatever text the view already had.
            if (orderData.passengerCount > 0) {
                tvPeopleCount.text =
                    context.getString(
                        R.string.hitch_driver_count_new,
                        orderData.passengerCount
                    )
            }
            if (orderData.startDistance.isNotEmpty()) {
                // Non-numeric text becomes 0 and takes the short-distance branch, so toInt below
                // is reached only for parsable values above 1000. For example, "1500" goes through
                // formatDistance(1500).
                if (orderData.startDistance.toIntOrDefault(0) <= 1000) {
                    tvStartDistance.text =
                        context.getString(R.string.hitch_distance_less_1km)
                } else {
                    tvStartDistance.text = context.getString(
                        R.string.hitch_distance_km,
                        formatDistance(orderData.startDistance.toInt())
                    )
                }
            }
            // The end distance gives way to the region text in the same row.
            if (showRegionDescribe) {
                tvEndDistance.hide()
            } else {
                tvEndDistance.show()
                if (orderData.endDistance.isNotEmpty()) {
                    if (orderData.endDistance.toIntOrDefault(0) <= 1000) {
                        tvEndDistance.text =
                            context.getString(R.string.hitch_distance_less_1km)
                    } else {
                        tvEndDistance.text = context.getString(
                            R.string.hitch_distance_km,
                            formatDistance(orderData.endDistance.toInt())
                        )
                    }
                }
            }

            when (orderData.isCarPool == 1) {
                true -> {
                    tvPoolingStatus.text = context.getString(R.string.hitch_pooling_text)
                }
                false -> {
                    tvPoolingStatus.text = context.getString(R.string.hitch_no_pooling_text)
                }
            }

            //服务需求
            var needShowRequirement = false
            // Each requirement is a line of rich-text pieces. Every line becomes one RichText, and
            // the lines are joined with "；", so two lines A and B show as "A；B".
            orderData.requirements?.takeIf { it.isNotEmpty() }?.let { requirementList ->
                context?.let { context ->
                    needShowRequirement = true
                    // With requirements shown, the paid tip gets a 15dp top padding; without them
                    // it gets 10dp, as set below.
                    tvMessage.show()
                    tvPayedTip.setPadding(
                        DeviceUtil.dp2px(context, 15f),
                        DeviceUtil.dp2px(context, 15f),
                        0,
                        DeviceUtil.dp2px(context, 5f)
                    )
                    val richTextList = mutableListOf<CharSequence>()
                    requirementList.forEach { line ->
                        val lineRichTextList = mutableListOf<RichText.Content>()
                        line.forEach { richTextItem ->
                            lineRichTextList.add(
                                RichText.Content(
                                    richTextItem.text,
                                    richTextItem.color,
                                    DeviceUtil.sp2px(context, richTextItem.fontSize)
                                )
                            )
                        }
                        richTextList.add(RichText.build(lineRichTextList))
                    }
                    val joinRichText = richTextList.joinTo(
                        buffer = SpannableStringBuilder(),
                        separator = "；"
                    )
                    tvMessage.text = joinRichText
                }
            }
            // The flag stays false for a null or empty list, which hides the message view and
            // applies the tighter padding.
            if (!needShowRequirement) {
                tvMessage.hide()
                tvPayedTip.setPadding(
                    DeviceUtil.dp2px(context, 15f),
                    DeviceUtil.dp2px(context, 10f),
                    0,
                    DeviceUtil.dp2px(context, 5f)
                )
            }

            // The two paid tips are mutually exclusive, split on the same pooling-flow flag as the
            // agent tips.
            tvPayedTip?.setVisible(orderData.prePayPriority && !isEnterPrePoolingFlow)
            tvAlreadyPaid?.setVisible(orderData.prePayPriority && isEnterPrePoolingFlow)
            // Because isCitySamePoolingOrder is true when the cities differ, this tip needs equal
            // city codes together with hasPoolFixdPrice.
            showPoolPriceTipsWindow(!isCitySamePoolingOrder && orderData.hasPoolFixdPrice)
            // Each state sets discussFareButtonShow, the button's text and style, and whether the
            // host shows its bargain guide. States 1 and 4 look the same and differ only in the
            // exposure event they send.
            when (orderData.bargainStatus) {
                //协商中，待乘客同意
                2 -> {
                    discussFareButtonShow = true
                    //可修改协商
                    tvDiscussFare?.show()
                    tvDiscussFare?.text = "修改协商"
                    tvDiscussFare?.setTextColor(Color.parseColor("#242629"))
                    tvDiscussFare?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_bcc4cc)
                    callBack?.showDiscussFareGuide(false)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                        "origin_price" to (orderData.price + orderData.totalBounty).formatMoney(),
                        "bargain_price" to (orderData.driverBargainPrice ?: 0).formatMoney(),
                        "bargain_reason" to (orderData.bargainReasonChosen?.getOrNull(0) ?: ""),
                        "bargain_no" to (orderData.bargainOrderNo ?: ""),
                        "pax_journey_guid" to (orderData.journeyId),
                        "driver_journey_guid" to detail.driverGuid
                    )
                }
                //乘客已拒绝
                4 -> {
                    discussFareButtonShow = true
                    //可继续协商
                    tvDiscussFare?.show()
                    tvDiscussFare?.text = context?.getString(R.string.hitch_discuss_fare)
                    tvDiscussFare?.setTextColor(Color.parseColor("#0083ff"))
                    tvDiscussFare?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_0083ff)
                    callBack?.showDiscussFareGuide(true)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_RESTART_BARGAIN,
                        "pax_journey_guid" to (orderData.journeyId),
                        "driver_journey_guid" to detail.driverGuid
                    )
                }
                //可发起协商
                1 -> {
                    discussFareButtonShow = true
                    tvDiscussFare?.show()
                    tvDiscussFare?.text = context?.getString(R.string.hitch_discuss_fare)
                    tvDiscussFare?.setTextColor(Color.parseColor("#0083ff"))
                    tvDiscussFare?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_0083ff)
                    callBack?.showDiscussFareGuide(true)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                        "pax_journey_guid" to (orderData.journeyId),
                        "driver_journey_guid" to detail.driverGuid
                    )
                }
                else -> {
                    discussFareButtonShow = false
                    //不可协商
                    tvDiscussFare?.hide()
                    callBack?.showDiscussFareGuide(false)
                }
            }
            // Runs after matchData was assigned above, because showDiscussFareTitle reads the
            // bargain state from it.
            showDiscussFareTitle()

            // Only raises the call icon to full opacity; setExcellentDriverOrderFailStatus is the
            // one place that lowers it.
            if (orderData.hasExcellentDriver) {
                ivCall?.alpha = 1f
            }
            // 拼单推荐，未开启拼单接单权益不展示
            if (isEnterPrePoolingFlow) {
                llPoolRecommendOrder?.show()
                val title = orderData.poolOrderRecommendInfo?.title ?: ""
                val subTitle: String = orderData.poolOrderRecommendInfo?.subTitle ?: ""
                val poolOrderList = orderData.poolOrderRecommendInfo?.list ?: emptyList()
                tv_pool_recommend_title?.text = title
                tv_pool_recommend_title?.setVisible(title.isNotEmpty())
                // setNewData replaces the whole list. An empty list hides the list and shows the
                // subtitle when there is one, and nothing otherwise.
                poolRecommendAdapter?.setNewData(poolOrderList)
                if (poolOrderList.isNotEmpty()) {
                    rv_pool_recommend_list?.show()
                    tv_pool_recommend_none?.hide()
                } else {
                    val hasSubtitle = subTitle.isNotEmpty()
                    rv_pool_recommend_list.hide()
                    if (hasSubtitle) {
                        tv_pool_recommend_none?.show()
                        tv_pool_recommend_none?.text = subTitle
                    } else {
                        tv_pool_recommend_none?.hide()
                    }
                }
            } else {
                llPoolRecommendOrder?.hide()
            }
        }

        //结伴出行
        val peerPassenger = arrayListOf<DriverPaxJourney>()
        detail.firstPoolPaxDetail?.let {
            peerPassenger.add(it)
        }
        detail.secondPoolPaxDetail?.let {
            peerPassenger.add(it)
        }
        if (peerPassenger.isNotEmpty()) {
            showPeerPassenger(peerPassenger)
        }
        // The new data may change rlOrderDetail's height, so the drag range is measured again
        // after the next layout.
        llPreDrag?.post {
            setDetailFromMatchLater()
        }
    }

    private fun setDetailFromMatchLater() {
        llPreDrag?.setTouchView(llAnimate, rlOrderDetail.height)
    }

    fun setExcellentDriverOrderFailStatus() {
        // Both controls are dimmed to 0.3; only ivCall is restored to 1, and that happens in
        // setDetailFromMatch.
        ivCall?.alpha = 0.3f
        tvButton?.alpha = 0.3f
    }

    /**
     * Turns the main button into a gray, non-clickable notice that another driver took the order,
     * and hides both paid tips.
     */
    fun showOrderReceived() {
        tvButton.setTextColor(context.getColorCompat(R.color.hitch_color_ffffff))
        tvButton.setBackgroundResource(R.drawable.hitch_shape_gray_radis_3_bg)
        tvButton.text = "已被其他车主接单"
        tvPayedTip.hide()
        tvAlreadyPaid?.hide()
        tvButton.isClickable = false
    }

    //展示接单需多走的距离与时长
    fun showPreOrderTips(entity: DriverPreTipsEntity) {
        // A non-positive distance or duration hides the tip instead of showing zero values.
        if (entity.distance <= 0 || entity.duration <= 0) {
            tvPercentTips.invisible()
            return
        }
        tvPercentTips.show()
        val spanny = Spanny()
        val commonColor = context.getColorCompat(R.color.hitch_color_333333)
        spanny.append(
            "多走",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(commonColor)
        )
        // Distances under 100 always show the fixed text 0.1 instead of formatting the value.
        if ((entity.distance) < 100) {
            val color = context.getColorCompat(R.color.hitch_color_0b82f1)
            spanny.append(
                "0.1",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(color)
            )
        } else {
            val numColor = context.getColorCompat(R.color.hitch_color_0b82f1)
            spanny.append(
                "${formatDistance(entity.distance)}",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(numColor)
            )
        }
        spanny.append(
            "公里，多花",
            AbsoluteSizeSpan(
                12,
                true
            ),
            ForegroundColorSpan(commonColor)
        )
        // duration is divided by 60 and truncated to whole minutes; for example, 5400 gives 90.
        val min = entity.duration / 60

        // An hour or more is split: 90 minutes gives 1 hour and 30 minutes, and exactly 120 gives
        // 2 hours with the minutes part left out.
        if (min >= 60) {
            val hour = min / 60
            val mMin = min % 60
            val middleHour = context.getColorCompat(R.color.hitch_color_0b82f1)
            spanny.append(
                "$hour",
                AbsoluteSizeSpan(
                    12,
                    true
                ),
                ForegroundColorSpan(
                    middleHour
                )
            )
            val commonColor = context.getColorCompat(R.color.hitch_color_333333)
            spanny.append(
                "小时",
                AbsoluteSizeSpan(
                    12,
                    true
                ),
                ForegroundColorSpan(
                    commonColor
                )
            )
            if (mMin != 0) {
                val middleMin = context.getColorCompat(R.color.hitch_color_0b82f1)
                spanny.append(
                    "$mMin",
                    AbsoluteSizeSpan(
                        12,
                        true
                    ),
                    ForegroundColorSpan(
                        middleMin
                    )
                )
                val commonMinColor = context.getColorCompat(R.color.hitch_color_333333)
                spanny.append(
                    "分钟",
                    AbsoluteSizeSpan(
                        12,
                        true
                    ),
                    ForegroundColorSpan(
                        commonMinColor
                    )
                )
            }
        } else {
            val numColor = context.getColorCompat(R.color.hitch_color_0b82f1)
            // Under a minute, such as a duration of 30, gives 0 minutes, which is shown as 1.
            if (min > 0) {
                spanny.append(
                    "$min",
                    AbsoluteSizeSpan(
                        12,
                        true
                    ),
                    ForegroundColorSpan(
                        numColor
                    )
                )
            } else {
                spanny.append(
                    "1",
                    AbsoluteSizeSpan(
                        12,
                        true
                    ),
                    ForegroundColorSpan(
                        numColor
                    )
                )
            }
            spanny.append(
                "分钟",
                AbsoluteSizeSpan(
                    12,
                    true
                ),
                ForegroundColorSpan(
                    commonColor
                )
            )
        }
        tvPercentTips.text = spanny
        // Each call fades the tip in from fully transparent over 500 ms.
        ObjectAnimator.ofFloat(
            tvPercentTips,
            "alpha",
            0f,
            1f
        ).apply {
            duration = 500L
            start()
        }
    }

    //展示同行的拼单乘客
    fun showPeerPassenger(paxArray: ArrayList<DriverPaxJourney>) {
        // Hides the pooling guide and shows the accompanying pool orders. One entry shows its
        // avatar or goods icon and name; two entries show both avatars with a count.
        if (paxArray.isEmpty()) {
            return
        }

        llPoolGuide.hide()
        llPoolPax.show()
        if (paxArray.size == 1) {
            val driverPaxJourney = paxArray.first()
            // Journey type 2 is a goods order: it gets the goods icon and the goods type name
            // instead of an avatar and a person's name.
            if (driverPaxJourney.journeyType == 2) {
                ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
                // orderStatus 10 picks the first of the two status labels; any other status picks
                // the second.
                tvPoolOrderStatus.text = if (driverPaxJourney.orderStatus == 10) "已选物品" else "已接物品"
                tvPooLPaxName.text = driverPaxJourney.goodsInfo?.goodsTypeName
            } else {
                ivPoolAvatar.loadAvatar(driverPaxJourney.avatar, driverPaxJourney.avatarIndex)
                tvPoolOrderStatus.text = if (driverPaxJourney.orderStatus == 10) "已选乘客" else "已接乘客"
                tvPooLPaxName.text = driverPaxJourney.name
            }
        } else if (paxArray.size == 2) {
            val pax1 = paxArray[0]
            val pax2 = paxArray[1]
            // The tags are written onto the entries themselves, so the dialog opened below sees A
            // and B on the same objects.
            paxArray[0].routeTag = "A"
            paxArray[1].routeTag = "B"
            if (pax1.journeyType == 2) {
                ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            } else {
                ivPoolAvatar.loadAvatar(pax1.avatar, pax1.avatarIndex)
            }
            ivOtherPoolAvatar.show()
            if (pax2.journeyType == 2) {
                ivOtherPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            } else {
                ivOtherPoolAvatar.loadAvatar(pax2.avatar, pax2.avatarIndex)
            }
            tvPoolOrderStatus.text = "已接订单"
            tvPooLPaxName.text = "2个"
        }
        llPoolPax.setOnClickListener {
            // The dialog gets a new list that holds the same entries, so the route tags set above
            // are visible in it.
            HitchPeerPassengerDialog.newInstance(2, ArrayList<DriverPaxJourney?>(paxArray)).show((context as HitchBaseActivity).supportFragmentManager)
        }
    }

    /**
     * Visibility follows show on every call, but the exposure is sent only the first time, whether
     * or not the entry is shown.
     */
    fun showPrePoolingEnter(show: Boolean, matchDriverInfo: MatchDriverInfo, source: String) {
        llPoolGuide.setVisible(show)
        trackCarPoolingAgainExposeEvent(matchDriverInfo, source)
    }

    private fun updatePoolTipHeight(this0: HitchDriverOrderPreView, animator: ValueAnimator?) {
        // Applies each animated height to the pool tip strip; a value that is not an Int, or
        // params that are not ConstraintLayout params, leave the strip as it is.
        val height = animator?.animatedValue as? Int ?: return
        this0.flPoolRecommendTip?.let {
            val params = it.layoutParams as? ConstraintLayout.LayoutParams ?: return
            params.height = height
            it.layoutParams = params
        }
    }

    private fun updateDiscussFareWidth(this0: HitchDriverOrderPreView, animator: ValueAnimator?) {
        val width = animator?.animatedValue as? Int ?: return
        this0.tvDiscussFare?.let {
            val params = it.layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                params.width = width
                it.layoutParams = params
            }
        }
        // At the last frame the button, now at width 0, is hidden so it no longer takes part in
        // layout.
        if (animator?.animatedFraction == 1f) {
            this0.tvDiscussFare?.hide()
        }
    }

    fun updatePlanTime() {
        // Before setDetailFromMatch has run there is no order to read, so the date is left as it
        // is.
        matchData ?: return
        val planTime = if (matchData?.bargainStatus == 2) {
            HitchDateUtils.formatDate(matchData?.planArriveTime ?: "")
        } else {
            matchData?.detailStartTimeShow
        }
        tvDate.text = planTime
    }

    fun showLateWarning(entity: DriverLateWarningEntity, detail: MatchDriverInfo?) {
        // During bargain states 2 and 4 the late warning is suppressed, because
        // showDiscussFareTitle owns the title area then.
        if (matchData?.bargainStatus == 2 || matchData?.bargainStatus == 4) {
            tvTipsTitle.hide()
            tvTipsSubTitle.hide()
            tvLateTip?.hide()
        } else {
            val isPool = detail?.matchOrder?.isCarPool == 1
            // The same pooling-flow condition as isEnterPrePoolingFlow in setDetailFromMatch.
            // Inside that flow the compact late tip replaces the title and subtitle.
            val isPoolCanSelect = isPool && HitchSp.getExperimentSp()
                .prePoolSelectReceive && detail?.poolingFrom != 2
            tvTipsTitle.setVisible(!isPoolCanSelect)
            tvTipsSubTitle.setVisible(!isPoolCanSelect)
            tvLateTip?.setVisible(isPoolCanSelect)
            tvTipsTitle.text = entity.title
            tvTipsSubTitle.text = context.getHitchSpannable(entity.subTitle)
        }
    }

    fun resetRedDot(unReadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(redDot, unReadCount)
    }

    /**
     * Only stores the flag; it takes effect on the next setDetailFromMatch.
     */
    fun setRegionDescStatus(showRegionDescribe: Boolean) {
        this.showRegionDescribe = showRegionDescribe
    }

    /**
     * Switches the price area and the main button between single-order and two-orders-together
     * modes. It also runs an animation that opens the pool tip strip and closes the bargain
     * button, or the reverse.
     */
    fun selectPoolRecommendOrder(info: RecommendPoolOrder?) {
        //选中拼单推荐时展示两单合计价格
        if (info?.selected == true) {
            rtvTotalPriceAndPercent?.setRichText(info.totalHitchRateAndPriceRichTips, null)
            tvButton?.text = "确认两单一起接"
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_PACKAGE_COMFIRM,
                callBack?.getUbtBatchReceivePoolOrder(info) ?: HashMap()
            )
            // Only an explicit false counts; a null matchData or flag leaves the bounty text
            // unchanged.
            if (matchData?.hasPoolFixdPrice == false) {
                //不展示固定价格，直接展示拼单价格
                tvBounty?.show()
                // Example: a pool fare of 80 plus a bounty of 5 gives 85, formatted as money;
                // missing values count as 0.
                tvBounty?.text = "拼成价${((matchData?.driverProPoolFarePrice ?: 0) + (matchData?.totalBounty ?: 0)).formatMoney()}元"
            }
            tvDiscussFareTitle?.hide()
            // The show animation is skipped when it is already shown or any animation is running,
            // unless the running one is the hide animation. In that case the hide is cancelled and
            // the show starts from height 0.
            if ((poolRecommendOrderShow == true || showAnimatorSet?.isRunning == true || hideAnimatorSet?.isRunning == true) &&
                hideAnimatorSet?.isRunning != true
            ) {
                return
            }
            // Cancelling the opposite set first stops its update listener from fighting the new
            // one over the same views.
            hideAnimatorSet?.cancel()
            val showAnimatorSet = AnimatorSet()
            showAnimatorSet.playTogether(
                listOfNotNull(
                    //拼单推荐显示展开
                    ValueAnimator.ofInt(
                        0,
                        72.toPx()
                    ).apply {
                        // The tip strip grows from 0 to 72dp while, when the button is present,
                        // the bargain button shrinks from 110dp to 0 and is then hidden.
                        addUpdateListener { updatePoolTipHeight(this0 = this@HitchDriverOrderPreView, it) }
                    },
                    if (discussFareButtonShow) ValueAnimator.ofInt(
                        110.toPx(),
                        0
                    ).apply { addUpdateListener { updateDiscussFareWidth(this0 = this@HitchDriverOrderPreView, it) } } else null
                )
            )
            // Both animators run together over 200 ms.
            showAnimatorSet.duration = 200
            showAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                // A cancelled run leaves the final state unknown, so the flag is reset to null and
                // the next request in either direction is allowed.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    poolRecommendOrderShow = null
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    poolRecommendOrderShow = true
                }
            })
            showAnimatorSet.start()
            this.showAnimatorSet = showAnimatorSet
        } else {
            // Unselecting restores the single-order button text and recomputes the bounty text and
            // bargain title from matchData.
            tvButton?.setText(R.string.hitch_match_driver_confirm)
            matchData?.let { orderData ->
                showBountyText(orderData)
            }
            showDiscussFareTitle()
            // This is the mirror of the guard above: skip when already hidden or busy, unless the
            // busy one is the show animation, which is then cancelled and reversed.
            if ((poolRecommendOrderShow == false || showAnimatorSet?.isRunning == true || hideAnimatorSet?.isRunning == true) &&
                showAnimatorSet?.isRunning != true
            ) {
                return
            }
            showAnimatorSet?.cancel()
            val hideAnimatorSet = AnimatorSet()
            hideAnimatorSet.playTogether(
                listOfNotNull(
                    //拼单推荐隐藏收缩
                    ValueAnimator.ofInt(
                        72.toPx(),
                        0
                    ).apply {
                        addUpdateListener { updatePoolTipHeightHide(this0 = this@HitchDriverOrderPreView, it) }
                    },
                    if (discussFareButtonShow) {
                        // The button must be visible again before its width grows back from 0,
                        // because the show animation hid it at the end.
                        tvDiscussFare?.show()
                        ValueAnimator.ofInt(
                            0,
                            110.toPx()
                        ).apply { addUpdateListener { updateDiscussFareWidthHide(this0 = this@HitchDriverOrderPreView, it) } }
                    } else {
                        null
                    }
                )
            )
            // Uses the same 200 ms duration as the show animation so both directions feel
            // symmetric.
            hideAnimatorSet.duration = 200
            hideAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    poolRecommendOrderShow = null
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    poolRecommendOrderShow = false
                }
            })
            hideAnimatorSet.start()
            this.hideAnimatorSet = hideAnimatorSet
        }
    }

    /**
     * Hiding needs the same height update as showing, so this simply delegates.
     */
    private fun updatePoolTipHeightHide(this0: HitchDriverOrderPreView, animator: ValueAnimator?) {
        updatePoolTipHeight(this0, animator)
    }

    /**
     * Unlike updateDiscussFareWidth, this never hides the button, because it ends at full width.
     */
    private fun updateDiscussFareWidthHide(this0: HitchDriverOrderPreView, animator: ValueAnimator?) {
        val width = animator?.animatedValue as? Int ?: return
        this0.tvDiscussFare?.let {
            val params = it.layoutParams as? ConstraintLayout.LayoutParams ?: return
            params.width = width
            it.layoutParams = params
        }
    }
}
