/*
 * Shows the payment channels for an order as a selectable list, plus a row for signing an
 * agreement or opening WeChat Pay Score under it. A caller runs load, which stores the PayModel
 * and calls realLoad; realLoad requests the channel list off the main thread and handles the
 * result on it. On success, showChannel fills the shown and folded lists, picks the default
 * channel and binds the shown list; on failure it builds a fallback list. Row clicks and
 * installment and sub-channel clicks share curSelectType and lastCheckIndex, and after a change
 * setSignState redraws the sign row from them. getCurrentChannel reads the same state to report
 * which channel code to pay with.
 */
package com.cytavel.allpay.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.networking.http.core.callback.ApiObserver

import com.jingyao.freight.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.all_pay_channel_view.view.*

/**
 * 支付方式
 */
class PayChannelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // PAGE_INIT and FINISH are both 0, so load only tells LOADING apart from every other state.
    companion object {
        const val PAGE_INIT = 0
        const val LOADING = 1
        const val FINISH = 0
    }
    // Set to LOADING by load and back by onLoadFinish inside realLoad and its callbacks; load
    // returns at once while it is LOADING.
    private var mLoadState = PAGE_INIT

    /**
     * 去授权弹窗回调
     */
    var onWeChatPayScoreOpenClickListener: ((businessType: String?, scene: String?, signOrderNo: String?, guid: String?, payTypeInfos: PayTypeData?) -> Unit)? =
        null
    // Holds the last successful response; showDefaultChannel does not clear it, so showChannel can
    // still read moreChannelTip and hasActivityPop from it.
    private var mPayChannelInfo: PayTypeData? = null // 支付渠道数据
        private set
    // Adapter position of the checked row, or -1. The click handlers use it to uncheck the
    // previous row before checking a new one.
    private var lastCheckIndex = 0 //最后勾选的下标
    var onMoreListShow: ((payTypeInfos: PayTypeData?) -> Unit)? = null //toos 更多支付方式展示

    // 更多支付方式被点击
    var onMoreBtnClick: ((payTypeInfos: PayTypeData?) -> Unit)? = null
    var onChannelLoadCallback: OnChannelLoadCallback? = null
    var onChannelExpose: ((payTypeInfos: PayTypeData?) -> Unit)? = null // 渠道曝光
    // Once the more row is tapped this stays true and is handed to buildChannelList on every later
    // load.
    private var isClickedExpand = false //是否点击了展开
    var onLoadActivityFinishListener: (() -> Unit)? = null
    // The getters return these same list instances, and resetData and showChannel refill them in
    // place, so callers holding them see later loads.
    private var mFoldPayTypeDatas = mutableListOf<PayTypeBean>() // 折叠的渠道
    private var mShowPayTypeDatas = mutableListOf<PayTypeBean>() // 外显的渠道
    private var mAdapter: PayChannelAdapter = PayChannelAdapter(mutableListOf())
    // The selected channel bean, shared by every click handler, setSignState, the switch toggle
    // and getCurrentChannel.
    private var curSelectType: PayTypeBean? = null
    private var defaultChannelSetting: String? = "" // 抄底渠道配置
    private var mPayParams: PayModel? = null
    // Read by setSignState and getCurrentChannel only, so changing it does not redraw the sign row
    // by itself.
    private var isForceClosePayWithSignUI = false // 是否强制隐藏签约ui

    init {
        // Inflating first is required, because initRecyclerView and the synthetic view fields
        // below look up children of this layout.
        LayoutInflater.from(context).inflate(R.layout.all_pay_channel_view, this)
        initRecyclerView()
        more_layer.setOnClickListener {
            isClickedExpand = true
            more_layer.visibility = View.GONE
            // Appends the folded channels below the shown ones and recomputes the checked index,
            // since the checked row may sit in the appended part.
            mAdapter.addData(mFoldPayTypeDatas)
            lastCheckIndex = PayChannelDataTransfer.findCheckedIndex(mAdapter.data)
            //展开渠道回调
            onMoreBtnClick?.invoke(mPayChannelInfo)
        }
        // Flips switchStates on the selected bean and redraws the sign row. It does nothing while
        // no channel is selected.
        iv_switch.setOnClickListener {
            curSelectType?.let {
                it.switchStates = !it.switchStates
                setSignState()
            }
        }
        // Starts at -1, so a sub-channel click before any row is checked returns early in
        // onSubChannelItemOnClick.
        lastCheckIndex = -1
    }

    //判断activity是否被销毁，如果被销毁则回调关闭流程
    private fun checkActivityClose(): Boolean {
        val activity = context
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) {
            onLoadActivityFinishListener?.invoke()
            return true
        }
        return false
    }

    // Order of checks: a non-blank userName always gets the fixed WeChat score drawable; otherwise
    // an empty icon hides the view; otherwise the configured loader draws it, and nothing happens
    // if appConfig or its listener is null.
    private fun getItemIcon(item: PayTypeBean, iconIv: ImageView) {
        //微信先固定
        if (!item.userName.isNullOrBlank()) {
            iconIv.setImageResource(R.drawable.channel_wechat_score)
        } else if (TextUtils.isEmpty(item.icon) || context == null) {
            iconIv.visibility = View.GONE
        } else {
            InitDataHolder.appConfig?.loadIconListener?.loadIcon(context, item.icon!!, iconIv)
        }
    }


    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.channelListView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.channelListView).layoutManager = LinearLayoutManager(context)
        (findViewById<RecyclerView>(R.id.channelListView).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Setting the animator to null removes every item animation, which also makes the
        // change-animation flag set just above have no effect.
        findViewById<RecyclerView>(R.id.channelListView).itemAnimator = null
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val selectChannel = mAdapter.data[position]

            // A balance row that cannot cover the amount cannot be selected; a missing amount is
            // treated as "0".
            if (selectChannel.isBalanceChannel()) {
                if (!selectChannel.isBalanceEnough(mPayParams?.amount ?: "0")) {
                    return@OnItemClickListener
                }
            }

            var hasSubChannelCheck = false
            var subChannelAdapterPosition = -1
            // Only the first row that has sub-channels is treated as the sub-channel parent.
            mAdapter.data.find { !it.subChannelList.isNullOrEmpty() }?.let {
                subChannelAdapterPosition = mAdapter.data.indexOf(it)
                hasSubChannelCheck = true
            }

            //处理二级渠道点击逻辑
            if (hasSubChannelCheck && position == subChannelAdapterPosition) {
                val first = mAdapter.data[subChannelAdapterPosition].subChannelList!!.find { it.isCheck }
                if (first == null) {
                    selectChannel.let {
                        it.isSubChannelShow = !it.isSubChannelShow
                    }
                    mAdapter.notifyItemChanged(position)
                }
                return@OnItemClickListener
            }

            // Rows with installment options are selected through onFqInfoItemClick and not by
            // tapping the row.
            if (!selectChannel.fqInfos.isNullOrEmpty()) {
                return@OnItemClickListener
            }
            var selectCheck = false
            // Selection changes only for a different channelCode; tapping the selected row again
            // just redraws the sign row.
            if (curSelectType?.channelCode != selectChannel.channelCode) {
                selectChannel.isCheck = true
                curSelectType?.isCheck = false
                curSelectType?.fqInfos?.forEach {
                    it.isSelected = false
                }
                mAdapter.notifyDataSetChanged()
                curSelectType = selectChannel
                // Choosing a plain row clears any checked sub-channel so that only one choice
                // stays marked.
                if (hasSubChannelCheck) {
                    //先全部设置为false
                    mAdapter.data[subChannelAdapterPosition].subChannelList?.forEach {
                        it.isCheck = false
                    }
                    mAdapter.notifyItemChanged(subChannelAdapterPosition)
                }

                lastCheckIndex = position
                selectCheck = true
            }
            setSignState()

            // Exposure fires only when the selection actually changed.
            if (selectCheck) {
                onChannelExpose?.invoke(mPayChannelInfo)
            }

        }

        mAdapter.onSubChannelItemClickListener = { data, position ->
            onSubChannelItemOnClick(mAdapter, data, position)
        }

        mAdapter.onHuaBeiChannelItemClickListener = {
            onFqInfoItemClick(mAdapter, it)
        }
    }

    // Example: with lastCheckIndex 2 and curPos 4, row 2 is unchecked and its installments
    // cleared, lastCheckIndex becomes 4, and exposure fires. If curPos equals lastCheckIndex,
    // nothing is unchecked and no exposure fires. If lastCheckIndex is -1 or out of range, the
    // target is still checked but lastCheckIndex is not updated.
    private fun onFqInfoItemClick(adapter: PayChannelAdapter, curPos: Int) {
        var isExposed = false
        if (lastCheckIndex < 0) {
        } else {
            if (lastCheckIndex > adapter.data.size - 1) {
            } else {
                if (lastCheckIndex != curPos) {
                    isExposed = true
                    val pre = adapter.data[lastCheckIndex]
                    pre.isCheck = false
                    pre.fqInfos?.forEach {
                        it.isSelected = false
                    }
                }

                lastCheckIndex = curPos
            }
        }

        // Any checked sub-channel is cleared, since an installment row now holds the selection.
        adapter.data.find { !it.subChannelList.isNullOrEmpty() }?.subChannelList?.forEach {
            it.isCheck = false
        }

        val target = adapter.data[curPos]
        target.isCheck = true
        adapter.notifyDataSetChanged()
        curSelectType = target

        // Hides the whole sign row for installment selections without going through setSignState.
        setOneStepPaymentViewVisible(false)

        if (isExposed) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun onLoadFinish() {
        mLoadState = FINISH
    }

    private fun onLoading() {
        mLoadState = LOADING
    }

    // The parameter curSelectType shadows the field and is copied into it below. The method
    // returns without selecting anything when lastCheckIndex is -1 or past the end, and exposure
    // fires whenever a previous row was unchecked.
    private fun onSubChannelItemOnClick(adapter: PayChannelAdapter, curSelectType: PayTypeBean, curPos: Int) {
        var isExposed = false
        if (lastCheckIndex < 0) {
            return
        } else {
            if (lastCheckIndex > adapter.data.size - 1) {
                return
            } else {
                isExposed = true
                val pre = adapter.data[lastCheckIndex]
                pre.isCheck = false
                pre.fqInfos?.forEach {
                    it.isSelected = false
                }
                // Only the previous row is redrawn; the parent row's expansion state is left as it
                // is.
                adapter.notifyItemChanged(lastCheckIndex)
            }
        }

        setOneStepPaymentViewVisible(false)

        this.curSelectType = curSelectType
        //记录上次设置为选中
        lastCheckIndex = curPos
        if (isExposed) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun realLoad() {
        // With no params or no orders nothing is requested, and mLoadState returns to FINISH.
        val payModel = mPayParams ?: return onLoadFinish()
        val orders = payModel.orders ?: return onLoadFinish()

        var displayModeEnum = DisplayModeEnum.NORMAL
        var isNetHasProduct: String? = null
        // The nullable casts throw ClassCastException if these extras hold a non-null value of
        // another type. A missing displayMode falls back to NORMAL.
        if (!payModel.extras.isNullOrEmpty()) {
            displayModeEnum = payModel.extras?.get("displayMode") as DisplayModeEnum?
                ?: DisplayModeEnum.NORMAL
            isNetHasProduct = payModel.extras?.get("isNetHasProduct") as String?
        }

        val request =
            PayTypeListRequestHelper.build(
                context,
                payModel.amount,
                payModel.businessType,
                payModel.scene,
                orders,
                defaultChannelSetting, payModel.useClientBizType, displayModeEnum, isNetHasProduct, payModel.selectBundleSale
            )
        // The request runs on the io scheduler and the callbacks run on the main thread, because
        // they change views.
        HelloAllPayNetClient
            .createService(PayComponetService::class.java)
            .getPayTypeList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {

                // When the login is missing or invalid, the fallback channel list is shown.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    onLoadFinish()
                    showDefaultChannel()
                }

                // The callback hears about the failure before the list changes. Code 4005 leaves
                // the current list as it is, and every other code shows the fallback list.
                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (checkActivityClose()) {
                        return
                    }
                    onChannelLoadCallback?.onLoadFailed(code, msg ?: "")
                    onLoadFinish()
                    if (4005 == code) {
                        return
                    }
                    showDefaultChannel()
                }

                // The order matters: the lists are cleared and the result stored before
                // showChannel reads mPayChannelInfo, and setSignState runs after showChannel has
                // picked curSelectType.
                override fun onApiSuccess(result: PayTypeData) {
                    super.onApiSuccess(result)
                    if (checkActivityClose()) {
                        return
                    }
                    onLoadFinish()
                    resetData()
                    mPayChannelInfo = result
                    showChannel(mPayChannelInfo)
                    setSignState()
                    onChannelLoadCallback?.onLoadSuccess(mPayChannelInfo)
                }
            })
    }

    // The lists are cleared in place because the adapter and the getters hold these instances.
    private fun resetData() {
        mFoldPayTypeDatas.clear()
        mShowPayTypeDatas.clear()
    }

    /**
     * 切换签约 修改状态
     * @param isCheck Boolean
     */
    private fun setCurPayStates(isCheck: Boolean) {
        mAdapter.data.forEach {
            if (it.isCheck) {
                it.switchStates = isCheck
            }
        }

    }
    /**
     * 重新装载支付方式
     * @param payParams PayModel
     */
    fun load(payParams: PayModel) {
        // A second load while a request is in flight is dropped, not queued.
        if (mLoadState == LOADING) {
            return
        }
        onLoading()
        setPayParams(payParams)
        realLoad()
    }

    /**
     * 支付方式
     * @param payParams PayModel
     */
    private fun setPayParams(payParams: PayModel) {
        // The adapter gets the amount before the request, so rows bound later use the new amount.
        mPayParams = payParams
        //设置金额
        mAdapter.setAmount(payParams.amount)
    }

    // Decision order: the row is hidden if there is no response yet, if already signed or forced
    // closed, if the selected channel signs by default, or if no channel is selected or it
    // supports neither agreement nor Pay Score. Example: signState false, not forced, selected
    // supportAgreement true and isDefaultOpenSign false gives a visible row with the switch.
    private fun setSignState() {
        //不支持签约过来
        mPayChannelInfo?.let {
            if (it.signState || isForceClosePayWithSignUI) {
                sign_layout.visibility = View.GONE
                return
            } else if (curSelectType?.supportAgreement == true && mPayChannelInfo?.isDefaultOpenSign == true) {
                sign_layout.visibility = View.GONE
            } else if (null == curSelectType || (!curSelectType?.supportAgreement!! && !curSelectType?.supportWxpayScore!!)) {
                sign_layout.visibility = View.GONE
            } else {
                sign_layout.visibility = View.VISIBLE
                sign_layout?.setBackgroundDrawable(resources.getDrawable(R.drawable.all_pay_shape_new_bg_bottom_radius_6))
                sign_logo.visibility = View.VISIBLE
                auth_tv.text = curSelectType?.agreementText ?: ""
                if (curSelectType?.supportWxpayScore!!) {
                    openBtn.visibility = View.VISIBLE
                    // The click listener is replaced on each redraw, so it always reads the
                    // current params and response.
                    openBtn.setOnClickListener {
                        val orders = mPayParams?.orders
                        // The guid comes from the first order, or is "" when there are no orders
                        // or the first has none.
                        val guid = if (orders.isNullOrEmpty()) "" else orders[0]?.guid ?: ""
                        onWeChatPayScoreOpenClickListener?.invoke(
                            mPayParams?.businessType,
                            mPayChannelInfo?.sceneType,
                            mPayChannelInfo?.paySignOrderNo,
                            guid,
                            mPayChannelInfo
                        )
                    }
                    iv_switch.visibility = View.GONE
                    sign_logo.setImageResource(R.drawable.channel_wechat_score)
                    auth_tv.setTextColor(resources.getColor(R.color.pay_color_242729))
                } else {
                    auth_tv.setTextColor(resources.getColor(R.color.color_0b88ff))
                    openBtn.visibility = View.GONE
                    iv_switch.visibility = View.VISIBLE
                    //默认开通状态
                    setSwitchState(curSelectType?.switchStates!!)

                    var iconIv = sign_logo
                    getItemIcon(curSelectType!!, iconIv)
                }
            }
        } ?: run {
            sign_layout.visibility = View.GONE
        }
    }

    /**
     * 自定义 开关状态
     * @param isOpen Boolean
     */
    private fun setSwitchState(isOpen: Boolean) {
        // isSelected mirrors the image, and getSignSwitch reads it.
        iv_switch.setImageResource(if (isOpen) R.drawable.all_pay_sign_witch_open else R.drawable.all_pay_sign_switch_close)
        iv_switch.isSelected = isOpen
    }

    // A null response resets the lists to the fallback set. Otherwise buildChannelList gets the
    // current amount, the expand flag and the previous selection. In both cases pickDefaultChannel
    // then replaces curSelectType.
    private fun showChannel(payChannel: PayTypeData? = null) {
        //初始化
        if (payChannel == null) {
            PayChannelDataTransfer.resetLists(mShowPayTypeDatas, mFoldPayTypeDatas)
        } else {
            PayChannelDataTransfer.buildChannelList(
                context,
                payChannel,
                mShowPayTypeDatas,
                mFoldPayTypeDatas,
                mPayParams?.amount ?: "0",
                isClickedExpand,
                curSelectType
            )
        }

        //设置默认渠道
        curSelectType = PayChannelDataTransfer.pickDefaultChannel(
            mShowPayTypeDatas,
            mFoldPayTypeDatas
        )

        findViewById<RecyclerView>(R.id.channelListView).apply {
            visibility = View.VISIBLE
            // The list replaces the loading indicator on both success and fallback.
            this@PayChannelView.findViewById<FrameLayout>(R.id.rlLoading).visibility = View.GONE
        }
        mAdapter.setNewData(mShowPayTypeDatas)
        // The range check at the end of this method skips exposure when this index is not a valid
        // position in the shown list.
        lastCheckIndex = PayChannelDataTransfer.findCheckedIndex(mAdapter.data)

        // The more row appears only when some channels are folded, with a red dot when
        // hasActivityPop is true.
        if (mFoldPayTypeDatas.isEmpty()) {
            more_layer.visibility = View.GONE
        } else {
            more_layer.visibility = View.VISIBLE
            pay_type_more_tv.text = mPayChannelInfo?.moreChannelTip ?: "更多支付方式"
            pay_type_more_red_point_iv.visibility = if (mPayChannelInfo?.hasActivityPop == true) View.VISIBLE else View.GONE
            onMoreListShow?.invoke(mPayChannelInfo)
        }

        // 数据曝光
        if (lastCheckIndex >= 0 && lastCheckIndex <= mAdapter.data.size - 1) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    //渠道数据请求失败 使用默认分支渠道
    private fun showDefaultChannel() {
        // The lists are cleared first so that nothing from an earlier response stays in the
        // fallback view.
        resetData()
        showChannel(null)
    }

    /**
     * 强制隐藏签约ui调用
     * @param isClose Boolean
     */
    fun forceClosePayWithSignUI(isClose: Boolean) {
        // Only stored here; it takes effect at the next setSignState or getCurrentChannel call.
        isForceClosePayWithSignUI = isClose
    }

    /**
     * 根据当前选择支付渠道获取
     * @return ChannelInfo?
     */
    fun getCurrentChannel(): ChannelInfo? {
        var channelInfo: ChannelInfo
        val safeSelectType = curSelectType ?: return null

        channelInfo = ChannelInfo()
        channelInfo.channelInfo = mPayChannelInfo
        channelInfo.selectChannel = safeSelectType

        var channelCode = ""
        var payWithSign = false
        if (mPayChannelInfo?.signState == true) {
            channelCode = safeSelectType.channelCode
        } else if (safeSelectType.supportAgreement &&
            (
                    (mPayChannelInfo?.isDefaultOpenSign == true)
                            || (safeSelectType.switchStates && isForceClosePayWithSignUI == false))
        ) {
            channelCode = safeSelectType.agreementChannelCode
            payWithSign = true
        } else {
            channelCode = safeSelectType.channelCode
        }
        channelInfo.channelCode = channelCode
        channelInfo.payWithSign = payWithSign
        return channelInfo
    }

    // Returns the live folded list, not a copy.
    fun getFoldChannelList(): MutableList<PayTypeBean> {
        return mFoldPayTypeDatas
    }

    // Returns the live shown list, not a copy.
    fun getShowChannelList(): MutableList<PayTypeBean> {
        return mShowPayTypeDatas
    }

    // Returns "NONE" whenever the sign row or its switch is hidden, for example in Pay Score mode
    // where the switch is GONE; otherwise "ON" or "OFF" from the switch's selected state.
    fun getSignSwitch(): String {
        return if (sign_layout?.visibility != View.GONE &&
            iv_switch?.visibility != View.GONE
        ) {
            if (iv_switch?.isSelected == true) "ON" else "OFF"
        } else "NONE"
    }

    // Returns the agreement text only while the sign row is visible, and "" otherwise.
    fun getSignTextString(): String {
        return if (sign_layout?.visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.auth_tv).text?.toString() ?: ""
        } else {
            ""
        }
    }

    /**
     * 设置抄底渠道配置
     * @param defaultChannelSetting String?
     * @return PayChannelView
     */
    fun setDefaultChannelSetting(defaultChannelSetting: String?): PayChannelView {
        this.defaultChannelSetting = defaultChannelSetting
        return this
    }

    fun setOnChannelLoadListener(callback: OnChannelLoadCallback?) {
        this.onChannelLoadCallback = callback
    }

    /**
     * 设置一站式支付ui 是否显示
     * @param visible
     */
    fun setOneStepPaymentViewVisible(visible: Boolean) {
        if (visible) {
            sign_layout?.visibility = View.VISIBLE
        } else {
            sign_layout?.visibility = View.GONE
        }
    }

    /**
     * 刷新微信支付分开通按钮状态
     */
    fun setWxScoreOpenBtnEnable(enabled: Boolean) {
        val target: PayTypeBean? = mAdapter.data.find {
            it.isCheck && it.supportWxpayScore
        }
        openBtn.visibility = if (target == null) View.GONE else View.VISIBLE
        openBtn.isEnabled = enabled
        openBtn.setTextColor(context.resources.getColor(if (enabled) R.color.color_blue else R.color.color_666666))
    }
}
