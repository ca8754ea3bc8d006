/*
 * Shows the unpaid orders, lets the user pick which products to settle, loads payment channels
 * into a PayChannelView, and then pays or signs a WeChat pay score contract that withholds the
 * debt. The overrides of IUnpaidPresenter.View are callbacks for the presenter: init attaches the
 * presenter and calls loadData, and the presenter's results come back through showOrders,
 * loadPayChannels, updatePayDetails and the loading methods. A successful channel load hands
 * PayTypeData to the presenter, and later pay and close analytics read it back through
 * getPayTypeData. Leaving the page notifies the static payDialogListener and reports the checkout
 * page as closed.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.view.PayChannelView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.presenter.IUnpaidPresenter
import com.cytavel.unpaid.presenter.UnpaidPresenterImpl
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.utils.UnpaidUtils
import com.cytavel.unpaid.view.UnpaidOrderDetailView
import com.jingyao.freight.R

/**
 * 欠款订单支付页
 */
class UnpaidOrderActivity : BaseActivity(), IUnpaidPresenter.View {

    /**
     * Built on demand in showLoading and set back to null by hideLoading, so the next showLoading
     * creates a new dialog with the new message.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Kept so that onDestroy can release the same ImmersionBar instance that init configured.
     */
    private var immersionBar: ImmersionBar? = null
    /**
     * Used only by the sign-and-withhold flow in startSign, not by showLoading or hideLoading.
     */
    private var payLoading: PayLoading? = null
    
    // 线程安全的 lazy 委托
    private val presenter: IUnpaidPresenter by lazy { 
        UnpaidPresenterImpl(this, this) 
    }

    // 是否需要上报页面曝光（避免重复上报）
    private var isReportPendingHandle = true

    override fun getContentView(): Int = R.layout.unpiad_activity_container

    override fun hasTransition(): Boolean = false

    /**
     * Sets up the status bar, attaches the presenter and starts its load, then wires the click and
     * analytics listeners on the views.
     */
    override fun init() {
        super.init()

        // 页面进入动画
        overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_color_text_search_header_myloc, 0)

        // A white status bar with fitsSystemWindows; the settings take effect only when init is
        // called on the next line.
        immersionBar = ImmersionBar.with(this).apply {
            fitsSystemWindows(true).statusBarColor("#FFFFFF")
        }
        immersionBar?.init()

        setPresenter(presenter)
        // Starts the data load; results reach this page later through the View overrides such as
        // showOrders and loadPayChannels.
        presenter.loadData()
        payLoading = PayLoading(this)

        // 总价金额使用 DIN Alternate 字体
        val dinTypeface = HMUITypefacesTool.getTypeface(this, TypefacesType.DIN_ALTERNATE)
        // The typeface is set once here; updateAmountViews later changes only the text of this
        // view.
        findViewById<TextView>(R.id.tvTotalAmount).typeface = dinTypeface

        // 绑定事件
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { 
            // The close button is the visible exit, because onBackPressed swallows the back key.
            onCloseClick() 
        }

        // 商品勾选交给 presenter 处理
        findViewById<UnpaidOrderDetailView>(R.id.orderDetailView).setOnProductCheckCallback { 
            // The selected set and the refresh callback pass to the presenter unchanged.
            selectedOrders, refreshCallback ->
            presenter.checkProducts(selectedOrders, refreshCallback)
        }
        findViewById<UnpaidOrderDetailView>(R.id.orderDetailView).setProductClickCallback { _, _, _ -> }

        // 支付按钮绑定
        findViewById<RelativeLayout>(R.id.rlPayContainer).setOnClickListener { 
            onPayContainerClick() 
        }
        
        // Both analytics hooks report the channel lists as they are when the event fires; the
        // first argument is false for a tap on the more button and true when the more list is
        // shown.
        findViewById<PayChannelView>(R.id.payChannelView).onMoreBtnClick = { data ->
            UnpaidUBTUtils.reportMoreChannels(
                false,
                data,
                findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList()
            )
        }
        
        findViewById<PayChannelView>(R.id.payChannelView).onMoreListShow = { data ->
            UnpaidUBTUtils.reportMoreChannels(
                true,
                data,
                findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList()
            )
        }
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClick() {
        // Notifies the result listener with code -1001 and an empty message before the page
        // closes.
        UnpaidPayResultManager.getInstance().notifyPayResult(-1001, "")
        finish()
    }

