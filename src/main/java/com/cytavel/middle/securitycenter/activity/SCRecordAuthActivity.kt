/*
 * Shows a record-audio authorization page and turns the user's choice into a submission and an
 * activity result. Page data comes from an intent extra or, when that extra is absent, from
 * SCRepo. Either way, initPage then renders the WebView, the link and up to two buttons, wires the
 * observers, binds the clicks and logs a page view. The button fields filled by renderContent
 * decide what each tap does in bindListeners and which result code observeData returns.
 * Submissions go through RecordAuthVm, whose LiveData drives the success toast and the finish;
 * taps on the buttons, tick box and back arrow also send HiUBT analytics events.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.hasRecordAudioPermission
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.vm.RecordAuthVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

/**
 * Record authorization introduction page (录音授权).
 */
class SCRecordAuthActivity : BaseBackActivity() {

    /**
     * Page content, taken from the intent or, when the intent has none, from SCRepo; renderContent
     * returns early while it is null.
     */
    private var authResult: RecordAuthResult? = null
    /**
     * -1 when the extra is missing, and replaced with 4 on the fetched path; sent as "source" in
     * the page and click events.
     */
    private var recordAuthSource: Int = -1
    private var orderGuid: String? = null
    /**
     * -1 when the extra is missing; sent as "role" in the analytics events and, as text, to
     * SCRepo.queryRecordAuth.
     */
    private var userType: Int = -1
    /**
     * Holds null rather than -1 when the extra is absent, because onCreate clears the getIntExtra
     * default.
     */
    private var orderStatus: Int? = null
    /**
     * Passed to submitRecordAuth; the values "1001" and "1002" add node 1 or 2 to the analytics
     * events, and the fetched path sets it to "1008".
     */
    private var sceneNo: String? = null

    /**
     * Filled by button type ("1", "2", "3") in renderContent and never cleared, so they hold what
     * the first render found; bindListeners and observeData branch on which of them are non-null.
     */
    private var notYetButton: ButtonInfo? = null
    private var cancelButton: ButtonInfo? = null
    private var confirmButton: ButtonInfo? = null

    /**
     * Activity-scoped view model; being lazy, it is created on first use by observeData or by a
     * back press.
     */
    private val authVm by lazy {
        ViewModelProviders.of(this).get(RecordAuthVm::class.java)
    }

    override fun getContentView() = R.layout.activity_sc_record_auth_introduce

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun isTintStatusBar() = true

