/*
 * A dialog suggests turning on audio recording for an order. newInstance packs the server's
 * RecordAuthResult and order context into the arguments, and onCreate reads them back under the
 * same keys. The view shows a title, a web page and up to two buttons. The positive button asks
 * for RECORD_AUDIO: a grant submits status "1" and closes the dialog, while a denial submits "0"
 * and offers a jump to system settings, where the permission is checked again on return. Analytics
 * events tagged with role and node go out on create, on destroy and on each button tap.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.hasRecordPermission
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

class SuggestOpenRecordDialog : SCBaseDialog() {
    private var authResult: RecordAuthResult? = null
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    /**
     * Null only when there are no arguments, since getInt yields 0 for a missing key; newInstance
     * stores -1 when no order status was given.
     */
    private var orderStatus: Int? = null
    private var userType: Int? = null
    /**
     * Set in onViewCreated to the last button of type "2" or "3"; negativeButton likewise takes
     * the last one of type "1".
     */
    private var positiveButton: ButtonInfo? = null
    private var negativeButton: ButtonInfo? = null
    /**
     * Decides the "node" value in every tracked event: "1001" gives 1, "1002" gives 2, and any
     * other value adds no node.
     */
    private var sceneNo:String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_suggest_to_audio_record
    }

    override fun isOutsideCancelable(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes, or the fields stay null.
        authResult =
            arguments?.getParcelable<RecordAuthResult?>("recordSceneInfo")
        orderGuid = arguments?.getString("orderGuid")
        driverOrderGuid =
            arguments?.getString("driverOrderGuid")
        userType = arguments?.getInt("userType")
        orderStatus = arguments?.getInt("orderStatus")
        sceneNo = arguments?.getString("sceneNo")
        // Paired with trackPageViewOut in onDestroy; both read userType and sceneNo, which are
        // filled in only by the lines above.
        trackPageView()
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    override fun onResume() {
        super.onResume()
        checkPermissionStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setLoadingState(false)
        // With no authResult, the title, page and buttons keep their layout defaults, yet the
        // click listeners below are still bound.
        authResult?.let { authResult ->
            requireView().findViewById<TextView>(R.id.suggest_title).text =
                authResult.title ?: ""
            requireView().findViewById<WebView>(R.id.suggest_content).settings.javaScriptEnabled =
                true
            // A pageBody is loaded only if it starts with "http", which also covers "https"; null
            // or any other text falls back to the bundled asset page.
            val url =
                if (authResult.pageBody?.startsWith("http") == true) authResult.pageBody else OFFLINE_RECORD_URL
            requireView().findViewById<WebView>(R.id.suggest_content).loadUrl(url)
            val buttons = authResult.buttons
            // A null or empty button list hides the whole bottom bar.
            if ((buttons?.size ?: 0) <= 0) {
                requireView().findViewById<View>(R.id.suggest_bottom_btn_layer).hide()
            } else {
                requireView().findViewById<View>(R.id.suggest_bottom_btn_layer).show()
                buttons?.let {
                    for (buttonInfo in it) {
                        // For example, [type "1" labelled "Later", type "3" with no label] shows
                        // "Later" on the left and the sc_open_now string on the right. Unknown
                        // types are skipped, and a later button of the same slot overwrites the
                        // earlier label.
                        when (buttonInfo.type) {
                            "1" -> {
                                negativeButton = buttonInfo
                                requireView().findViewById<TextView>(R.id.suggest_content_negative_txt)
                                    .apply {
                                        show()
                                        text =
                                            buttonInfo.label ?: getString(R.string.sc_decide_later)
                                    }
                            }
                            "2", "3" -> {
                                positiveButton = buttonInfo
                                requireView().findViewById<TextView>(R.id.suggest_content_positive_txt)
                                    .apply {
                                        show()
                                        text =
                                            buttonInfo.label ?: getString(R.string.sc_open_now)
                                    }
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
        // Listeners are bound even when the button bar is hidden.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Declining only closes the dialog and tracks the tap; no status is sent to the server.
        requireView().findViewById<TextView>(R.id.suggest_content_negative_txt).setOnClickListener {
            dismiss()
            trackLateClick()
        }
        requireView().findViewById<TextView>(R.id.suggest_content_positive_txt).setOnClickListener {
            // The rationale step goes straight on to the system prompt without showing any
            // explanation first.
            AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO")
                .rationale { context, data, executor ->
                    executor.execute()
                }.onDenied { data: MutableList<String> ->
                    submitStatus("0")
                    // Submitting "0" does not dismiss the dialog, so it stays behind this settings
                    // prompt.
                    showPermissionDialog()
                }.onGranted { data: MutableList<String> ->
                    submitStatus("1")
                }.start()
            // Tracked on every tap, whatever the permission outcome turns out to be.
            trackOpenClick()
        }
    }

    private fun submitStatus(opStatus: String) {
        // A user who is not logged in is sent to the login route and nothing is submitted.
        if (!isLogin()) {
            HelloRouter.build(context, "/user/login").start()
            return
        }
        // If no coroutine support is available, the submission is silently skipped.
        getCoroutineSupport()?.launch {
            val submitRecordRequest = SubmitRecordRequest(
                "1",
                orderGuid,
                opStatus,
                sceneNo?:""
            )
            SCRepo.submitRecord(submitRecordRequest)
            // The fragment may be detached while the request runs, hence the isAdded check. Only a
            // granted status ("1") closes the dialog, and the state-loss variant avoids a crash
            // when the state has already been saved.
            if (isAdded && opStatus == "1") {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun showPermissionDialog() {
        // Without an attached context the string lookups below would throw, so the method returns
        // early.
        context?:return
        val title = getString(R.string.sc_record_audio_permission_title)
        val subtitle = getString(R.string.sc_record_audio_permission_subtitle)
        val cancelText = getString(R.string.sc_record_audio_permission_negative)
        val confirmText = getString(R.string.sc_record_audio_permission_positive)
        showConfirmDialog(
            this,
            title,
            subtitle,
            cancelText,
            confirmText,
            true,
            null
        ) { view ->
            onRecordPermissionClick(view)
        }
    }

    private fun trackOpenClick() {
        ClickButtonEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open"
        ).let {
            HiUBT.getInstance().track(it)
        }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open",
            "Risk_HitchRecordremindopen_open",
            1
        ).let {
            // For example, sceneNo "1002" adds node=2, and "2001" adds no node entry at all.
            if (sceneNo == "1001"){
                it.putBusinessInfo("node",1)
            } else if (sceneNo == "1002"){
                it.putBusinessInfo("node",2)
            }
            // Role is attached only when userType was read from the arguments.
            userType?.let { iut ->
                it.putBusinessInfo("role", iut)
            }
            HiUBT.getInstance().track(it)
        }
    }

    private fun trackLateClick() {
        ClickButtonEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late"
        ).let {
            HiUBT.getInstance().track(it)
        }
        ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late",
            "Risk_HitchRecordremindopen_late",
            1
        ).let {
            if (sceneNo == "1001"){
                it.putBusinessInfo("node",1)
            } else if (sceneNo == "1002"){
                it.putBusinessInfo("node",2)
            }
            userType?.let { iut ->
                it.putBusinessInfo("role", iut)
            }
            HiUBT.getInstance().track(it)
        }
    }

    private fun trackPageView() {
        PageViewEvent("risk", "Risk_HitchRecordremindopen").let {
            userType?.let { iut ->
                it.putBusinessInfo("role", iut)
            }
            if (sceneNo == "1001"){
                it.putBusinessInfo("node",1)
            } else if (sceneNo == "1002"){
                it.putBusinessInfo("node",2)
            }

            HiUBT.getInstance().track(it)
        }
    }

    private fun trackPageViewOut() {
        PageViewOutEvent("risk", "Risk_HitchRecordremindopen").let {
            userType?.let { iut ->
                it.putBusinessInfo("role", iut)
            }
            if (sceneNo == "1001"){
                it.putBusinessInfo("node",1)
            } else if (sceneNo == "1002"){
                it.putBusinessInfo("node",2)
            }
            HiUBT.getInstance().track(it)
        }
    }

    // Opens the permission settings and re-checks the permission on return
    private fun onRecordPermissionClick(view: View) {
        // The settings screen is opened, and onComeback runs once the user returns to the app.
        AndPermission.with(context).runtime().setting()
            .onComeback {
                onPermissionChecked()
            }.start()
    }

    private fun onPermissionChecked() {
        // If the permission is still missing, nothing is sent and the dialog stays open.
        if (hasRecordPermission(this)) {
            submitStatus("1")
        }
    }

    companion object {
        /**
         * Builds the argument bundle whose keys onCreate reads back. Arguments survive fragment
         * re-creation, whereas constructor parameters would not.
         */
        fun newInstance(
            data: RecordAuthResult,
            sceneNo: String,
            userType: Int,
            orderGuid: String?,
            driverOrderGuid: String?,
            orderStatus: Int?
        ): SuggestOpenRecordDialog {
            val fragment =
                SuggestOpenRecordDialog()
            val args = Bundle()
            args.putParcelable(
                "recordSceneInfo",
                data
            )
            args.putString("orderGuid", orderGuid)
            args.putString("driverOrderGuid", driverOrderGuid)
            args.putInt("userType", userType)
            // putInt needs a non-null value, so a missing order status is stored as -1.
            args.putInt("orderStatus", orderStatus ?: -1)
            args.putString("sceneNo",sceneNo)
            fragment.arguments = args
            return fragment
        }

        /**
         * Bundled page shown when the server gives no http URL.
         */
        private const val OFFLINE_RECORD_URL =
            "file:///android_asset/sc_offline_record.html?page=model"
    }
}