    /**
     * 支付容器点击处理
     */
    private fun onPayContainerClick() = throttleClick {
        findViewById<RelativeLayout>(R.id.rlPayContainer)?.isEnabled = false
        findViewById<RelativeLayout>(R.id.rlPayContainer)?.postDelayed({
            if (!isDestroyed && !isFinishing) findViewById<RelativeLayout>(R.id.rlPayContainer)?.isEnabled = true
        }, 3000)

        // The current channel can be null. pay is still called with it, and only the channel-event
        // report below is skipped.
        val currentChannel = findViewById<PayChannelView>(R.id.payChannelView).getCurrentChannel()
        // The two lambdas only feed analytics. The first gets whether the chosen channel is a
        // balance channel, and the second gets whether the balance is enough; both also report the
        // channel's account balance.
        presenter.pay(currentChannel, { isBalanceChannel, channel ->
            UnpaidUBTUtils.reportBalanceChannel(
                isBalanceChannel,
                presenter.getPayTypeData(),
                findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                channel.getAccountBalance()
            )
        }, { balanceEnough, channel ->
            UnpaidUBTUtils.reportBalance(balanceEnough, channel.getAccountBalance())
        })

        // Reports a tap on the pay button (false, true) with the sign text, the sign switch state
        // and both channel lists.
        currentChannel?.let {
            UnpaidUBTUtils.reportChannelEvent(
                false,
                true,
                findViewById<PayChannelView>(R.id.payChannelView).getSignTextString(),
                it,
                presenter.getPayTypeData(),
                findViewById<PayChannelView>(R.id.payChannelView).getShowChannelList(),
                findViewById<PayChannelView>(R.id.payChannelView).getFoldChannelList(),
                findViewById<PayChannelView>(R.id.payChannelView)?.getSignSwitch()
            )
        }
    }


    override fun showOrders(unPaidInfo: UnPaidInfo) {
        findViewById<UnpaidOrderDetailView>(R.id.orderDetailView).setNewData(unPaidInfo.orders)
    }

