/*
 * Requests a red packet offer for a tab once the host fragment is resumed, then shows it as a
 * dialog through a priority queue with a header image, a coupon list and buttons. getRedPacket
 * stores the host, context and priority and asks the presenter; the presenter answers through
 * showRedPacket, whose task stores the data and shows the dialog, after which onViewCreated binds
 * it. When showType is 1, a queued packet that times out or is discarded is saved to shared
 * preferences with a timestamp, showing it deletes that copy, and isExpired judges such
 * timestamps. getRedPacket must run first because mContext and fragment are lateinit.
 */
package com.cytavel.hitch.business.main.redpacket

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.base.dialog.HitchDialogPriorityShowUtil
import com.cytavel.hitch.business.base.dialog.HitchPriorityDialogTask
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.redpacket.adapter.HitchMainCouponAdapter
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchCouponInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPageContentInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketParam
import com.cytavel.hitch.business.main.redpacket.presenter.HitchRedPacketPresenter
import com.cytavel.hitch.business.main.redpacket.presenter.HitchRedPacketPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_red_packet.*

class HitchRedPacketDialog : HitchBaseDialog(), HitchRedPacketPresenter.View {
    companion object {
        const val TAB_CODE_2 = "2"
        const val TAB_CODE_3 = "3"
        const val TAB_CODE_4 = "4"
        const val HEIGHT_SMALL_DP = 166f
        const val HEIGHT_MEDIUM_DP = 252f
        const val HEIGHT_LARGE_DP = 298f
        const val COUPON_LIMIT = 3

        /**
         * 延迟两天处理红包领取 大于两天且依然没有领取 直接处理成 没有领取
         */
        fun isExpired(cacheTime: Long): Boolean {
            // A negative cache time is never treated as expired.
            if (cacheTime < 0) {
                return false
            }

            // The window is 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in Int; a
            // packet cached three days ago returns true.
            return System.currentTimeMillis() - cacheTime > 2 * 24 * 60 * 60 * 1000
        }

        /**
         * Held in the companion, so a colour set by bindContent for one dialog stays in effect for
         * every later instance in the process.
         */
        var backgroundColor = "#f14143"
        const val LAYOUT_TYPE_SECOND = 1
        const val LAYOUT_TYPE_FIRST = 0
    }

    // Tab 1 is reported to tracking as "2", tab 2 as "1", and any other tab is not tracked;
    // bindContent also checks for 5 to pick the header drawable.
    var currentTab = -1 //当前展示Tab代码
    lateinit var fragment: HitchBaseFragment
    var priorityFlag = false//是否有优先级
    lateinit var mContext: Context
    var priorityLevel = 6//默认优先级

    private var redPageContent: HitchRedPageContentInfo? = null
    private lateinit var redPacketInfo: HitchRedPacketInfo
    // Lazy, and built with mContext, so it must not be touched before getRedPacket has set
    // mContext.
    private val presenter: HitchRedPacketPresenter by lazy { HitchRedPacketPresenterImpl(mContext, this) }
    private val adapter: HitchMainCouponAdapter by lazy { HitchMainCouponAdapter(R.layout.hitch_item_red_packet_coupon) }
    private var showType = -1 //默认值


    var dismissState: MutableLiveData<Boolean> = MutableLiveData()

    override fun getTheme(): Int {
        return R.style.AppTheme_HitchRedPacketDialog
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_red_packet
    }

