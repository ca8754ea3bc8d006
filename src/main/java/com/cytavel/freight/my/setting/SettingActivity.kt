/*
 * Runs the settings screen: it shows a list of settings rows built from view-model state, a logout
 * entry, and a switch tied to the system overlay permission for a floating control window. In
 * onCreate it sets up the status bar, syncs the switch to the current permission, binds the click
 * listeners and initialises the view model. It then subscribes to one-shot events (open a URL,
 * show the logout confirmation, report a page view) and to UI state. Each state emission rebuilds
 * the rows, and each row click goes back to the view model as an action. Page-view and page-exit
 * tracking actions are submitted in onCreate and onDestroy.
 */
package com.cytavel.freight.my.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.Utils
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.freight.my.setting.ui.action.MySettingUIAction
import com.cytavel.freight.my.setting.ui.event.MySettingUISingleEvent
import com.cytavel.freight.my.setting.ui.state.MySettingUIState
import com.cytavel.freight.my.setting.ui.state.SettingItemState
import com.cytavel.freight.my.setting.vm.MySettingViewModel
import com.cytavel.freight.my.ubt.UBT_TYPE_CLICK
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE_OUT
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.freight.window.FreightDriverControlWindowManager
import com.cytavel.freight.window.FreightDriverControlWindowService
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.mvi.ext.observeUiState
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.vehicle.ui.floatwindow.permission.OnPermissionResult
import com.cytavel.vehicle.ui.floatwindow.permission.PermissionFragment
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.dpToPx
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.jingyao.freight.R

class SettingActivity : BaseActivity() {

    /**
     * The first access creates the view model, registers it as a lifecycle observer and links its
     * loading LiveData to the loading indicator. That first access happens at viewModel.init() in
     * onCreate, so all of this is wired before any event or state subscription.
     */
    private val viewModel: MySettingViewModel by lazy {
        ViewModelProviders.of(this)
            .get(MySettingViewModel::class.java)
            .also {
                lifecycle.addObserver(it)
                // Only an explicit true shows the loading indicator; both false and null hide it.
                it.loadingUIState.observe(this, Observer { isShow ->
                    if (isShow == true) {
                        if (this is BaseActivity) {
                            showLoading()
                        }
                    } else {
                        if (this is BaseActivity) {
                            hideLoading()
                        }
                    }
                })
            }
    }

    /**
     * Reads the permission fresh on every call, so each check reflects the current system setting
     * rather than a cached value.
     */
    private fun hasOverlayPermission(): Boolean {
        val context = applicationContext
        return VehiclePermissionUtils.checkPermission(context)
    }

    override fun getContentView(): Int {
        return R.layout.freight_activity_my_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarView(R.id.settingViewStatusBar)
            .statusBarDarkFont(true)
            .init()
        // Runs before bindListeners, so no change listener is attached yet when the switch gets
        // its starting value.
        refreshSwitch()
        bindListeners()
        // The view model is initialised before the event and state collectors are registered
        // below.
        viewModel.init()
        withUISingleEvent(viewModel) {
            when (it) {
                is MySettingUISingleEvent.JumpUrl -> {
                    // A null URL is passed on as an empty string instead of skipping the open.
                    FreightWebStarter.openUrl(this, it.jumpUrl ?: "")
                }
                is MySettingUISingleEvent.ShowDialog -> {
                    // When the event carries no dialog data, no dialog is shown.
                    it.data?.let {
                        DialogHandle(
                            it,
                            ErrorDialogFactory()
                        ).getDialogHandle(
                            Listeners(
                                onConfirm = { _, which, _ ->
                                    if (which == 1) {
                                        LogoutCommandImpl(
                                            this,
                                            object : LogoutCommand.Callback {
                                                override fun onFailed(code: Int, msg: String) {
                                                    toast(msg)
                                                }

                                                // On success it broadcasts the logout action to
                                                // local receivers, opens the login route through the
                                                // application context, then finishes this screen
                                                // with RESULT_OK.
                                                override fun onLogoutFinish() {
                                                    LocalBroadcastManager.getInstance(this@SettingActivity)
                                                        .sendBroadcast(
                                                            Intent(
                                                                "com.cytavel.logout.action"
                                                            )
                                                        )
                                                    //退出登录跳转至登录页
                                                    HelloRouter.navigate(Utils.getApp(), "/user/login")
                                                    setResult(Activity.RESULT_OK)
                                                    finish()
                                                }

                                                // Always returns false, whatever the activity's real
                                                // state is.
                                                override fun isDestroy(): Boolean {
                                                    return false
                                                }
                                            }
                                        ).execute()
                                        // This screen closes with RESULT_OK only from
                                        // onLogoutFinish; on failure it stays open.
                                    }
                                }
                            ),
                            "201"
                        )?.show(supportFragmentManager)
                    }
                }
                is MySettingUISingleEvent.PageViewInUbt -> {
                    // The current permission is stored as 1 or 0 before the tracking action is
                    // submitted, so the page-view report can read the overlay state at that
                    // moment.
                    viewModel.floatStatus = if (hasOverlayPermission()) 1 else 0
                    viewModel.submitAction(MySettingUIAction.UbtUIAction(null, UBT_TYPE_PAGE))
                }
            }
        }
        // Each new state replaces the whole settings list. The renderer is static and receives
        // this activity explicitly.
        observeUiState(viewModel) {
            renderState(this, it)
        }
        // Submitted after both subscriptions are in place, so any events this action triggers
        // reach the collectors above.
        viewModel.submitAction(MySettingUIAction.UbtUIAction(null, UBT_TYPE_PAGE))
    }