    /**
     * 更新支付详情UI（金额展示、优惠信息）
     */
    override fun updatePayDetails(data: PayTypeData?) {
        // The original total always comes from UnpaidRepo and not from data; it is an empty string
        // when no unpaid info is stored.
        val totalAmount = UnpaidRepo.getUnpaidInfo()?.totalAmount ?: ""
        
        // data为null时，显示默认状态
        if (data == null) {
            findViewById<TextView>(R.id.tvDiscountHead).hide()
            findViewById<TextView>(R.id.tvDiscountLabel).hide()
            updateAmountViews(totalAmount, null, null)
            return
        }
        
        val realAmount = data.getRealAmount()
        val reducedAmount = data.getReducedAmount()
        val activityId = data.getMarketingActivityId()

        // Without a marketing activity id, reducedAmount is not passed on, so no strikethrough
        // appears. For example, total "100" and realAmount "80" show "80" with no struck price.
        if (activityId.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvDiscountHead).hide()
            findViewById<TextView>(R.id.tvDiscountLabel).hide()
            updateAmountViews(totalAmount, realAmount, null)
        } else {
            // Each discount text is shown only when it is not blank, independently of the other.
            val discountHeadText = data.getActivityDisplayText()
            val discountLabelText = data.getPayButtonText()
            // 优惠头部文案
            if (discountHeadText.isNullOrBlank()) {
                findViewById<TextView>(R.id.tvDiscountHead).hide()
            } else {
                findViewById<TextView>(R.id.tvDiscountHead).show()
                findViewById<TextView>(R.id.tvDiscountHead).text = discountHeadText
            }
            // 按钮上方优惠标签
            if (discountLabelText.isNullOrBlank()) {
                findViewById<TextView>(R.id.tvDiscountLabel).hide()
            } else {
                findViewById<TextView>(R.id.tvDiscountLabel).show()
                findViewById<TextView>(R.id.tvDiscountLabel).text = discountLabelText
            }
            // With a valid reduction and a non-empty real amount, the total is shown struck
            // through. For example, total "100", real "90" and reduced "10" show a struck 100,
            // "90" as the amount, and 90 in the pay button text.
            updateAmountViews(totalAmount, realAmount, reducedAmount)
        }
    }

    /**
     * 设置支付渠道的加载参数并加载渠道
     * @param businessType 业务类型
     * @param useClientBizType 客户端业务类型
     * @param scene 场景
     * @param amount 金额
     * @param orders 欠款订单列表
     * @param displayModeEnum 展示模式，为空时使用 NORMAL
     * @param isNetHasProduct 是否有产品
     * @param selectBundleSale 选中的搭售
     * @param loadFinish 加载完成回调
     */
    override fun loadPayChannels(
        businessType: String?,
        useClientBizType: String?,
        scene: String?,
        amount: String?,
        orders: List<UnpaidOrder>?,
        displayModeEnum: DisplayModeEnum?,
        isNetHasProduct: String,
        selectBundleSale: String,
        loadFinish: (() -> Unit)?
    ) {
        // Builds the request for PayChannelView.load from the presenter's parameters.
        val model = PayModel().apply {
            this.useClientBizType = useClientBizType
            this.businessType = businessType
            this.scene = scene
            this.amount = amount
            this.selectBundleSale = selectBundleSale
            // A null orders list stays null. orderId is always empty, missing guid, amount and
            // businessType become empty strings, and a missing type becomes "1".
            this.orders = orders?.map {
                OrderInfoBean().apply {
                    this.guid = it.guid ?: ""
                    this.orderId = ""
                    this.amount = it.amount ?: ""
                    this.businessType = it.businessType ?: ""
                    this.type = it.type ?: "1"
                }
            }
            // displayMode falls back to DisplayModeEnum.NORMAL when null; isNetHasProduct is
            // passed through as a string.
            val map = HashMap<String, Any>()
            map["displayMode"] = displayModeEnum ?: DisplayModeEnum.NORMAL
            map["isNetHasProduct"] = isNetHasProduct
            this.extras = map
        }
        val payTypeView = findViewById<PayChannelView>(R.id.payChannelView)
        // The listener and hooks are set before load(model) at the end, so callbacks from this
        // load reach them.
        payTypeView.setOnChannelLoadListener(object : OnChannelLoadCallback {
            // Only code 4005 closes the page: the message is shown, and after 1000 ms the same
            // code and message go to the result manager and the page finishes. Any other failure
            // resets the amounts through updatePayDetails(null).
            override fun onLoadFailed(
                i: Int,
                msg: String
            ) {
                // 检查Activity是否已销毁，避免UI更新失败
                if (isFinishing || isDestroyed) return
                hideLoading()
                if (4005 == i) {
                    showMessage(msg)
                    findViewById<PayChannelView>(R.id.payChannelView)?.postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            UnpaidPayResultManager.getInstance().notifyPayResult(i, msg)
                            finish()
                        }
                    }, 1000)
                } else {
                    updatePayDetails(null)
                }
            }

            // A null result only hides the loading dialog. A non-null result is stored in the
            // presenter, which is where getPayTypeData later reads it for the pay and close
            // reports.
            override fun onLoadSuccess(data: PayTypeData?) {
                if (isFinishing || isDestroyed) return
                hideLoading()
                data?.let {
                    presenter.updatePayTypeData(it)
                    val checkoutView = findViewById<PayChannelView>(R.id.payChannelView)
                    // 视觉曝光上报（只上报一次）
                    if (isReportPendingHandle) {
                        UnpaidUBTUtils.reportCheckoutPage(
                            it,
                            checkoutView.getSignSwitch(),
                            checkoutView.getShowChannelList(),
                            checkoutView.getFoldChannelList(),
                            true
                        )
                        isReportPendingHandle = false
                    }
                }
            }
        })
        // Starts the WeChat pay score signing and then reports a tap on the channel with the flags
        // (false, false).
        payTypeView.onWeChatPayScoreOpenClickListener = { signBusinessType, sceneType, signOrderNo, source, payTypeData ->
            startSign(signBusinessType, sceneType, signOrderNo, source)
            // UBT
            val checkoutView = findViewById<PayChannelView>(R.id.payChannelView)
            val currentChannel = checkoutView.getCurrentChannel()
            currentChannel?.let {
                UnpaidUBTUtils.reportChannelEvent(
                    false,
                    false,
                    checkoutView.getSignTextString(),
                    it,
                    payTypeData,
                    checkoutView.getShowChannelList(),
                    checkoutView.getFoldChannelList(),
                    checkoutView?.getSignSwitch()
                )
            }
        }
        // Reports the channel exposure with the flags (true, null) when the current channel is not
        // null.
        findViewById<PayChannelView>(R.id.payChannelView).onChannelExpose = { payTypeData ->
            val checkoutView = findViewById<PayChannelView>(R.id.payChannelView)
            val currentChannel = checkoutView.getCurrentChannel()
            currentChannel?.let {
                UnpaidUBTUtils.reportChannelEvent(
                    true,
                    null,
                    checkoutView.getSignTextString(),
                    it,
                    payTypeData,
                    checkoutView.getShowChannelList(),
                    checkoutView.getFoldChannelList(),
                    checkoutView?.getSignSwitch()
                )
            }
        }
        findViewById<PayChannelView>(R.id.payChannelView).load(model)
    }


    /**
     * Handler() posts to the calling thread's looper. After 500 ms the page finishes only if it is
     * not already finishing or destroyed.
     */
    override fun finishDelayed() {
        Handler().postDelayed({ 
            try {
                if (!isDestroyed && !isFinishing) {
                    finish() 
                }
            } catch (e: Exception) {
            }
        }, 500)
    }

    /**
     * 启动微信支付分签约
     * @param businessType 业务类型
     * @param sceneType 场景类型
     * @param paySignOrderNo 签约订单号
     * @param source 传给签约流程的附加参数
     */
    private fun startSign(businessType: String?, sceneType: String?, paySignOrderNo: String?, source: String?) {
        // The open button is disabled for 3000 ms to block repeated signing requests. The
        // re-enable is skipped once the page is closing.
        findViewById<PayChannelView>(R.id.payChannelView)?.setWxScoreOpenBtnEnable(false)
        findViewById<PayChannelView>(R.id.payChannelView)?.postDelayed({
            if (!isFinishing && !isDestroyed) {
                findViewById<PayChannelView>(R.id.payChannelView)?.setWxScoreOpenBtnEnable(true)
            }
        }, 3000)
        
        val signHelper = SignAndWithholdHelper
        // Fixed values mark this request as a normal credit model started from this cashier on the
        // WECHAT_SCORE channel; null parameters become empty strings.
        val signModel = SignContractBean().apply {
            this.creditModel = "normal"
            this.actionOrigin = "DefaulterCashier"
            this.signChannel = HBPFPSignChannel.WECHAT_SCORE.getType()
            this.businessType = businessType ?: ""
            this.sceneType = sceneType ?: ""
            this.paySignOrderNo = paySignOrderNo ?: ""
            this.needLoadingView = true
        }
        // Signing and withholding report separately. After a successful sign, payLoading stays up
        // until withholding succeeds, which finishes the page at once. A withholding failure shows
        // a toast and finishes after 1000 ms. A signing failure only shows a toast and leaves the
        // page open. Each callback returns early if the page is closing.
        signHelper.signAndWithhold(this, signModel, source, object :
            SignAndWithholdHelper.SignAndWithholdListener {
            override fun onSignSuccess() {
                if (isFinishing || isDestroyed) return
                // Hides the one-step payment view while withholding runs.
                findViewById<PayChannelView>(R.id.payChannelView)?.setOneStepPaymentViewVisible(false)
                payLoading?.showLoading(getString(R.string.unpaid_pay_sign_success_withholding), false)
            }

            override fun onWithholdSuccess() {
                if (isFinishing || isDestroyed) return
                payLoading?.hideLoading()
                showMessage("")
                finish()
            }

            override fun onSignFail(i: Int, msg: String) {
                if (isFinishing || isDestroyed) return
                Toast.makeText(this@UnpaidOrderActivity, getString(R.string.unpaid_pay_sign_fail_need_repay), Toast.LENGTH_SHORT).show()
            }

            override fun onWithholdFail(i: Int, msg: String) {
                if (isFinishing || isDestroyed) return
                payLoading?.hideLoading()
                Toast.makeText(this@UnpaidOrderActivity, getString(R.string.unpaid_pay_sign_withhold_request_timeout), Toast.LENGTH_SHORT).show()
                findViewById<PayChannelView>(R.id.payChannelView)?.postDelayed({
                    if (!isFinishing && !isDestroyed) finish()
                }, 1000)
            }
        })
    }

    /**
     * 强制关闭支付相关视图
     */
    override fun forceClosePay(showZToast: Boolean) {
        // Delegates to PayChannelView; showZToast is passed through.
        findViewById<PayChannelView>(R.id.payChannelView).forceClosePayWithSignUI(showZToast)
    }


    /**
     * 刷新订单列表（重新请求接口）
     */
    override fun refreshOrders() {
        // 传入空的选中集合，不需要刷新回调
        presenter.checkProducts(HashSet<String>(), null)
    }

    /**
     * 预留方法，当前为空实现
     */
    fun reset() {
    }

    /**
     * Whichever of finish or onDestroy runs first calls onDismiss and clears the static field, so
     * the second call finds null. onDestroy still notifies the listener when the page is destroyed
     * without finish.
     */
    override fun onDestroy() {
        super.onDestroy()

        immersionBar?.destroy()

        // 告知支付弹窗监听方页面已关闭
        payDialogListener?.onDismiss()
        payDialogListener = null
    }

    /**
     * super.finish runs first, then the listener is notified, then the checkout page is reported
     * as closed (false). Null-safe view lookups with emptyList defaults let the report run even if
     * a view is not found.
     */
    override fun finish() {
        super.finish()

        // 退出动画
        overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_color_bg_route_foot, 0)

        payDialogListener?.onDismiss()

        payDialogListener = null

        // 离开支付时上报关闭
        UnpaidUBTUtils.reportCheckoutPage(
            presenter.getPayTypeData(),
            findViewById<PayChannelView>(R.id.payChannelView)?.getSignSwitch(),
            findViewById<PayChannelView>(R.id.payChannelView)?.getShowChannelList() ?: emptyList(),
            findViewById<PayChannelView>(R.id.payChannelView)?.getFoldChannelList() ?: emptyList(),
            false
        )
    }

    /**
     * Back presses are swallowed without calling super, so the page is left through finish calls
     * such as the close button or the delayed finishes.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    /**
     * If a dialog is already showing, it is kept and its message is not changed. A null msg throws
     * at msg!!, and the catch swallows it, so no dialog appears.
     */
    override fun showLoading(msg: String?) {
        try {
            // 页面正在关闭时不显示
            if (isFinishing) return
            
            if (loadingDialog?.isShowing == true) {
                if (!isDestroyed) {
                    loadingDialog?.show()
                }
                return
            }
            val builder = HMUILoadingDialog.Builder(this)
            builder.setMessage(msg!!)
            loadingDialog = builder.create()
            loadingDialog!!.setCanceledOnTouchOutside(false)
            loadingDialog!!.setCancelable(true)
            if (!isDestroyed) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * The reference is cleared only when the dialog was showing, and showLoading then builds a new
     * dialog.
     */
    override fun hideLoading() {
        try {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 更新金额显示
     */
    private fun updateAmountViews(totalAmount: String, realAmount: String?, reducedAmount: String?) {
        // isValidAmount decides whether the reduction counts, and realAmount must also be
        // non-empty before the original price is struck through.
        if (UnpaidUtils.isValidAmount(reducedAmount) && !realAmount.isNullOrEmpty()) {
            // 原价划线展示
            findViewById<TextView>(R.id.tvPriceLine).text = getString(R.string.order_common_money, totalAmount)
            findViewById<TextView>(R.id.tvPriceLine).paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tvPriceLine).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvTotalAmount).text = realAmount
            findViewById<TextView>(R.id.tvBtnPay).text = getString(R.string.order_pay, realAmount)
        } else {
            findViewById<TextView>(R.id.tvPriceLine).text = ""
            findViewById<TextView>(R.id.tvPriceLine).visibility = View.GONE

            // Prefers the real amount and falls back to the stored total, for example realAmount
            // null and total "100" shows "100".
            val fallbackAmount = if (!realAmount.isNullOrEmpty()) realAmount else totalAmount
            findViewById<TextView>(R.id.tvTotalAmount).text = fallbackAmount
            findViewById<TextView>(R.id.tvBtnPay).text = getString(R.string.order_pay, fallbackAmount)
        }
    }

    /**
     * payDialogListener lives in the companion object, so one value is shared by every instance of
     * this page.
     */
    companion object {
        /**
         * 支付对话框监听器（静态变量，全局唯一）
         * 在 finish 和 onDestroy 时回调并置空
         */
        var payDialogListener: IPayDialogListener? = null

        /**
         * 启动支付页面
         * @param context 上下文
         * @param unPaidInfo 待支付订单信息
         */
        fun start(context: Context, unPaidInfo: UnPaidInfo) {
            // An Activity context starts the page in its own task. Any other context goes through
            // the application context with FLAG_ACTIVITY_NEW_TASK, which Android requires when
            // starting an activity outside an activity context. Both paths put unPaidInfo under
            // the key "unpaid".
            val activity = context as? Activity
            if (activity != null) {
                val intent = Intent(activity, UnpaidOrderActivity::class.java)
                intent.putExtra("unpaid", unPaidInfo)
                activity.startActivity(intent)
            } else {
                val applicationContext = context.applicationContext
                val intent = Intent(applicationContext, UnpaidOrderActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("unpaid", unPaidInfo)
                applicationContext.startActivity(intent)
            }
        }
    }


}
