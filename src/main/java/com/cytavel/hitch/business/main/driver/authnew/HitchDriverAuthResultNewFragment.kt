/*
 * Shows the outcome of a driver's hitch certification: an under-review panel with a container ad,
 * or a failed panel listing per-item results with a button to revise the application. It also
 * offers an optional entry for taxi-driver certification. onCreate reads the audit and entrance
 * from the arguments. onViewCreated then builds the reason list and the static views before
 * calling setDriverAudit, which picks the panel and asks the repo whether the taxi entry should
 * appear. The underReview flag set there decides which page name the show/hide tracking reports,
 * and every tracking event carries the parameter set built from entrance and the user guid.
 */
package com.cytavel.hitch.business.main.driver.authnew

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.ModelName
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.contextColor
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.mapbundle.LocationManager
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthResultNewFragment : BaseFragment() {

    /**
     * Picks the under-review or the failed page name for page and page-out tracking; only set by
     * setDriverAudit for statuses 0 and 2.
     */
    private var underReview = true
    /**
     * Cleared after the first ad request so repeated status-0 updates on this instance load the ad
     * only once.
     */
    private var needLoadAd = true

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_auth_result_new
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the argument is missing or is not a DriverAudit; setDriverAudit then still
        // runs the taxi-entry query but changes no panel.
        driverAudit = arguments?.getSerializable(ARG_DRIVER_AUDIT) as? DriverAudit
        // Missing arguments give 0, which getSource maps to "3".
        entrance = arguments?.getInt(ARG_ENTRANCE) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before setDriverAudit, because status 2 feeds the reason list
        // through it.
        initReasonAdapter()
        initViews()
        setDriverAudit(driverAudit)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (underReview) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_UNDER_REVIEW_NEW_VERSION, *getCommonParams())
        } else {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_APPLY_FAIL_NEW_VERSION, *getCommonParams())
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        if (underReview) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_UNDER_REVIEW_NEW_VERSION, *getCommonParams())
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_FAIL_NEW_VERSION, *getCommonParams())
        }
    }

    fun onReload() {

    }

    override fun onResume() {
        super.onResume()
        // When pendingShow is set, the taxi-entry query is repeated once on resume and the flag is
        // cleared.
        if (pendingShow) {
            requestShowAuthTaxiDriver()
            pendingShow = false
        }
    }

    /**
     * 被拒绝的列表
     */
    private var reasonAdapter: BaseQuickAdapter<ModelName, BaseViewHolder>? = null

    /**
     * 司机信息
     */
    private var driverAudit: DriverAudit? = null

    /**
     * 信息的标识
     */
    private var infoGuid = ""

    private var entrance: Int? = null

    private var pendingShow = false

    private fun initReasonAdapter() {
        reasonAdapter = object:
            BaseQuickAdapter<ModelName, BaseViewHolder> (R.layout.hitch_item_audit_credit_fail_info) {
            override fun convert(helper: BaseViewHolder?, item: ModelName) {
                helper?.let { holder ->
                    val onlyBottomLine = item.code == 11
                    holder.setText(R.id.tv_credit_name, item.modelName)
                    // The literal colours are fallbacks used only when the fragment has no
                    // context.
                    holder.setTextColor(R.id.tv_credit_name, context?.contextColor(if (onlyBottomLine) R.color.hitch_color_333333 else R.color.hitch_color_F72626) ?: Color.parseColor("#333333"))
                    holder.setText(R.id.tv_credit_status, context?.getString(if (onlyBottomLine) R.string.hitch_auth_status_pass else R.string.hitch_auth_status_failed))
                    holder.setTextColor(R.id.tv_credit_status, context?.contextColor(if (onlyBottomLine) R.color.hitch_color_999999 else R.color.hitch_color_F72626) ?:Color.parseColor("#999999"))
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.auditReasonLv)?.adapter = reasonAdapter
    }

    /**
     * 信息的状态, 0: 审核中, 2: 审核失败
     */
    fun setDriverAudit(driverAudit: DriverAudit?) {
        // Keeps the stored audit in step with the argument, so later clicks and queries read the
        // latest one.
        if (driverAudit != this.driverAudit) {
            this.driverAudit = driverAudit
        }
        // Runs on every update, because the query key comes from the current audit's
        // hitchAuditInfo.auditType.
        requestShowAuthTaxiDriver()
        driverAudit?.run {
            (hitchAuditInfo?.infoGuid ?: "").also { infoGuid = it }
            when(hitchAuditInfo?.auditStatus) {
                0 -> {
                    view?.findViewById<View>(R.id.authOngoing)?.show()
                    view?.findViewById<View>(R.id.authFail)?.hide()
                    underReview = true
                    loadContainerAd()
                }
                2 -> {
                    underReview = false
                    view?.findViewById<View>(R.id.authOngoing)?.hide()
                    view?.findViewById<View>(R.id.authFail)?.show()
                    view?.findViewById<RecyclerView>(R.id.auditReasonLv)?.setVisible(
                        this.hitchAuditInfo?.modelNameList?.isNullOrEmpty()?.not() ?: false
                    )
                    this.hitchAuditInfo?.modelNameList?.also { reasonAdapter?.setNewData(it) }
                    // Inside run, this is the audit passed in, so fastPass is read from that audit
                    // when the button is tapped.
                    view?.findViewById<TextView>(R.id.gotoEditTv)?.setOnClickListener {

                        when(this.hitchAuditInfo?.fastPass) {
                            "0" -> {
                                val params = listOf(
                                        "cityCode" to LocationManager.getInstance().getCurrentCityCode(),
                                        "cityName" to LocationManager.getInstance().getCityName(),
                                        "bizScene" to "201",
                                        "applyMethod" to "10",
                                        "noIntroduce" to "1"
                                )
                                jumpToTwoCarAuth("aggregate-page/fail-reason", params)
                            }
                            "-1" -> {
                                val params = listOf(
                                        "cityCode" to LocationManager.getInstance().getCurrentCityCode(),
                                        "cityName" to LocationManager.getInstance().getCityName(),
                                        "bizScene" to "201",
                                        "applyMethod" to "10",
                                        "noIntroduce" to "1"
                                )
                                jumpToTwoCarAuth("driver-apply-simplified", params)
                            }
                        }
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_FAILREASON_DETAIL,*getCommonParams())
                    }
                }
                else -> {
                    view?.findViewById<View>(R.id.authOngoing)?.show()
                    view?.findViewById<View>(R.id.authFail)?.hide()
                }
            }
        }

    }

    private fun loadContainerAd() {
        if (!needLoadAd) {
            return
        }
        // The ad view starts in whatever state the layout gives it; the listener shows it once
        // loaded and hides it on failure.
        view?.findViewById<HBContainerAdView>(R.id.containerView)?.setOnAdEventListener(object:HBContainerAdView.OnHBContainerAdViewEventListener{
            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                view?.findViewById<HBContainerAdView>(R.id.containerView)?.hide()
            }

            override fun onAdLoaded() {
                view?.findViewById<HBContainerAdView>(R.id.containerView)?.show()
            }
        })?.loadAd()
        // Cleared even when the ad view is absent, so no later call retries.
        needLoadAd = false
        // Reported as a click event each time an ad load is started.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GREEN_HANDS_EDUCATION_NEW,*getCommonParams())
    }

    private fun getSource(): String {
        // Entrance 6 reports source "2"; any other value, including the default 0, reports "3".
        return when(entrance) {
            ENTRANCE_COEXISTENCE -> {
                "2"
            }
            else -> {
                "3"
            }
        }
    }

    /**
     * Shared by page, page-out, click and ad tracking; CertifyVersion is fixed at "13" here,
     * unlike the one-press set.
     */
    private fun getCommonParams(): Array<Pair<String, String>> {
        return arrayOf(
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "source" to getSource(),
                "CertifyVersion" to "13",
                "newid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
        )
    }

    private fun trackOnePressAuthExpose() {
        // The grey-version check selects between two event names; the parameters come from
        // getOnePressParams either way.
        if (HitchAuthVersionGreyManager.isGreyVersion()) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ONE_PRESS_AUTH, *getOnePressParams())
        } else {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ONE_PRESS_AUTH_SIMPLIFIED, *getOnePressParams())
        }
    }

    private fun trackOnePressAuthClick() {
        if (HitchAuthVersionGreyManager.isGreyVersion()) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ONE_PRESS_AUTH, *getOnePressParams())
        } else {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ONE_PRESS_AUTH_SIMPLIFIED, *getOnePressParams())
        }
    }

    private fun getOnePressParams(): Array<Pair<String, String>> {
        return arrayOf(
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "newid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "guid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "CertifyVersion" to if (HitchAuthVersionGreyManager.isGreyVersion()) "13" else "12"
        )
    }

    private fun initViews() {
        val titleTextView = requireView().findViewById<TextView>(R.id.titleTextView)

        val ssb = SpannableString("加入打车首单奖励20元起")
        // Colours the characters at indices 8 and 9, the "20", in orange; changing the text
        // requires moving these offsets.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FE7100")), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleTextView.text = ssb

        requireView().findViewById<TextView>(R.id.taxiAgreementTextView).setOnClickListener {
            // Shows the taxi entry after a delay instead of on the click itself; showing it
            // records an exposure only if it was hidden.
            runDelayed { setAuthTaxiDriverVisible(true) }
        }

        requireView().findViewById<TextView>(R.id.authTaxiDriverTextView).setOnClickListener {
            val driverAudit = this.driverAudit
            val params = listOf(
                    "cityCode" to LocationManager.getInstance().getCurrentCityCode(),
                    "cityName" to LocationManager.getInstance().getCityName(),
                    "bizScene" to "201",
                    "applyMethod" to "${(driverAudit?.economicAuditInfo)?.auditType}",
                    "showTwoBizBtn" to "",
                    "goCertify" to "1"
            )
            // Unlike the two-car jump, this passes the fragment itself to openAuth.
            jumpToAuth("certify-driver-process", params)
            trackOnePressAuthClick()
        }

    }

    private fun jumpToAuth(mDcUrl: String, params: List<Pair<String, String>>) {
        // Does nothing when the fragment has no context, so taps after detaching are dropped.
        context?.apply {
            coroutine.launch {
                openAuth(this@apply, mDcUrl, params, this@HitchDriverAuthResultNewFragment)
            }
        }
    }

    private fun jumpToTwoCarAuth(mDcUrl: String, params: List<Pair<String, String>>) {
        context?.apply {
            coroutine.launch {
                openTwoCarAuth(this@apply, mDcUrl, params)
            }
        }
    }

    private fun requestShowAuthTaxiDriver() {
        coroutine.launch {
            // The audit type is sent as text, and "null" is sent when no hitch audit info exists.
            val response = HitchDriverRepo.getDriverShowOnePressAuthStatus("${driverAudit?.hitchAuditInfo?.auditType}")
            if (response.isSuccess) {
                // Only the entry with bizScene 202 matters; if the request fails or no entry
                // matches, the taxi layout keeps its current state.
                response.data.firstOrNull {
                    it.bizScene == "202".toInt()
                }?.let {
                    setAuthTaxiDriverVisible(it.showResult)
                }
            }
        }
    }

    private fun setAuthTaxiDriverVisible(visible: Boolean) {
        if (visible) {
            val authTaxiDraverLayout = requireView().findViewById<View>(R.id.authTaxiDriverLayout)
            // An exposure is tracked only when the layout goes from hidden to visible, so repeated
            // true results do not count twice.
            if (!authTaxiDraverLayout.isVisible()) {
                requireView().findViewById<View>(R.id.authTaxiDriverLayout).show()
                trackOnePressAuthExpose()
            }
        } else {
            // Hiding sends no tracking event.
            requireView().findViewById<View>(R.id.authTaxiDriverLayout).hide()
        }
    }

    companion object {
        const val ENTRANCE_COEXISTENCE = 6

        // 司机信息
        const val ARG_DRIVER_AUDIT = "key_eco_driver_auth_result_data"
        const val ARG_ENTRANCE = "key_entrance"

    }

}
