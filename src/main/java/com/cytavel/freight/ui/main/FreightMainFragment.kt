/*
 * Hosts the freight home tab and chooses which child screen fills contentLayout. Each show submits
 * a Refresh to the view model. The resulting UI state picks the grab-order screen for a certified
 * driver, or the driver-auth screen loaded with the state's jump URL otherwise, and either swap
 * relabels the registered HOME tab. After creation, once resumed, the fragment runs the home-load
 * hooks and asks a logged-in user for location and phone-state permissions. A login event with
 * those permissions missing opens a privacy dialog whose agree and reject buttons feed the same
 * permission delegate and listening services.
 */
package com.cytavel.freight.ui.main

import android.Manifest
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FragmentUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.permission.AppNecessaryPermissionDelegateV2
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.freight.auth.FreightAuthManager
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.freight.grabOrder.FreightDriverAuthFragment
import com.cytavel.freight.grabOrder.FreightGrabOrderFragment
import com.cytavel.freight.ui.main.ui.action.FreightMainUIAction
import com.cytavel.freight.ui.main.ui.event.FreightMainUISingleEvent
import com.cytavel.freight.ui.main.ui.state.FreightMainUIState
import com.cytavel.freight.ui.main.viewmodel.FreightMainViewModel
import com.cytavel.freightService.TabTypeEnum
import com.cytavel.homepage.utils.isLocationDialogShown
import com.cytavel.homepage.utils.setLocationDialogShown
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.mvi.ext.observeUiState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FreightMainFragment : FreightBaseFragment(){
    /**
     * The first access also attaches the ViewModel to this fragment's lifecycle. Loading is
     * observed with viewLifecycleOwner in onViewCreated, once for each view.
     */
    private val mFreightMainViewModel by lazy {
        ViewModelProviders.of(this).get(FreightMainViewModel::class.java).apply {
            lifecycle.addObserver(this)
        }
    }

    /**
     * Resolved on first use; every permission outcome below, from the system prompt or the privacy
     * dialog, is broadcast to each of these services in turn.
     */
    private val homepagePermissionServices by lazy { HelloRouter.getServices(IHomepagePermissionService::class.java) }

    /**
     * Built from the fragment's context on first use, so that use must happen while attached; the
     * resume path, the dialog's agree button and its reject button all share this one delegate.
     */
    private val appNecessaryPermissionDelegateV2 by lazy { AppNecessaryPermissionDelegateV2(context) }

    override fun getContentViewId(): Int {
        return R.layout.freight_main_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onLoad() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchWhenResumed holds this block until the fragment reaches RESUMED and suspends it
        // while below that state; launched from onCreate, it runs once per fragment instance, not
        // on every resume.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                // The after-home trigger always fires here, while the IHomePageLoadService hooks
                // are skipped if the fragment has no activity at this point.
                AfterHomeFinishTrigger().trigger()
                activity?.application?.let {
                    HelloRouter.getServices(IHomePageLoadService::class.java)?.forEach { service ->
                        service.afterHomePageLoad(it)
                    }
                }
            }
            // Runs only after the hooks above complete, in the same coroutine, so the permission
            // prompt follows the home-load work.
            applyPermissionV2Lazy()
        }
    }

    override fun onFragmentShow() {
        // Refresh is submitted before the base class handles the show, so each show re-queries
        // certification and the new state re-selects the child fragment.
        mFreightMainViewModel.submitAction(FreightMainUIAction.Refresh)
        super.onFragmentShow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer goes away with the view; a null or false
        // value both hide the loading UI.
        mFreightMainViewModel.loadingUIState.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                this@FreightMainFragment.showLoading()
            } else {
                this@FreightMainFragment.hideLoading()
            }
        })
        observeUiState(mFreightMainViewModel) { ui -> onUiStateChanged(ui) }
        withUISingleEvent(mFreightMainViewModel) { event ->
            when (event) {
                is FreightMainUISingleEvent.LoginEvent -> {
                    // Either missing permission is enough to show the dialog, unless the shown
                    // flag is set; that flag is set only by agreeing, so after a reject a later
                    // LoginEvent can offer the dialog again, subject to the interval check in
                    // showLocationPrivacyDialog.
                    if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        || !AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                        if (!requireContext().isLocationDialogShown()) {
                            showLocationPrivacyDialog()
                        }
                    }
                }
            }
        }
    }

    private fun onUiStateChanged(ui: FreightMainUIState) {
        // The auth flag is updated on every state before a child is chosen; certified wins
        // whatever jumpUrl holds, and uncertified with a null or empty jumpUrl leaves the current
        // child in place.
        FreightAuthManager.setAuthStatus(ui.driverCertificationStatus)
        if (ui.driverCertificationStatus) {
            showGrabOrderFragment()
        } else if (!ui.driverCertificationStatus && !TextUtils.isEmpty(ui.jumpUrl)) {
            // The !! is backed by the isEmpty check above, which treats null as empty.
            showDriverAuthFragment(ui.jumpUrl!!)
        }
    }

    private fun showDriverAuthFragment(authUrl: String) {
        val fragment = FreightDriverAuthFragment()
        // A new fragment has no arguments yet, so a fresh Bundle is made and the URL travels under
        // the key auth_url.
        val argumentBundle = fragment.arguments ?: Bundle()
        argumentBundle.putString("auth_url", authUrl)
        fragment.arguments = argumentBundle
        FragmentUtils.replace(childFragmentManager, fragment, R.id.contentLayout, false)
        var fragmentProvider = RegisterManager.getInstance().getRegisterByTag(TabTypeEnum.HOME.name)
        fragmentProvider?.let {
            // Comparing the default icon with the target skips re-registering when the same state
            // repeats; e.g. two uncertified Refresh results in a row call registerHomeTab only on
            // the first.
            if (it.getRegisterData().defaultItemData?.newStyleResId != R.mipmap.freight_ic_tab_unselect_home) {
                it.getRegisterData().defaultItemData?.newStyleTitle = "首页"
                it.getRegisterData().defaultItemData?.newStyleResId = R.mipmap.freight_ic_tab_unselect_home
                it.getRegisterData().selectItemData?.newStyleTitle = "首页"
                it.getRegisterData().selectItemData?.newStyleResId = R.mipmap.freight_ic_tab_select_home
                // The register data was changed in place just above, so the refresh picks up the
                // new titles and icons.
                registerHomeTab()
            }
        }
    }

    private fun showGrabOrderFragment() {
        val fragment = FreightGrabOrderFragment()
        FragmentUtils.replace(childFragmentManager, fragment, R.id.contentLayout, false)
        var fragmentProvider = RegisterManager.getInstance().getRegisterByTag(TabTypeEnum.HOME.name)
        fragmentProvider?.let {
            if (it.getRegisterData().defaultItemData?.newStyleResId != R.mipmap.freight_ic_tab_unselect_take_order) {
                it.getRegisterData().defaultItemData?.newStyleTitle = "抢单"
                it.getRegisterData().defaultItemData?.newStyleResId = R.mipmap.freight_ic_tab_unselect_take_order
                it.getRegisterData().selectItemData?.newStyleTitle = "抢单"
                it.getRegisterData().selectItemData?.newStyleResId = R.mipmap.freight_ic_tab_select_take_order
                registerHomeTab()
            }
        }
    }

    /**
     * Refreshes only the HOME tab by passing a one-item TabInfo list; nothing happens without an
     * attached activity.
     */
    private fun registerHomeTab() {
        activity?.application?.let {
            RegisterManager.getInstance().refreshTabs(it, TabInfoEntity().apply {
                val homeTab = TabInfo()
                homeTab.tabType = TabTypeEnum.HOME.name
                tabInfoList = arrayListOf(homeTab)
            })
        }
    }

    private suspend fun applyPermissionV2Lazy() {
        val isLogin = withContext(Dispatchers.Main) {
            isLogin()
        }
        // A user who is not logged in gets no permission request on this path.
        if (isLogin){
            requestLocationPermissions()
        }
    }

    private fun requestLocationPermissions() {
        // Coarse location is requested too, but only fine location and phone state are reported to
        // the services; a null list reports nothing.
        appNecessaryPermissionDelegateV2.requestPermissions(arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        ), object : AppNecessaryPermissionDelegateV2.PermissionCallback {
            override fun onDenied(deniedPermissions: MutableList<String>?) {
                // Each permission is checked on its own, so one denial callback can fire both
                // denial hooks; grants below work the same way and ignore isGrantedAll.
                if (deniedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                    activity?.let {
                        for (service in homepagePermissionServices) {
                            service.onPhoneStatePermissionDenied(it.application)
                        }
                    }
                }
                if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                    activity?.let {
                        for (service in homepagePermissionServices) {
                            service.onLocationPermissionDenied(it.application)
                        }
                    }
                }
            }

            override fun onGranted(grantedPermissions: MutableList<String>?, isGrantedAll: Boolean?) {
                if (grantedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                    activity?.let {
                        for (service in homepagePermissionServices) {
                            service.onPhoneStatePermissionAllowed(it.application)
                        }
                    }
                }
                if (grantedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                    activity?.let {
                        for (service in homepagePermissionServices) {
                            service.onLocationPermissionAllowed(it.application)
                        }
                    }
                }
            }

        })
    }

    /**
     * Rejecting reports both denials to every service and hands all three permissions to the
     * delegate as denied, with no system prompt; the shown flag stays unset.
     */
    private fun onPrivacyRejectClick(dialog: EasyBikeDialog?, view: View?) {
        dismissDialog(dialog)
        activity?.let {
            for (service in homepagePermissionServices) {
                service.onLocationPermissionDenied(it.application)
                service.onPhoneStatePermissionDenied(it.application)
            }
        }
        appNecessaryPermissionDelegateV2.onPermissionsDenied(arrayListOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    private fun onPrivacyAgreeClick(dialog: EasyBikeDialog?, view: View?) {
        dismissDialog(dialog)
        // The flag is set before the request, so no later LoginEvent reopens this dialog even if
        // the system prompt is then denied.
        requireContext().setLocationDialogShown(true)
        requestLocationPermissions()
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the click handlers always go on to
     * notify services and the delegate.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun showLocationPrivacyDialog() {
        // A stored 0, or no entry at all, means no earlier showing and skips the interval check.
        val lastShownTime = SPHandle.getInstance(requireContext(), "platform_permission")
                .getLong("platform_permission_guide_dialog", 0L)
        // Skip while the guide interval since the last showing has not yet passed
        if (0L != lastShownTime) {
            val timeSpan = AppNecessaryPermissionDelegateV2.ASK_AGAIN_AFTER_MS
            // Example: shown 1000 ms ago with an interval longer than 1000 ms, elapsed time is
            // below the interval and the method returns; once elapsed time reaches the interval
            // the dialog shows.
            if (timeSpan > System.currentTimeMillis() - lastShownTime) {
                return
            }
        }
        // Inflated with no parent, so the layout's root sizing is not applied and the width is set
        // on the dialog instead.
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.homepage_location_privacy_dialog, null)
        val title: TextView? = contentView.findViewById(R.id.title_tv)
        val content: TextView? = contentView.findViewById(R.id.content_tv)
        val rejectTv: TextView? = contentView.findViewById(R.id.sign_out_tv)
        val agreeTv: TextView? = contentView.findViewById(R.id.agreement_tv)
        title?.let {
            title.text = "位置和设备信息权限申请"
        }
        content?.let {
            content.text = "示例物流需要打开定位、获取设备信息，以便为你匹配合适的认证城市和相关信息"
        }
        rejectTv?.let {
            rejectTv.text = "拒绝"
        }
        agreeTv?.let {
            agreeTv.text = "同意"
        }
        val widthPx = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val builder = EasyBikeDialog.Builder(requireContext())
                .setShowCloseButton(false)
                .setCustomView(contentView)
        val dialog = builder.create()
        // Screen width less 64 dp; e.g. a 1080 px screen at 3x density gives 1080 − 192 = 888 px.
        dialog?.setWidth((widthPx - DeviceUtil.dp2px(requireContext(), 64f)).toInt())
        // Not cancelable, so back or an outside tap cannot close it and the user must pick agree
        // or reject.
        dialog?.setCancelable(false)
        dialog?.show()
        // These are the same views as agreeTv and rejectTv, but here a missing view throws instead
        // of being skipped.
        contentView.findViewById<View>(R.id.agreement_tv)!!.setOnClickListener {
            onPrivacyAgreeClick(dialog, it)
        }
        contentView.findViewById<View>(R.id.sign_out_tv)!!.setOnClickListener {
            onPrivacyRejectClick(dialog, it)
        }
    }
}