    /**
     * Result is 1 only if the last submission succeeded, and 0 otherwise, including when nothing
     * was submitted.
     */
    override fun onBackPressed() {
        val result = when (authVm.authResultLiveData().value?.isSuccess()) {
            true -> 1
            else -> 0
        }
        finishWithResult(result)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar?.setOnLeftClickListener { onTopBarBack() }
        authResult = intent.getParcelableExtra("recordSceneInfo")
        recordAuthSource = intent.getIntExtra("recordAuthSource", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        userType = intent.getIntExtra("userType", -1)
        orderStatus = intent.getIntExtra("orderStatus", -1)
        sceneNo = intent.getStringExtra("sceneNo")
        // -1 is the getIntExtra default, so a missing extra ends up as null.
        if (orderStatus == -1) {
            orderStatus = null
        }
        findViewById<WebView>(R.id.record_auth_content_webview)
            .settings.javaScriptEnabled = true
        // Intent data renders at once; otherwise the page waits for the query and may close
        // without rendering anything.
        if (authResult != null) {
            authResult?.let { initPage() }
        } else {
            coroutine.launch {
                val resp = SCRepo.queryRecordAuth("", userType.toString())
                val result = resp.data

                // The page closes with a toast when there is no data, the response failed, or
                // visible is not true.
                if (result == null || !resp.isSuccess || result.visible != true) {
                    // View and toast work is posted through runOnUiThread so it runs on the main
                    // thread whichever dispatcher the coroutine uses.
                    runOnUiThread {
                        toast(R.string.sc_record_audio_auth_given)
                        finish()
                    }
                } else {
                    authResult = result
                    // The fetched path sets its own scene and source, overriding whatever the
                    // intent carried.
                    sceneNo = "1008"
                    recordAuthSource = 4
                    runOnUiThread { initPage() }
                }
            }
        }
    }

    /**
     * renderContent runs first, so the button fields are set before any listener or observer that
     * reads them can fire.
     */
    private fun initPage() {
        renderContent()
        observeData()
        bindListeners()
        reportPageView()
    }

    private fun renderContent() {
        val result = authResult ?: return

        topBar.setTitle(result.pageTitle ?: "")

        val pageBody = result.pageBody
        // A pageBody is loaded as a URL only when it starts with "http"; null or any other text
        // falls back to the bundled asset page.
        val url = if (pageBody != null
            && pageBody.startsWith("http")) {
            pageBody
        } else {
            OFFLINE_RECORD_URL
        }
        findViewById<WebView>(R.id.record_auth_content_webview).loadUrl(url)

        findViewById<TextView>(R.id.record_auth_link).text = result.urlDesc ?: ""

        val buttons = result.buttons
        if (buttons.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.bottom_btn_layer).hide()
        } else {
            findViewById<LinearLayout>(R.id.bottom_btn_layer).show()
            // Only the first MAX_BUTTON_COUNT entries are examined, and an entry of unknown type
            // still uses up a slot; for example, types ["4","2","3"] keep only the confirm button,
            // because "3" is reached when count is already 2.
            var count = 0
            buttons.forEach { button ->
                if (count >= MAX_BUTTON_COUNT) {
                    return@forEach
                }
                count++
                when (button.type) {
                    "1" -> notYetButton = button
                    "2" -> confirmButton = button
                    "3" -> cancelButton = button
                }
            }
        }

        // Local copies let the mutable fields be smart-cast to non-null below.
        val confirmButton = confirmButton
        val cancelButton = cancelButton

        val cancelTv = findViewById<TextView>(R.id.record_auth_cancel)
        val confirmTv = findViewById<TextView>(R.id.record_auth_confirm)

        // Two-button layout: the cancel label goes on the left view and the confirm label on the
        // right.
        if (confirmButton != null && cancelButton != null) {
            cancelTv.show()
            cancelTv.text = cancelButton.label ?: ""
            confirmTv.show()
            confirmTv.text = confirmButton.label ?: ""
        } else {
            // Otherwise the left view shows "not yet" if present, and the right view shows
            // confirm, or the cancel label when confirm is absent; for example, types "1" and "3"
            // put "not yet" on the left and the cancel label on the right, and tapping the right
            // then submits without asking for the permission.
            if (notYetButton != null) {
                cancelTv.show()
                cancelTv.text = notYetButton?.label ?: ""
            } else {
                cancelTv.hide()
            }

            when {
                confirmButton != null -> {
                    confirmTv.show()
                    confirmTv.text = confirmButton.label ?: ""
                }

                cancelButton != null -> {
                    confirmTv.show()
                    confirmTv.text = cancelButton.label ?: ""
                }

                else -> {
                    confirmTv.hide()
                }
            }
        }
    }