    override fun onResume() {
        super.onResume()
        // Stretches the dialog to the full screen width each time it resumes.
        setDialogWidth(1.0f)

        val needReportTab = when (currentTab) {
            1 ->
                "2"
            2 ->
                "1"
            else ->
                "-1"
        }

        // Only tabs 1 and 2 produce a page event.
        if (needReportTab != "-1") {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_REDPACKET)
        }
    }

    override fun onPause() {
        super.onPause()

        val needReportTab = when (currentTab) {
            1 ->
                "2"
            2 ->
                "1"
            else ->
                "-1"
        }

        if (needReportTab != "-1") {
            // Sends the same tab mapping as onResume, so page in and page out events pair up.
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_REDPACKET_OUT, "展示tab" to needReportTab, "flagType" to "1")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        // The list needs its layout manager and adapter before bindContent calls setNewData.
        couponRv.layoutManager = LinearLayoutManager(mContext)
        couponRv.adapter = adapter
        // redPacketInfo is lateinit and is assigned in setInfoAndShow just before show, so the
        // view is only bound after that step.
        bindContent(redPacketInfo)
        setDialogAnim()
    }

    fun getRedPacket(currentTab: Int, fragment: HitchBaseFragment, priorityFlag: Boolean, priorityLevel: Int = 6) {
        // If the fragment has no activity, nothing is stored and no request is made.
        fragment.activity?.let {
            this.currentTab = currentTab
            this.fragment = fragment
            mContext = it
            this.priorityFlag = priorityFlag
            this.priorityLevel = priorityLevel
            // 页面可见时再请求红包
            fragment.lifecycleScope.launchWhenResumed {
                presenter.requestRedPacket(currentTab)
            }
        }
    }

    override fun showRedPacket(redPacketInfo: HitchRedPacketInfo, redPageContent: HitchRedPageContentInfo?, showType: Int) {
        // Skips a second result while the dialog is already on screen, or when the host is no
        // longer active.
        if (dialog?.isShowing == true || !fragment.isFragmentActive()) {
            return
        }

        this.showType = showType

        // The dialog is not shown directly; the task below runs onShow, onTimeout or onDiscard
        // depending on how the queue handles it.
        HitchDialogPriorityShowUtil.showDialog(
            mContext,
            1800,
            object : HitchPriorityDialogTask<HitchRedPacketDialog>(this) {

                override fun onTimeout() {
                    super.onTimeout()
                    // Also persists the packet when showType is 1, so it can be offered again
                    // later.
                    dismiss()

                    //过期本地逻辑处理
                    if (this@HitchRedPacketDialog.showType == 1) {
                        // The key is the shared prefix plus the packet type, so each type keeps
                        // one cached packet and one cached content entry.
                        val key = HitchSPConfig.redPacketHitchV2Key() + redPacketInfo.type
                        // Stamping the current time lets isExpired drop the cached packet after
                        // two days.
                        redPacketInfo.cacheTime = System.currentTimeMillis()

                        mContext.run {
                            HitchSPConfig.getCreateSpHandle(mContext).putSerializable(key, redPacketInfo)
                        }

                        redPageContent?.let {
                            mContext.run {
                                val keyConfig = HitchSPConfig.redPacketHitchConfigKey() + redPacketInfo.type
                                HitchSPConfig.getCreateSpHandle(mContext).putSerializable(keyConfig, redPageContent)
                            }
                        }
                    }
                }

                override fun onDiscard() {
                    super.onDiscard()
                    //过期本地逻辑处理
                    dismissState.postValue(true)
                    if (this@HitchRedPacketDialog.showType == 1) {
                        val key = HitchSPConfig.redPacketHitchV2Key() + redPacketInfo.type
                        redPacketInfo.cacheTime = System.currentTimeMillis()

                        mContext.run {
                            HitchSPConfig.getCreateSpHandle(mContext).putSerializable(key, redPacketInfo)
                        }

                        redPageContent?.let {
                            mContext.run {
                                val keyConfig = HitchSPConfig.redPacketHitchConfigKey() + redPacketInfo.type
                                HitchSPConfig.getCreateSpHandle(mContext).putSerializable(keyConfig, redPageContent)
                            }
                        }
                    }
                }

                override fun onShow() {
                    super.onShow()
                    setInfoAndShow(redPacketInfo, redPageContent)

                    if (this@HitchRedPacketDialog.showType == 1) {
                        //展示逻辑处理
                        val key = HitchSPConfig.redPacketHitchV2Key() + redPacketInfo.type
                        mContext.run {
                            // Once shown, the cached packet and its content for this type are
                            // removed so they are not offered again.
                            HitchSPConfig.getCreateSpHandle(mContext).remove(key)
                            //同时把配置文件移除
                            val keyConfig = HitchSPConfig.redPacketHitchConfigKey() + redPacketInfo.type
                            HitchSPConfig.getCreateSpHandle(mContext).remove(keyConfig)
                        }
                    }
                }

            },
            priorityFlag,
            priorityLevel
        )
    }

    private fun setInfoAndShow(redPacketInfo: HitchRedPacketInfo, redPageContent: HitchRedPageContentInfo?) {
        this.redPacketInfo = redPacketInfo
        this.redPageContent = redPageContent
        // With no fragment manager the data is still stored but the dialog is not shown.
        fragment.fragmentManager?.let {
            show(it)
        }
    }

    private fun bindContent(info: HitchRedPacketInfo) {
        // A remote header image from the page content wins; otherwise a bundled header is used,
        // with tab 5 getting its own drawable.
        if (redPageContent != null && !TextUtils.isEmpty(redPageContent!!.tianjianghongbaoImg)) {
            Glide.with(context)
                .load(redPageContent?.tianjianghongbaoImg)
                .into(headerIv)
            // Only background type 2 with a non-empty hex replaces the shared colour; other types
            // keep whatever colour is current.
            if (redPageContent?.popupBgInfo?.backgroundType == 2 && !(redPageContent!!.popupBgInfo?.backgroundPureHex.isNullOrEmpty())) {
                backgroundColor = redPageContent?.popupBgInfo?.backgroundPureHex ?: backgroundColor
            }
        } else {
            if (currentTab == 5) {
                headerIv.setImageResource(R.drawable.express_redpacket_dialog_header)
            } else {
                headerIv.setImageResource(R.drawable.hitch_redpacket_dialog_header)
            }
        }

        var couponCodes = ""
        info.awardList?.forEach {
            couponCodes += (it.batchCode ?: "") + ","
        }

        // Auto-sent prizes can be closed by touching outside or the close icon, and the main
        // button only closes; otherwise the user must take or decline.
        if (info.autoSendPrize == 1) {
            setCanceledOnTouchOutside(true)
            closeIv.show()
            notUseTv.hide()
            info.activityUrl
            useTv.setOnClickListener {
                dismiss()
            }
        } else {
            setCanceledOnTouchOutside(false)
            closeIv.hide()
            notUseTv.show()
            useTv.setOnClickListener {
                // With an activity code the take request is sent with the component key and the
                // stored phone number, each falling back to an empty string; without one the
                // dialog just closes.
                info.activityCode?.let { activityCode ->
                    val param = TakeRedpacketParam()
                    param.activityCode = activityCode
                    param.componentKey = info.componentKey ?: ""
                    param.mobile = DBAccessor.getInstance().getUserAccessor()?.getPhoneNumber() ?: ""
                    presenter.takeRedPacket(activityCode, param)
                } ?: let {
                    dismiss()
                }

                // The click is tracked after the request starts, whatever its outcome.
                val needReportTab = when (currentTab) {
                    1 ->
                        "2"
                    2 ->
                        "1"
                    else ->
                        "-1"
                }

                if (needReportTab != "-1") {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_REDPACKET_TAKE, "展示tab" to needReportTab, "flagType" to "1"
                    )
                }
            }
        }

        // Default labels; an auto-sent prize then swaps the main button to the go-to-use text.
        useTv.text = getString(R.string.hitch_take_now)
        notUseTv.text = getString(R.string.hitch_has_money)

        if (info.autoSendPrize == 1) {
            useTv.text = getString(R.string.hitch_goto_use)
        }

        closeIv.setOnClickListener {
            dismiss()
        }

        notUseTv.setOnClickListener {
            dismiss()
            val needReportTab = when (currentTab) {
                1 ->
                    "2"
                2 ->
                    "1"
                else ->
                    "-1"
            }

            if (needReportTab != "-1") {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_REDPACKET_DONT_TAKE, "展示tab" to needReportTab, "flagType" to "1"
                )
            }
        }

        // Counts only the real coupons, taken before any placeholder is added.
        val size = info.awardList?.size ?: 0
        adjustContentHeight(contentRlly, size)

        // 优惠券不少于3张时加个占位
        if (size >= COUPON_LIMIT) {
            // Appends a placeholder item carrying the current colour to the packet's own list;
            // with 3 coupons the adapter gets 4 items, the height is large and the bottom image
            // shows.
            info.awardList?.add(HitchCouponInfo(backgroundColor = backgroundColor))
        }

        adapter.setNewData(info.awardList)

        val gd = android.graphics.drawable.GradientDrawable()
        val radius = com.cytavel.hitch.utils.dpToPxInt(8).toFloat()
        // Corner radii are four x/y pairs from top-left clockwise, so only the bottom-right and
        // bottom-left corners get the 8 dp rounding.
        gd.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        // 设置颜色
        gd.setColor(Color.parseColor(backgroundColor))
        contentRlly.background = gd

        bottomIv.setColorFilter(Color.parseColor(backgroundColor))
        // 优惠券不少于3张时显示底部图
        bottomIv.setVisible(size >= COUPON_LIMIT)
    }

    private fun adjustContentHeight(view: View, couponSize: Int) {
        val params = view.layoutParams

        // 0 or 1 coupons give 166 dp, 2 give 252 dp, and 3 or more give 298 dp; the layout-type
        // constants are matched here as coupon counts.
        params.height = when (couponSize) {
            LAYOUT_TYPE_FIRST -> {
                DeviceUtil.dp2px(context, HEIGHT_SMALL_DP)
            }
            LAYOUT_TYPE_SECOND -> {
                DeviceUtil.dp2px(context, HEIGHT_SMALL_DP)
            }
            2 -> {
                DeviceUtil.dp2px(context, HEIGHT_MEDIUM_DP)
            }
            else -> {
                DeviceUtil.dp2px(context, HEIGHT_LARGE_DP)
            }
        }

        view.layoutParams = params
    }

    private fun setDialogAnim() {
        dialog?.window?.setWindowAnimations(android.R.style.Animation_Dialog)
    }

    // Runs when the take request succeeds, showing a toast and closing the dialog.
    override fun onTakeSuccess() {
        toast(getString(R.string.hitch_take_succ))
        dismiss()
    }

}
