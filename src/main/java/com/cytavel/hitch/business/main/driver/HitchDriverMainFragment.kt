/*
 * Hosts the driver side of the hitch main page, choosing which authorization page fills the auth
 * container from the audit status the presenter reports. The lazily built presenter takes this
 * fragment as its view. Its init() is called on show, refresh, login, guide refresh and
 * block-fragment changes, and it answers through showDriverAudit. showDriverAudit maps the status
 * type and audit info to a child fragment class, and showAuthPage shows that class under a fixed
 * tag and hands it the audit data. While a block fragment from DialogManager is set, it replaces
 * every audit page; logout clears it. EventBus registration spans onCreate to onDestroy, while the
 * login receiver is registered in onCreate and removed in onDestroyView.
 */
package com.cytavel.hitch.business.main.driver

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthResultFragment
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragment
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentNew
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.business.main.driver.auth.HitchGuideFragment
import com.cytavel.hitch.business.main.driver.authnew.HitchAuthNewVersionManager
import com.cytavel.hitch.business.main.driver.authnew.HitchDriverAuthResultNewFragment
import com.cytavel.hitch.business.main.driver.authnew.HitchGuideNewFragment
import com.cytavel.hitch.business.main.driver.dialog.HitchAuthBottomSheetDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverMainPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverMainPresenterImpl
import com.cytavel.hitch.business.main.driver.view.HitchSafetyExamRemainView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.HitchDriverAuthGuideRefreshEvent
import com.cytavel.hitch.event.HitchDriverPaxFilterTabEvent
import com.cytavel.hitch.event.HitchPlatformRefreshEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.event.PlatformRefreshEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ubt.UBTParam
import com.jingyao.freight.R
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the presenter's View so audit results and refresh requests arrive here, and the login
 * listener so a login reloads the audit.
 */
class HitchDriverMainFragment : HitchMainCommonChildFragment(), LoginOrOutReceiver.OnLoginOrOutListener, HitchDriverMainPresenter.View {


    companion object {

        /**
         * Bundle key for the raw entrance value, passed only to the success pages.
         */
        const val KEY_ENTRANCE_DATA = "key_eco_driver_entrance_data"

        /**
         * Bundle key for authStatus, passed only to the success pages so they see the status type
         * that selected them.
         */
        const val KEY_AUTH_STATUS_DATA = "key_eco_driver_auth_status_data"

        /**
         * Bundle key for the audit data, set on every auth page variant except the web page, which
         * receives a url instead.
         */
        const val KEY_AUTH_RESULT_DATA = "key_eco_driver_auth_result_data"

    }

    /**
     * Lazy, so mActivity is read when the presenter is first used rather than when the fragment
     * object is built.
     */
    private val presenter: HitchDriverMainPresenterImpl by lazy { HitchDriverMainPresenterImpl(mActivity, this) }

    private var routeAddress: HitchRouteAddress? = null
    /**
     * When non-null, showDriverAudit puts this fragment in the auth container instead of any audit
     * page; set by the DialogManager callback in onCreate and cleared on logout.
     */
    private var blockFragment: BlockStyleFragment? = null

    /**
     * Created by showLoadingDialog and set back to null only when dismissLoadingDialog closes a
     * dialog that is still showing.
     */
    private var loadingDialog: EcoAuthLoadingDialog? = null

    /**
     * Inflated from the ViewStub on the first showExamRemain call and reused afterwards.
     */
    private var examRemainView: View? = null


    /**
     * Last status type passed to showDriverAudit; stays -1 until the first result, and is returned
     * by getAuditStatus.
     */
    private var authStatus = -1

    // message toasted once the verified state arrives after a guide refresh
    private var needToastAndLoad = ""


    /**
     * Tags used to show and find each child fragment; the literal fallback applies only if
     * canonicalName returns null.
     */
    private val authResultFragmentName = HitchDriverAuthResultFragment::class.java?.canonicalName ?: "HitchDriverAuthResultFragment"
    private val authResultNewFragmentName = HitchDriverAuthResultNewFragment::class.java?.canonicalName ?: "HitchDriverAuthResultNewFragment"