    private fun bindListeners() {
        // The left view follows the same priority as its label: "not yet" just closes, while
        // cancel submits agreement with permission forced to "0".
        findViewById<TextView>(R.id.record_auth_cancel).setOnClickListener {
            when {
                notYetButton != null -> {
                    finish()
                    reportNotYet()
                }
                cancelButton != null -> {
                    submitAuth(true, false, true)
                    reportOnlyAgree()
                }
                else -> finish()
            }
        }
        // Right view: confirm asks for microphone permission first, and a page with cancel only
        // submits agreement with permission "0".
        findViewById<TextView>(R.id.record_auth_confirm).setOnClickListener {
            when {
                confirmButton != null -> {
                    requestRecordPermission()
                    reportAgreeAndOpen()
                }
                cancelButton != null -> {
                    submitAuth(true, false, true)
                    reportOnlyAgree()
                }
                else -> {}
            }
        }

        // The tick state lives only in the view's selected flag; submitAuth and
        // requestRecordPermission refuse to go on until it is set, and only ticking, not
        // unticking, is reported.
        findViewById<ImageView>(R.id.ivChooseCar).setOnClickListener {
            val imageView: ImageView = findViewById(R.id.ivChooseCar)
            imageView.isSelected = !imageView.isSelected
            if (imageView.isSelected) {
                reportTickClick()
            }
        }

        findViewById<TextView>(R.id.record_auth_link).setOnClickListener {
            // Does nothing when the page data carried no url.
            authResult?.url?.let { url ->
                startActivity(
                        WebStarter.with(this)
                                .setUrl(url)
                                .buildIntent()
                )
            }
        }
    }