    override fun onDestroy() {
        // A failure while releasing the status bar helper is only printed, so page-exit tracking
        // and super.onDestroy still run.
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs with the page-view action submitted at the end of onCreate.
        viewModel.submitAction(MySettingUIAction.UbtUIAction(null, UBT_TYPE_PAGE_OUT))
        super.onDestroy()
    }

    override fun isTintStatusBar() = true

    private fun refreshSwitch() {
        // The safe call means that if the layout has no such switch, nothing happens.
        findViewById<SwitchButton>(R.id.suspendedWindowSwitch)?.setChecked(hasOverlayPermission())
    }

    private fun bindListeners() {
        // These views must exist in the layout; a missing one throws at the `!!` during onCreate.
        findViewById<HMUITopBar>(R.id.settingTopBar)!!.setOnLeftClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llLogOut)!!.setOnClickListener {
            viewModel.submitAction(MySettingUIAction.LogOutUIAction)
        }
        // The click is tracked only when the permission is missing at the time of the toggle.
        // Example: the user turns the switch on without permission, so isChecked=true and
        // hasPermission=false. The click is tracked and permission is requested; onDenied sets the
        // switch back to off, and onGranted keeps it on and shows the window.
        findViewById<SwitchButton>(R.id.suspendedWindowSwitch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!hasOverlayPermission()) {
                viewModel.submitAction(
                    MySettingUIAction.UbtUIAction("freight_driv_set_float_switch_open", UBT_TYPE_CLICK)
                )
            }
            Logger.log(
                tag,
                "选中状态$isChecked,此时权限设置${hasOverlayPermission()}"
            )
            // Taken once after logging; both branches below compare against this single snapshot.
            val hasPermission = hasOverlayPermission()