    private val guideFragmentName = HitchGuideFragment::class.java?.canonicalName ?: "HitchGuideFragment"
    private val guideNewFragmentName = HitchGuideNewFragment::class.java?.canonicalName ?: "HitchGuideNewFragment"

    /**
     * All three success page classes share this tag, so whichever success variant the manager
     * picks is shown under the same name.
     */
    private val defaultFragmentName = HitchDriverMainFragmentManager.getAuthSuccessFragmentName()

    private val webFragmentName = PhWebFragment::class.java?.canonicalName ?: "PhWebFragment"

    /**
     * Maps a page class to its tag; the three success classes and any class not listed all resolve
     * to defaultFragmentName.
     */
    private fun getStringFragmentName(authClz: Class<out BaseFragment>): String = when (authClz) {
        HitchDriverAuthResultFragment::class.java -> authResultFragmentName
        HitchDriverAuthResultNewFragment::class.java -> authResultNewFragmentName
        HitchGuideFragment::class.java -> guideFragmentName
        HitchGuideNewFragment::class.java -> guideNewFragmentName
        HitchDriverAuthSuccessFragment::class.java, HitchDriverAuthSuccessFragmentNew::class.java, HitchDriverAuthSuccessFragmentV1::class.java -> defaultFragmentName
        PhWebFragment::class.java -> webFragmentName
        else -> defaultFragmentName
    }

    /**
     * Receives the coupon banner task in onViewCreated and is executed again on every refreshData.
     */
    private val advertBannerTaskChain by lazy { PriorityTaskChain() }

    private val advertDialogTaskChain by lazy { PriorityTaskChain(lifecycleScope) }

    private val mLoginOrOutReceiver by lazy { LoginOrOutReceiver() }

    override fun getType(): Int = 2


    override fun onPageReady() {
    }

    /**
     * A page refresh reloads both the banner chain and the audit.
     */
    override fun onPageRefresh() {
        refreshData()
    }

    override fun onPageReset() {
        // A reset shows the versioned audit fragment with no audit data.
        showAuthFragment(null)
    }

    override fun getContentViewId(): Int = R.layout.hitch_main_fragment_driver

    fun getRouteAddress(): HitchRouteAddress? = routeAddress

    fun setRouteAddress(routeAddress: HitchRouteAddress?) {
        this.routeAddress = routeAddress
    }

    fun getEntranceType(): Int = entrance