    private fun observeData() {
        // On success, needToast and needFinish decide the toast and the close; the result code is
        // 2 when a confirm button exists and 1 when there is only a cancel button, and with
        // neither the page stays open.
        authVm.authResultLiveData().observe(this) { data ->
            when (data.isSuccess()) {
                true -> {
                    if (data.needToast()) {
                        HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_success))
                    }
                    if (data.needFinish()) {
                        val result = when {
                            confirmButton != null -> 2
                            cancelButton != null -> 1
                            else -> return@observe
                        }
                        finishWithResult(result)
                    }
                }
                else -> HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_failed))
            }
        }

        authVm.apiStateLiveData().observe(this) {
            // Loading and error display for the request is left to ApiState.
            ApiState.handleState(this, it, null)
        }
    }

    private fun submitAuth(
            isAuthed: Boolean,
            authPopUpWindow: Boolean,
            recordAuthCancel: Boolean
    ) {
        // Every submission path stops here with a toast until the tick box is selected.
        if (!findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        // recordAuthCancel forces "0"; otherwise the value reflects the current RECORD_AUDIO
        // grant.
        val permission = if (recordAuthCancel) {
            "0"
        } else {
            when (hasRecordAudioPermission(this)) {
                true -> "1"
                else -> "0"
            }
        }
        authVm.submitRecordAuth(sceneNo, orderGuid, permission, isAuthed, authPopUpWindow)
    }

    private fun requestRecordPermission() {
        if (!findViewById<ImageView>(R.id.ivChooseCar).isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        val activity = this
        // The rationale callback executes at once, so no explanation is shown before the system
        // prompt; both result callbacks skip their work if the activity is already finishing or
        // destroyed.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .rationale { _, _, executor ->
                executor.execute()
            }.onDenied { permissions ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // A denial still submits, with isAuthed false and the pop-up flag set, before
                    // offering the settings dialog.
                    submitAuth(false, true, false)
                    showPermissionDialog()
                }
            }.onGranted { permissions ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Granted: submits agreement with the pop-up flag set, and the permission
                    // value is read again inside submitAuth.
                    submitAuth(true, true, false)
                }
            }.start()
    }

    private fun showPermissionDialog() {
        val activity = this
        showConfirmDialog(this,
                getString(R.string.sc_record_audio_permission_title),
                getString(R.string.sc_record_audio_permission_subtitle),
                getString(R.string.sc_record_audio_permission_negative),
                getString(R.string.sc_record_audio_permission_positive),
                true,
                {
                    // ignore
                },
                {
                    // Opens the app settings; onComeback checks the grant again when the user
                    // returns.
                    AndPermission.with(activity)
                        .runtime()
                        .setting()
                        .onComeback {
                            onRecheckPermission()
                        }
                        .start()
                })
    }

    private fun onRecheckPermission() {
        // Submits only if the permission is now granted; returning still denied does nothing.
        if (hasRecordAudioPermission(this)) {
            submitAuth(true, false, false)
        }
    }

    /**
     * Always RESULT_OK; the outcome travels in the "resultAuth" extra as 0, 1 or 2, as chosen by
     * the callers.
     */
    private fun finishWithResult(result: Int) {
        val intent = Intent().apply {
            putExtra("resultAuth", result)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The leave event is sent on every destroy, including when onCreate closed the page after
        // a failed query and no page view was reported.
        reportPageLeave()
    }

    /** The title bar's back arrow: answers the result as the back key does, and reports the tap. */
    private fun onTopBarBack() {
        val result = when (authVm.authResultLiveData().value?.isSuccess()) {
            true -> 1
            else -> 0
        }
        finishWithResult(result)

        // Reported after finishWithResult; finish only schedules teardown, so userType and the
        // other fields are still readable.
        reportBackClick()
    }

    private fun highlightKeyword(keyword: String, text: String): SpannableString {
        val highlightStart = text.indexOf(keyword)
        val highlightEnd = highlightStart + keyword.length

        val spannable = SpannableString(text)
        if (highlightStart == -1) {
            return spannable
        }
        spannable.setSpan(
                ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.sc_common_color_0088FF)
                ),
                highlightStart,
                highlightEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    /**
     * node is added only for scenes "1001" and "1002"; any other scene, such as "1008", sends no
     * node.
     */
    private fun reportPageView() {
        val event = PageViewEvent("risk", "Risk_HitchRecordpermission")
        event.putBusinessInfo("role", userType)
        event.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(event)
    }

    private fun reportPageLeave() {
        // Same fields as reportPageView, but sent as a page-leave event.
        val event = PageViewOutEvent("risk", "Risk_HitchRecordpermission")
        event.putBusinessInfo("role", userType)
        event.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(event)
    }


    private fun reportBackClick() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_back")
        event.putBusinessInfo("role", userType)
        event.putBusinessInfo("source", recordAuthSource)
        HiUBT.getInstance().track(event)

        // Only the back report also adds role, source and node to its exposure event; the other
        // click reports send their exposures without business info.
        val expose = ExposeEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_back", "Risk_HitchRecordpermission_back", 1)
        expose.putBusinessInfo("role", userType)
        expose.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            expose.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            expose.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(expose)
    }

    private fun reportOnlyAgree() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_onlyagree")
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        event.putBusinessInfo("source", recordAuthSource)
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)

        val expose = ExposeEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_onlyagree", "Risk_HitchRecordpermission_onlyagree", 1)
        HiUBT.getInstance().track(expose)
    }

    private fun reportTickClick() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_tick")
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        event.putBusinessInfo("source", recordAuthSource)
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)

        val expose = ExposeEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_tick", "Risk_HitchRecordpermission_tick", 1)
        HiUBT.getInstance().track(expose)
    }

    private fun reportAgreeAndOpen() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_agreeandopen")
        event.putBusinessInfo("source", recordAuthSource)
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)

        val expose = ExposeEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_agreeandopen", "Risk_HitchRecordpermission_agreeandopen", 1)
        HiUBT.getInstance().track(expose)
    }

    private fun reportNotYet() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_not_yet")
        if (sceneNo == "1001") {
            event.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            event.putBusinessInfo("node", 2)
        }
        event.putBusinessInfo("source", recordAuthSource)
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)

        val expose = ExposeEvent("risk", "Risk_HitchRecordpermission", "Risk_HitchRecordpermission_not_yet", "Risk_HitchRecordpermission_not_yet", 1)
        HiUBT.getInstance().track(expose)
    }

    companion object {
        /**
         * Bundled asset page used when pageBody is not an http URL.
         */
        private const val OFFLINE_RECORD_URL = "file:///android_asset/sc_offline_record.html?page=authorize"

        /**
         * Maximum number of server buttons that renderContent examines.
         */
        private const val MAX_BUTTON_COUNT = 2
    }
}