            if (isChecked) {
                if (isChecked == hasPermission) {
                    toast("抢单悬浮窗权限已开启")
                    showControlWindow()
                } else {
                    VehiclePermissionUtils.requestPermission(this as AppCompatActivity, object : OnPermissionResult {
                        override fun onDenied() {
                            buttonView.setChecked(false)
                            toast("已关闭，应用后台运行时可能无法获得推送订单")
                        }

                        override fun onGranted() {
                            buttonView.setChecked(true)
                            toast("抢单悬浮窗权限已开启")
                            showControlWindow()
                        }

                    })
                }
            } else {
                // Turning the switch off while the permission is already absent only shows the
                // "closed" toast.
                if (isChecked == hasPermission) {
                    toast("已关闭，应用后台运行时可能无法获得推送订单")
                } else {
                    PermissionFragment.requestPermission(this as AppCompatActivity, object : OnPermissionResult {
                        override fun onDenied() {
                            buttonView.setChecked(false)
                            toast("已关闭，应用后台运行时可能无法获得推送订单")
                        }

                        override fun onGranted() {
                            buttonView.setChecked(true)
                            toast("抢单悬浮窗权限已开启")
                            showControlWindow()
                        }

                    })
                }
            }
        }
    }

    /**
     * Starts the window service when the window is not shown. It then reads the shown flag again,
     * so the show broadcast is sent only if the window counts as shown at that second check. Both
     * steps first re-check the overlay permission.
     */
    private fun showControlWindow() {
        if (!FreightDriverControlWindowManager.isFloatWindowShown()) {
            val context = applicationContext
            if (VehiclePermissionUtils.checkPermission(context)) {
                FreightDriverControlWindowService.startService(context)
            }
        }
        if (FreightDriverControlWindowManager.isFloatWindowShown()) {
            val context = applicationContext
            if (VehiclePermissionUtils.checkPermission(context)) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("freight_activity_callback_control_window_manager_action").apply {
                        putExtra(
                            "freight_control_window_action",
                            "freight_action_show_control_window"
                        )
                    }
                );
            }
        }
    }

    companion object {
        /**
         * The logout title is updated only when logoutState is non-null. The row container is
         * always emptied first, so rows never pile up across emissions, and a null itemsState
         * leaves it empty.
         */
        private fun renderState(
            activity: SettingActivity,
            state: MySettingUIState
        ) {
            //logout Rich
            state.logoutState?.let {
                val richTextView = activity.findViewById<RichTextView>(R.id.tvLogout)!!
                richTextView.setRichText(it.title)
            }
            activity.findViewById<LinearLayout>(R.id.llSettingItems)!!.removeAllViews()
            state.itemsState?.forEach {
                // A row without a subtitle becomes a single text view with a right arrow. A row
                // with a subtitle becomes a RelativeLayout with the title at the start and the
                // subtitle aligned to the end.
                if (it.subTitle == null) {
                    val richTextView = RichTextView(activity)
                    richTextView.setRichText(it.title)
                    val drawableRight =
                        activity.resources.getDrawable(R.drawable.freight_my_setting_item_arrow)
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // here; with zero bounds the arrow would not be drawn.
                    drawableRight.setBounds(
                        0,
                        0,
                        drawableRight.minimumWidth,
                        drawableRight.minimumHeight
                    )
                    richTextView.setCompoundDrawables(null, null, drawableRight, null)
                    // Gives 16dp of vertical padding, converted to pixels for the current screen
                    // density.
                    richTextView.setPadding(0, dpToPx(16), 0, dpToPx(16))
                    activity.findViewById<LinearLayout>(R.id.llSettingItems)!!
                        .addView(richTextView)
                    // Only rows that have a jumpUrl get a click listener; rows without one stay
                    // inert.
                    it.jumpUrl?.let { jumpUrl ->
                        richTextView.setOnClickListener { view ->
                            onItemClick(activity, jumpUrl, state = it, view = view)
                        }
                    }
                } else {
                    val relativeLayout = RelativeLayout(activity)
                    relativeLayout.setPadding(0, dpToPx(16), 0, dpToPx(16))
                    val title = RichTextView(activity)
                    title.setRichText(it.title)
                    val subTitle = RichTextView(activity)
                    subTitle.setRichText(it.subTitle)
                    val layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Only the subtitle gets this rule, so it sits at the parent's end while the
                    // title keeps the default start position.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    relativeLayout.removeAllViews()
                    relativeLayout.addView(title, 0)
                    relativeLayout.addView(subTitle, 1, layoutParams)
                    activity.findViewById<LinearLayout>(R.id.llSettingItems)!!
                        .addView(relativeLayout)
                    it.jumpUrl?.let { jumpUrl ->
                        relativeLayout.setOnClickListener { view ->
                            onSubItemClick(activity, jumpUrl, state = it, view = view)
                        }
                    }
                }
            }
        }

        /**
         * Sends the row's jumpUrl and type to the view model as a ClickItemUIAction; the clicked
         * view is not used.
         */
        private fun onItemClick(
            activity: SettingActivity,
            item: String,
            state: SettingItemState,
            view: View
        ) {
            activity.viewModel.submitAction(
                MySettingUIAction.ClickItemUIAction(
                    item,
                    state.type
                )
            )
        }

        /**
         * Submits exactly the same action as onItemClick, so rows with and without a subtitle
         * reach the view model in the same way.
         */
        private fun onSubItemClick(
            activity: SettingActivity,
            item: String,
            state: SettingItemState,
            view: View
        ) {
            activity.viewModel.submitAction(
                MySettingUIAction.ClickItemUIAction(
                    item,
                    state.type
                )
            )
        }

        /**
         * Log tag used by the switch listener; it is the class's toString, i.e. "class " followed
         * by the fully qualified name.
         */
        val tag = SettingActivity::class.java.toString()

    }
}