    private fun showAuthPage(authClz: Class<out BaseFragment>, data: DriverAudit?) {
        // Returning true consumes every touch on the container, so touches on the auth page never
        // reach the views behind it.
        view?.findViewById<FrameLayout>(R.id.authContainer)?.setOnTouchListener { _, _ -> true }
        try {
            // Shows authClz in the container under its tag; when this returns null, no arguments
            // are set and nothing else runs.
            FragmentManagementUtil.showFragment(
                mActivity, childFragmentManager, R.id.authContainer, authClz,
                getStringFragmentName(authClz), null, true
            ).let { fragment ->
                if (fragment == null) return@let
                // Each branch builds a fresh Bundle; entrance 6 reaches the guide pages as a
                // boolean flag and the result and success pages as the raw int.
                when (fragment) {
                    is HitchDriverAuthResultFragment -> {
                        val arguments = Bundle()
                        arguments.putSerializable(KEY_AUTH_RESULT_DATA, data)
                        arguments.putInt("key_entrance", entrance)
                        // If a result fragment with this tag is already present, it is also given
                        // the new audit directly through refreshAudit, besides the arguments set
                        // below.
                        val oldFragment = FragmentManagementUtil.findFragment(childFragmentManager, authResultFragmentName)
                        if(oldFragment is HitchDriverAuthResultFragment){
                            oldFragment.refreshAudit(data)
                        }
                        fragment.arguments = arguments
                    }
                    is HitchDriverAuthResultNewFragment -> {
                        val arguments = Bundle()
                        arguments.putSerializable(KEY_AUTH_RESULT_DATA, data)
                        arguments.putInt("key_entrance", entrance)
                        // Same pattern as the older result page, but the existing instance
                        // receives the audit through setDriverAudit.
                        val oldFragment = FragmentManagementUtil.findFragment(childFragmentManager, authResultNewFragmentName)
                        if(oldFragment is HitchDriverAuthResultNewFragment){
                            oldFragment.setDriverAudit(data)
                        }
                        fragment.arguments = arguments
                    }
                    is HitchGuideFragment -> {
                        val arguments = Bundle()
                        arguments.putSerializable(KEY_AUTH_RESULT_DATA, data)
                        // Guide pages get only the audit and a flag that is true when entrance is
                        // 6, not the entrance value itself.
                        arguments.putBoolean("key_eco_driver_tab_type_data", entrance == 6)
                        fragment.arguments = arguments
                    }
                    is HitchGuideNewFragment -> {
                        val arguments = Bundle()
                        arguments.putSerializable(KEY_AUTH_RESULT_DATA, data)
                        arguments.putBoolean("key_eco_driver_tab_type_data", entrance == 6)
                        fragment.arguments = arguments
                    }
                    is HitchDriverAuthSuccessFragmentV1,
                    is HitchDriverAuthSuccessFragment,
                    is HitchDriverAuthSuccessFragmentNew,
                    -> {
                        val arguments = Bundle()
                        arguments.putSerializable(KEY_AUTH_RESULT_DATA, data)
                        arguments.putInt(KEY_ENTRANCE_DATA, entrance)
                        // authStatus is already set to the current type here, because
                        // showDriverAudit assigns it before calling showAuthPage.
                        arguments.putInt(KEY_AUTH_STATUS_DATA, authStatus)
                        fragment.arguments = arguments
                        // Each success variant is also handed the audit directly: V1 and the
                        // original page through setDriverAudit, the new page through
                        // updateDriverAudit.
                        if(fragment is HitchDriverAuthSuccessFragmentV1){
                            fragment.setDriverAudit(data)
                        }
                        if(fragment is HitchDriverAuthSuccessFragment){
                            fragment.setDriverAudit(data)
                        }
                        if(fragment is HitchDriverAuthSuccessFragmentNew){
                            fragment.updateDriverAudit(data)
                        }
                    }
                    is PhWebFragment -> {
                        // The url comes from describeItemAudit on the audit info and is null when
                        // data or hitchAuditInfo is null.
                        val webUrl = data?.hitchAuditInfo?.let { presenter.describeItemAudit(it) }
                        if (webUrl.isNullOrEmpty()) {
                            // The label joins audit status and fail source with "__"; with null
                            // data it is "null__null".
                            presenter.trackEvent("loadFragmentUrlNull", "${data?.hitchAuditInfo?.auditStatus}__${data?.hitchAuditInfo?.registerFailSource}")
                        }
                        val arguments = Bundle()
                        arguments.putString("url", webUrl)
                        arguments.putBoolean("showTopbar", false)
                        fragment.arguments = arguments
                        // Only a web page already in the auth container counts as the old page;
                        // with an empty url nothing is loaded into it.
                        val oldFragment = FragmentManagementUtil.findFragmentInContainer(childFragmentManager, R.id.authContainer, webFragmentName)
                        if (oldFragment is PhWebFragment && !webUrl.isNullOrEmpty()) {
                            if (oldFragment.getUrl() != webUrl) {
                                // an existing web page only reloads when the url changes
                                oldFragment.loadUrl(webUrl)
                            } else {
                                // Tracks the case where the old page already holds the same url,
                                // recording both urls joined by "__".
                                presenter.trackEvent("loadUrlError", "${oldFragment.getUrl()}__$webUrl")
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the transaction or argument setup are logged and not rethrown, so
            // the container keeps whatever page it had.
            Logger.error("HitchDriverFragment------>${e.message}")
        }
    }

    private fun initPresenterEntrance() {
        val entrance = this.entrance
        // The presenter receives "0" for entrance 6 and "1" for any other entrance.
        presenter.setEntrance(if (entrance == 6) "0" else "1")
    }

    /**
     * Called by showDriverAudit for types 0, 2, 4 and any unlisted type, but not for types 1 and 5
     * or the order-in-progress cases.
     */
    private fun sendRefreshEvents() {
        EventBus.getDefault().post(HitchDriverPaxFilterTabEvent(false))
        EventBus.getDefault().post(HitchPlatformRefreshEvent(false))
    }

    private fun updatePaddingForEntrance() {
        val entrance = this.entrance
        if (entrance == 6) {
            view?.findViewById<RelativeLayout>(R.id.rlDriverContainer)?.setPadding(0, 0, 0, 0)
        } else {
            // Top padding is the title height plus the tab bar height, each truncated separately,
            // so 44.5 and 48.5 give 44 + 48 = 92, not 93.
            view?.findViewById<RelativeLayout>(R.id.rlDriverContainer)?.setPadding(0, resources.getDimension(R.dimen.hitch_platform_title_height).toInt() + resources.getDimension(R.dimen.hitch_platform_tab_bar_height).toInt(), 0, 0)
        }
    }

    private fun showAuthFragment(data: DriverAudit?) {
        // The audit page class is chosen by HitchAuthNewVersionManager, not by the status type.
        val authClass = HitchAuthNewVersionManager.getAuditFragmentClass()
        showAuthPage(authClass, data)
    }

    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        context?.let {
            // The url is resolved through getH5Url, then gets the common params, then the given
            // pairs; nothing opens when the fragment has no context.
            val fullUrl = appendParams(appendCommonParams(HitchH5Helper.getH5Url(url)), params)
            HitchWebStarter.start(it, fullUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus(this)
        // The load start is recorded at creation and the finish when the fragment first reaches
        // resumed.
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed { HuskyAPM.pageLoadFinishTime(this@HitchDriverMainFragment) }

        // The callback reacts only when DialogManager supplies a different block fragment than the
        // stored one; it stores it and reloads the audit, so showDriverAudit swaps the block page
        // in.
        DialogManager.getInstance().requestBlockFragment(this, "", UBTParam("hitch", "driv_homepage"), {
            if (it != this.blockFragment) {
                this.blockFragment = it
                lifecycleScope.launchWhenCreated {
                    presenter.init()
                }
            }
        })

        // The receiver listens for both login and logout actions, and is registered only when a
        // context is present.
        context?.let {
            mLoginOrOutReceiver.setOnLoginOrOutListener(this)
            val intentFilter = IntentFilter("com.cytavel.login.action")
            intentFilter.addAction("com.cytavel.logout.action")
            LocalBroadcastManager.getInstance(it).registerReceiver(mLoginOrOutReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // EventBus stays registered until destroy, so events can arrive while the view is gone;
        // the receiver, in contrast, is removed in onDestroyView.
        unregisterEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mLoginOrOutReceiver)
            mLoginOrOutReceiver.setOnLoginOrOutListener(null)
        }
    }

//region event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDriverRefreshEvent(event: PlatformRefreshEvent) {
        // A platform refresh event triggers the same banner and audit reload as a page refresh, on
        // the main thread.
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEcoDriverRefreshEvent(event: HitchDriverAuthGuideRefreshEvent) {
        // After a guide refresh, shows the loading dialog, waits two seconds, stores the toast
        // message and reloads the audit; the message is shown only once a type 1 result arrives.
        lifecycleScope.launchWhenCreated {
            showLoadingDialog()
            delay(2000)
            needToastAndLoad = event.toastMessage
            presenter.init()
            // Dismissal is launched once init() has been called, not when its result arrives.
            lifecycleScope.launchWhenCreated {
                dismissLoadingDialog()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        // Resets the blame dialog manager first, then shows the dialog for the event's guid.
        HitchSponsorBlameDialogManager.reset()
        HitchSponsorBlameDialogManager.showSponsorBlameDialog(requireActivity(), event.getGuid(), 2)
    }
//endregion

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Tells the presenter the page is hidden.
        presenter.onPageHide()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        context?.let {
            val locationGranted = VehiclePermissionDelegate.hasFineLocation(it)
            val locationEnable = isLocationEnabled(it)
            // Location state is "1" when location services are on, otherwise "2" when fine
            // location is granted, otherwise "3"; granted but switched off gives "2".
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "" to if (locationEnable) "1" else if (locationGranted) "2" else "3"
            )
        }
        // The audit is reloaded every time the fragment is shown.
        presenter.init()
    }

    /**
     * Shows a bottom sheet with no items: the positive button opens the vehicle list page, and
     * both buttons track their click and dismiss the sheet.
     */
    override fun showTwoCarDialog() {
        val pageType = if (entrance == 6) "" else ""
        HitchUbt.trackPage(
            HitchPageUbtLogValues.HITCH_ADD_CAR_FLOAT,
            "businessLine" to "1",
            "page_type" to pageType
        )
        context?.let {
            HitchAuthBottomSheetDialog.newInstance(1).run {
                this.setItems(listOf())
                this.setContent(it.getString(R.string.hitch_text_two_car_not_match_info))
                this.setPositiveText(it.getString(R.string.hitch_text_two_car_not_match_button_pos))
                this.setNegativeText(it.getString(R.string.hitch_text_two_car_not_match_button_neg))
                this.setOnPositiveClick { _, _ ->
                    // open the vehicle management page with the registration info
                    val urlPublic = "${HitchH5Helper.getH5Host()}/driver.html#/car/list"
                    HitchUbt.trackPageButton(
                        HitchPageUbtLogValues.HITCH_ADD_CAR_FLOAT,
                        HitchPageUbtLogValues.HitchAddCarFloat.BUSINESS_LINE to "1",
                        HitchPageUbtLogValues.HitchAddCarFloat.BUTTON_NAME to "button_1",
                        HitchPageUbtLogValues.HitchAddCarFloat.PAGE_TYPE to pageType
                    )
                    // Opens the vehicle list with isTwoRegistration set to "true" and businessLine
                    // set to "1", after the common params.
                    openWebPage(
                        urlPublic,
                        listOf(
                            "isTwoRegistration" to true.toString(),
                            "businessLine" to "1"
                        )
                    )
                    dismiss()
                }
                this.setOnNegativeClick { _ ->
                    HitchUbt.trackPageButton(
                        HitchPageUbtLogValues.HITCH_ADD_CAR_FLOAT,
                        HitchPageUbtLogValues.HitchAddCarFloat.BUSINESS_LINE to "1",
                        HitchPageUbtLogValues.HitchAddCarFloat.BUTTON_NAME to "button_0",
                        HitchPageUbtLogValues.HitchAddCarFloat.PAGE_TYPE to pageType
                    )
                    dismiss()
                }
                // Page-out is tracked on every dismissal, including those triggered by either
                // button.
                setOnDismissListener {
                    HitchUbt.trackPageOut(
                        HitchPageOutUbtLogValues.HITCH_ADD_CAR_FLOAT,
                        "businessLine" to "1",
                        "page_type" to pageType
                    )
                }
                this.show(childFragmentManager)
            }
        }
    }

    override fun showDriverAudit(type: Int, data: DriverAudit?) {
        if (blockFragment != null) {
            // commitAllowingStateLoss lets the swap run even after state is saved; the early
            // return leaves authStatus and any pending toast untouched.
            childFragmentManager.beginTransaction().replace(R.id.authContainer, blockFragment!!).commitAllowingStateLoss()
            return
        }
        // The toast fires only for type 1 and is cleared so it shows once; for other types the
        // message waits for a later type 1 result.
        if (needToastAndLoad.isNotEmpty() && type == 1) {
            toast(needToastAndLoad)
            needToastAndLoad = ""
        }
        authStatus = type

        // Missing audit info or flag counts as no order in progress.
        val ordersInProgress = data?.hitchAuditInfo?.ordersInProgress ?: false

        if (ordersInProgress && type == 0) {
            // an order in progress keeps the success page
            showAuthPage(HitchDriverMainFragmentManager.getAuthSuccessFragmentClass(), data)
        } else if (ordersInProgress && type == 2) {
            showAuthPage(HitchDriverMainFragmentManager.getAuthSuccessFragmentClass(), data)
        } else {
            // Only types 1, 2 (outside the fail sources below) and 5 yield a class for this outer
            // call; the other branches show their own page and return.
            showAuthPage(authClz = when (type) {
                0 -> {
                    showAuthPage(HitchDriverAuthResultNewFragment::class.java, data)
                    sendRefreshEvents()
                    return
                }
                1 -> {
                    HitchDriverMainFragmentManager.getAuthSuccessFragmentClass()
                }
                2 -> {
                    sendRefreshEvents()
                    val registerFailSource = data?.hitchAuditInfo?.registerFailSource
                    // For example, registerFailSource "6" leads to the web page and returns early,
                    // while "3" falls through to the versioned register-fail page.
                    if (registerFailSource != null && arrayOf("6", "7").contains(registerFailSource)) {
                        showAuthPage(PhWebFragment::class.java, data)
                        presenter.trackEvent("showDriverAuditIntercept", data?.hitchAuditInfo?.registerFailSource.toString())
                        return
                    }
                    HitchAuthNewVersionManager.getRegisterFailFragmentClass()
                }
                4 -> {
                    // Type 4 goes to the web page, whose url describeItemAudit builds from the
                    // audit info.
                    showAuthPage(PhWebFragment::class.java, data)
                    sendRefreshEvents()
                    return
                }
                5 -> {
                    HitchDriverMainFragmentManager.getAuthSuccessFragmentClass()
                }
                else -> {
                    // Any other type, such as -1 or 3, shows the versioned audit fragment with the
                    // received data.
                    showAuthFragment(data)
                    sendRefreshEvents()
                    return
                }
            }, data = data)
        }
    }


    private fun refreshData() {
        // The banner chain re-runs once the fragment is resumed, while the audit reload starts
        // immediately.
        lifecycleScope.launchWhenResumed { advertBannerTaskChain.execute() }
        presenter.init()
    }

    private fun showLoadingDialog() {
        // When a dialog is already showing, it is shown again only if the activity is alive, and
        // no new dialog is built.
        if (loadingDialog?.isShowing == true) {
            if (mActivity?.isDestroyed == false && mActivity?.isFinishing == false) {
                loadingDialog?.show()
            }
            return
        }
        val activity = mActivity ?: return
        // Otherwise a new cancelable dialog replaces any old reference; it is not shown when the
        // activity is destroyed or finishing.
        loadingDialog = EcoAuthLoadingDialog.Builder(activity).run {
            this.setMessage("车主认证中，请稍后")
            this.create()
        }
        loadingDialog?.setCanceledOnTouchOutside(true)
        loadingDialog?.setCancelable(true)
        if (!activity.isDestroyed && !activity.isFinishing) {
            loadingDialog?.show()
        }
    }

    private fun dismissLoadingDialog() {
        // A dialog the user already cancelled is not showing, so its reference is kept until the
        // next showLoadingDialog replaces it.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showExamRemain(url: String?) {
        if (examRemainView == null) {
            examRemainView = view?.findViewById<ViewStub>(R.id.viewStubExamRemain)?.inflate()
            // The callback opens the url, or an empty string when it is null, and then hides the
            // view.
            examRemainView?.findViewById<HitchSafetyExamRemainView>(R.id.hitchSafetyExamRemain)?.setCallback {
                context?.let { HitchWebStarter.start(it, url ?: "") }
                examRemainView?.hide()
            }
        }

        // Shows the view only when it is not already on screen.
        if (examRemainView?.isShown != true)
            examRemainView?.show()
    }

    /**
     * Returns -1 until the first audit result arrives.
     */
    override fun getAuditStatus(): Int = authStatus

    override fun reloadAudit() {
        presenter.init()
    }

    override fun onRefreshRequest() {
        refreshData()
    }

    override fun onAuthReset() {
        showAuthFragment(null)
    }


    override fun onLoginSuccess() {
        // A login reloads the audit once the fragment is at least created.
        lifecycleScope.launchWhenCreated { presenter.init() }
    }

    override fun onLogoutSuccess() {
        // With the stored fragment cleared, the next audit result shows audit pages again, and the
        // onCreate callback treats any block fragment as new.
        blockFragment = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is handed to the base class before entrance and padding are set.
        setPresenter(presenter)
        updatePaddingForEntrance()
        initPresenterEntrance()
        lifecycleScope.launchWhenResumed {
            // The banner is added to the chain and run once the fragment is resumed; refreshData
            // later re-runs the same chain.
            view.findViewById<HitchDriverCouponBanner>(R.id.driverCouponBanner)?.let {
                it.setBannerStyle(0)
                advertBannerTaskChain.addTask(it)
                advertBannerTaskChain.execute()
            }
        }
    }

}
