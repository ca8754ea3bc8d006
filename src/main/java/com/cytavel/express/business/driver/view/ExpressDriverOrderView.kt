package com.cytavel.express.business.driver.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.express.business.util.DialogHandlerQueue
import com.cytavel.express.repo.deliver.model.TextCollection
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.express_view_order_driver.view.*
import java.util.regex.Matcher
import java.util.regex.Pattern

class ExpressDriverOrderView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val GOODS_DEFAULT_RECEIVER_NAME = "收件人"
        const val GOODS_DEFAULT_SENDER_NAME = "发件人"
    }

    var callBack: ExpressDriverOrderCallBack? = null

    private var driverOrderDetail: DriverOrderDetail? = null
    private var nowShowPaxInfo: DriverPaxJourney? = null
    private var seat: String? = null
    private var driverExpectLatestPickUpTime: String? = null
    private var orderStatus: Int = 0
    private var prePageIsVerification: Boolean = false
    var selectedPaxOrder: MatchDriverInfo? = null
    private var hasShowMagicDialog: Boolean = false
    private var hasShowBountyDialog: Boolean = false
    private var hasSuperGoods: Boolean = false
    private var passengerGuid = ""
    private var mPassengerId = ""
    private var goodsPhoto = ""

    /**
     * The context must be an Activity; the cast throws for any other Context, so this view cannot
     * be inflated from an application context.
     */
    private var dialogQueue: DialogHandlerQueue = DialogHandlerQueue(context as Activity)

    private val textCollection: TextCollection by lazy {
        TextCollection()
    }

    private val timeBountyStatusMap: HashSet<Int> by lazy {
        HashSet<Int>()
    }

    private val showLastGetGoodsTimeWindow: HitchBubbleWindow by lazy {
        HitchBubbleWindow(context)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.express_view_order_driver, this)
        val tv = findViewById<TextView>(R.id.tvAmount)
        tv.typeface = TypefacesTools.getTypeface(context)
        initListener()
        findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)?.setBlockView(topView)
        initView()
    }

    private fun checkInsuranceLayout(driverPaxJourney: DriverPaxJourney) {
        // Hidden first so a reused view does not keep an earlier visibility; only the listed
        // statuses show it again.
        findViewById<FrameLayout>(R.id.insuranceLayout).hide()
        when (driverPaxJourney.orderStatus) {
            20, 30, 40, 50, 55, 60 -> {
                findViewById<FrameLayout>(R.id.insuranceLayout).show()
            }
        }

        findViewById<FrameLayout>(R.id.insuranceLayout).setOnClickListener {
            throttleClick {
                callBack?.clickInsurance()
            }
        }
    }

    /**
     * 复制按钮的动作
     */
    private fun copyAccounts() {
        // Copies only when copyTxt is non-empty, and the clip always carries the fixed prefix
        // before the order number.
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.copyTxt).text)) {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            ClipData.newPlainText("", "【速达快运】订单号" + findViewById<TextView>(R.id.copyTxt).text)?.let {
                cmb.setPrimaryClip(it)
            }
            context.showToast("复制成功")
        }
    }

    /**
     * 拼接评论内容
     */
    private fun getCommentContent(commentContent: ArrayList<String>?): String =
            StringBuilder().run {
                commentContent?.forEachIndexed { i, it ->
                    append(it)
                    // The separator "；" goes between items, never after the last: ["a","b"] gives
                    // "a；b". A null or empty list gives "".
                    if (i != (commentContent?.size ?: 1) - 1) {
                        append("；")
                    }
                }
                toString()
            }

    /**
     * 查找电话号码
     */
    private fun getPhoneNum(text: String?): String = run {
        var phoneNum = ""
        try {
            // Takes the first 11-digit run starting with 1. It returns "" when nothing matches or
            // when matching throws; a null text throws inside matcher() and is caught.
            val p: Pattern = Pattern.compile("1[0123456789]\\d{9}")
            val m: Matcher = p.matcher(text)
            if (m.find())
                phoneNum = m.group() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        phoneNum
    }

    private fun gotoEvaluate(score: Int) {
        // The score only seeds a new evaluation. If a comment already exists, the read-only dialog
        // opens and the score is ignored.
        if (nowShowPaxInfo?.comment == null) {
            openEvaluateDialog(score, EvaluateType.EDIT)
            Click.driverEvaluate.putBusinessInfo("score", score)?.let {
                HiUBT.getInstance().track(it)
            }
        } else // 直接显示评价
            readEvaluateDialog()
    }

    private fun initListener() {
        tvCancelOrder.setOnClickListener {
            throttleClick {
                callBack?.cancelOrder()
            }
        }

        curMapPos.setOnClickListener {
            throttleClick {
                callBack?.moveToCurrentMapPos()
            }
        }

        copy_tv.setOnClickListener {
            throttleClick {
                copyAccounts()
            }
        }

        tvCustomerService.setOnClickListener {
            throttleClick {
                callBack?.clickCustomerService()
            }
        }

        ivCall.setOnClickListener {
            throttleClick {
                // The call dialog is shown only when clickDriverCall returns a non-null value.
                callBack?.clickDriverCall()?.apply {
                    showCallDialog(this)
                }
            }
        }

        naviImg.setOnClickListener {
            throttleClick {
                callBack?.navigation()
            }
        }

        more_info_img.setOnClickListener {
            throttleClick {
                // The no-arg Handler uses the current thread's looper, the main thread for a
                // click. showMoreInfoFragment therefore runs after the click handling returns, not
                // inside it.
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        callBack?.showMoreInfoFragment(getDriverOrderInfoDataCollect(), getDriverOrderData())
                    }
                }.sendEmptyMessage(0)
            }
        }

        tvAmount.setOnClickListener {
            callBack?.showCostDialog()
            HiUBT.getInstance().track(Click.amount_flyness_fee)
        }

        lastPlanTimeImg.setOnClickListener {
            showLastGetGoodsTimeWindow.showAsPullDown(lastPlanTimeImg, -(48.dpToPxInt() + 20.dpToPxInt()), -25.dpToPxInt())
            HiUBT.getInstance().track(Click.get_goods_task)
        }
        goodsExpectReceiveTime.setOnClickListener {
            showLastGetGoodsTimeWindow.showAsPullDown(goodsExpectReceiveTime, -(60.dpToPxInt() + 16.dpToPxInt()), -25.dpToPxInt())
            HiUBT.getInstance().track(Click.get_goods_task)
        }
        ivSelectedClose.setOnClickListener {
            selectedPax.hide()
        }
        selectedPax.setOnClickListener {
            callBack?.receiveSelectedPax(selectedPaxOrder)
        }
        llPoolGuide.setOnClickListener { callBack?.clickPoolGuide() }
        llPoolPax.setOnClickListener { callBack?.clickFirstPoolPax(llPoolPax.tag as DriverPaxJourney) }
        llSecondPoolPax.setOnClickListener { callBack?.clickSecondPoolPax(llPoolPax.tag as DriverPaxJourney) }

        // Once the first card is laid out, size the top area to the remaining screen height
        firstCard.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val topView = findViewById<LinearLayout>(R.id.topView)
                val layoutParams: ViewGroup.LayoutParams = topView.layoutParams
                val screenHeight = ScreenUtils.getScreenHeight(context)
                // bag is the header height plus the first card height plus a fixed 88dp. At
                // density 2, 88dp is 176 px, so a 200 px header and a 500 px card give bag = 876
                // px. That is over 200dp (400 px), so topView gets screenHeight - 876.
                val bag = orderDetailTop.height + firstCard.height + 68.dpToPxInt() + 20.dpToPxInt()
                // If bag is at most 200dp and the screen is taller than 1344 px, neither branch
                // runs and topView keeps its inflated height.
                if (bag > 200.dpToPxInt()) {
                    layoutParams.height = screenHeight - bag
                } else if (screenHeight <= 1344) {
                    layoutParams.height = 550
                }
                topView.layoutParams = layoutParams
                // The listener removes itself after the first pass, so later layouts never resize
                // topView again.
                firstCard.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)?.setOnScrollChangeListener(object : HitchNestedScrollView.OnScrollChangeListener {
            override fun onScrollChanged(l: Int, t: Int) {
                // Past this offset (topView plus header, less 10dp), detailArrow replaces the
                // scroll indicator. The 10dp margin flips them slightly before the header fully
                // leaves the screen.
                if (t > findViewById<LinearLayout>(R.id.topView).height + orderDetailTop.height - 10.dpToPxInt()) {
                    detailArrow.show()
                    ivScrollIndicator.hide()
                } else {
                    detailArrow.hide()
                    ivScrollIndicator.show()
                }
            }
        })
        detailArrow.setOnClickListener {
            nsvPaxMain?.scrollTo(0, 0)
            // The arrow is hidden here directly instead of waiting for the scroll listener to
            // cross back below the threshold.
            detailArrow.hide()
        }
        // The comment row opens editing with score 0, meaning no star preselected.
        llExpressComment.setOnClickListener { gotoEvaluate(0) }
        // Each star's tag must hold its score as digits; parseInt throws on a missing or
        // non-numeric tag.
        ivStarOne.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarTwo.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarThree.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarFour.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarFive.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        tvExpressCommentDetail.setOnClickListener { openEvaluateDialog(0, EvaluateType.SHOW) }
        goodsPic?.setOnClickListener {
            callBack?.showPhoto(goodsPhoto)
        }

    }

}
