/*
 * Shows one order's in-trip audio recording switch, with server-provided texts, a web body and a
 * running timer while recording. onCreate reads the order fields from the intent, subscribes to
 * RecordDetailVm's four LiveData streams and wires the controls, then loads the page's
 * authorisation data; its arrival sets the texts, web body, switch and timer. Switching on queries
 * record status, then goes through either an authorisation screen or the RECORD_AUDIO request
 * before submitting. Switching off asks for confirmation first. SCAudioManager holds the shared
 * recording state, and this screen listens to it from bindListeners until onDestroy.
 */
package com.cytavel.middle.securitycenter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.ChronometerFormatFix
import com.cytavel.middle.securitycenter.util.hasRecordAudioPermission
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.util.showRecordResultDialog
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import kotlinx.android.synthetic.main.activity_sc_trip_record_detail.*

class SCTripRecordDetailsActivity : BaseBackActivity(), SCAudioListener {

    // Compared with SCAudioManager's recording order id to decide whether this page shows the
    // switch on and the timer running.
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    // -1 marks a value missing from the intent; startRecordIfReady only records when it is 50.
    private var orderStatus: Int = -1
    private var userType = -1

    // Created on first use and scoped to this activity through ViewModelProviders.
    private val detailVm: RecordDetailVm by lazy {
        ViewModelProviders.of(this)[RecordDetailVm::class.java]
    }

    override fun getContentView() = R.layout.activity_sc_trip_record_detail

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun isTintStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //解析参数
        userType = intent.getIntExtra("userType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        // JavaScript is enabled before loadRecordContent loads any page into this WebView.
        record_detail_content.settings.javaScriptEnabled = true
        //VM
        observeViewModel()
        //UI
        bindListeners()
        //获取页面授权信息
        detailVm.loadRecordAuth(userType.toString())
        //ubt
        trackPageView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shares one handler with the authorisation starter's callback, so both paths apply the
        // same request-code check.
        handleActivityResult(requestCode, resultCode, data)
    }

    private fun observeViewModel() {
        // Each observer is tied to this activity's lifecycle, so updates are only delivered while
        // it is active.
        detailVm.recordAuth().observe(this, Observer {
            bindRecordAuth(it)
        })
        detailVm.apiState().observe(this, Observer {
            onApiState(it)
        })
        detailVm.recordStatus().observe(this, Observer {
            onRecordStatusResult(it)
        })
        detailVm.submitResult().observe(this, Observer {
            onSubmitResult(it)
        })
    }

    private fun bindListeners() {
        //链接点击
        record_detail_url_desc.setOnClickListener {
            // Falls back to a bundled string resource when the server gave no URL or an empty one.
            val url = detailVm.recordAuth().value?.url.let {
                if (TextUtils.isEmpty(it)) getString(R.string.sc_record_status_detail_url) else it
            }
            val intent = WebStarter.with(this)
                .setUrl(url)
                .buildIntent()
            startActivity(intent)
        }
        //开启录音打开关闭
        record_detail_switch.setOnCheckedChangeListener { button, checked ->
            //ubt
            trackSwitchEvent(checked)
            // Switching on records nothing yet: it asks for the record status, and the answer is
            // handled in onRecordStatusResult. Switching off submits nothing here either; the
            // dialog's close button submits off, and its continue button turns the switch back on.
            if (checked) {
                detailVm.queryRecordStatus()
            } else {
                //弹框
                val title = getString(R.string.sc_record_status_detail_dialog_title)
                val subTitle = getString(R.string.sc_record_status_detail_dialog_content)
                val dismiss = getString(R.string.sc_record_status_detail_dialog_cancel)
                val confirm = getString(R.string.sc_record_status_detail_dialog_confirm)
                this.showConfirmDialog(
                    title = title,
                    subtitle = subTitle,
                    dismissStr = dismiss,
                    confirmStr = confirm,
                    closeVisible = false,
                    onDismissClick = { onDismissClick(it) },
                    onContinueClick = { onContinueClick(it) }
                )
            }
        }
        //异常页面点击
        layoutException?.setOnClickListener {
            // Tapping the error layout retries the same authorisation load that onCreate starts.
            onExceptionLayoutClick(it)
        }
        //录音监听
        SCAudioManager.addAudioListener(this)
    }

    private fun onExceptionLayoutClick(view: View) {
        detailVm.loadRecordAuth(userType.toString())
    }

    private fun onApiState(state: ApiState.State) {
        ApiState.handleState(this, state, null)
    }

    private fun onRecordStatusResult(result: GetRecordStatusResult?) {
        // A null status is ignored, and the switch stays where the user put it.
        if (result == null) {
            return
        }
        // Status "1" means recording is already authorised, so only the runtime permission
        // remains. Any other value opens the authorisation screen and reverts the switch to off
        // until that screen reports back.
        if (result.soundAuthStatus == "1") {
            //请求录音权限
            requestRecordAudio()
        } else {
            //弹出授权说明
            SecurityCenterStarter.startAuthorization(this, 2, "", userType, orderGuid, orderStatus,
                object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // The authorisation outcome comes back here and goes through the same
                        // request-code 1 check as onActivityResult.
                        handleActivityResult(requestCode, resultCode, data)
                    }

                    override fun onArrival() {

                    }

                    override fun onLost() {

                    }
                })
            record_detail_switch.setCheckedNoEvent(false)
        }
    }

    private fun onSubmitResult(result: RecordDetailVm.SubmitResult) {
        // Handles the server's reply to submitRecordSwitch. For an open request, success keeps the
        // switch on and starts recording, while failure turns it off. For a close request, the
        // switch goes back on unless the server succeeded and allows stopping.
        if (result.isOpen()) {
            //打开开关
            if (result.isSuccess()) {
                record_detail_switch.setCheckedNoEvent(true)
                //开启录音
                startRecordIfReady()
            } else {
                record_detail_switch.setCheckedNoEvent(false)
            }
        } else {
            if (result.isSuccess()) {
                if (result.canStop()) {
                    //确认停止录音
                    SCAudioManager.stopRecord(this)
                } else {
                    //不能停止录音
                    record_detail_switch.setCheckedNoEvent(true)
                    // The server's message is shown when present; the local string is used only
                    // when none was sent.
                    var msg = result.message()
                    if (msg == null) {
                        msg = getString(R.string.sc_record_status_detail_can_not_stop)
                    }
                    HMUIToast.toastLong(this, msg)
                }
            } else {
                // A failed close request leaves recording running, so the switch returns to on.
                record_detail_switch.setCheckedNoEvent(true)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestRecordAudio() {
        // Requests RECORD_AUDIO; the rationale callback continues the request at once without
        // showing anything.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .rationale(object : Rationale<List<String>> {
                override fun showRationale(context: Context?, permissions: List<String>?, executor: RequestExecutor) {
                    executor.execute()
                }
            })
            .onDenied {
                // On denial the switch is reverted, the user is pointed to settings, and the
                // server is told the switch is closed.
                record_detail_switch.setCheckedNoEvent(false)
                showPermissionDialog()
                detailVm.closeRecordSwitch(orderGuid)
            }.onGranted {
                // Only a granted permission submits the switch as open; the reply arrives in
                // onSubmitResult.
                detailVm.submitRecordSwitch(orderGuid, true)
            }.start()
    }

    private fun showPermissionDialog() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val subtitle = getString(R.string.sc_record_audio_permission_subtitle)
        val dismissStr = getString(R.string.sc_record_audio_permission_negative)
        val confirmStr = getString(R.string.sc_record_audio_permission_positive)
        showConfirmDialog(title, subtitle, dismissStr, confirmStr, closeVisible = true, onDismissClick = null, onContinueClick = { onSettingsClick(it) })
    }

    private fun onSettingsClick(view: View) {
        // After the user returns from system settings, the request restarts only if the permission
        // was granted there.
        AndPermission.with(this).runtime().setting().onComeback {
            retryRecordPermission()
        }.start()
    }

    private fun retryRecordPermission() {
        // If the permission is still denied nothing happens, so the switch stays off as the denial
        // path left it.
        if (hasRecordAudioPermission(this)) {
            requestRecordAudio()
        }
    }

    private fun bindRecordAuth(result: RecordAuthResult?) {
        // Null auth data skips the texts and the switch but still refreshes the timer. Each text
        // falls back to a string resource when its server field is null.
        result?.run {
            topBar.setTitle(this.pageTitle ?: getString(R.string.sc_record_status_detail_title))
            record_detail_title.text = this.title ?: getString(R.string.sc_record_status_detail_title)
            record_detail_subtitle.text = this.subTitle ?: getString(R.string.sc_record_status_detail_subtitle)
            record_detail_url_desc.text = this.urlDesc ?: getString(R.string.sc_record_status_detail_url_desc)

            loadRecordContent(this.pageBody)
            updateSwitchState(this.soundOpenStatus == "1")
        }
        updateRecordingTimer()
    }

    private fun loadRecordContent(pageBody: String?) {
        // Uses the bundled offline page unless pageBody is non-empty and starts with "http". For
        // example, an http address loads as given, while "abc" or null loads recordPageUrl.
        val url = if (TextUtils.isEmpty(pageBody) || !pageBody?.startsWith("http")!!) recordPageUrl else pageBody
        record_detail_content.loadUrl(url)
    }

    /**
     * 更新开关状态
     */
    private fun updateSwitchState(switchState: Boolean?) {
        // The cases are checked in order. A recording already running for this same order forces
        // the switch on, whatever the server flag says. Otherwise the server flag counts only
        // while the permission is held. In every other case the switch is off, and a missing
        // permission also tells the server to close the switch.
        when {
            SCAudioManager.isRecording()
                    && !TextUtils.isEmpty(orderGuid)
                    && orderGuid == SCAudioManager.getAudioRecordingOrderId() -> {
                //正在录音
                record_detail_switch.setCheckedNoEvent(true)
            }
            switchState == true
                    && hasRecordAudioPermission(this) -> {
                //开关打开 权限OK
                record_detail_switch.setCheckedNoEvent(true)
            }
            else -> {
                if (!hasRecordAudioPermission(this)) {
                    detailVm.closeRecordSwitch(orderGuid)
                }
                record_detail_switch.setCheckedNoEvent(false)
            }
        }
    }

    /**
     * 开启录音
     */
    private fun startRecordIfReady() {
        // Recording starts only for a non-empty orderGuid with orderStatus 50; otherwise the
        // method returns and leaves the switch as onSubmitResult set it.
        if (TextUtils.isEmpty(orderGuid)
                || orderStatus != 50) {
            return
        }
        // userType -1 means it was missing from the intent; then nothing is recorded and the
        // switch is turned off.
        if (orderStatus != -1 && userType != -1) {
            // orderGuid!! holds because the empty check above already returned for null.
            val audioIntent = AudioIntent(orderGuid!!, driverOrderGuid, orderStatus, userType, "1005")
            SCAudioManager.startAudioRecord(this, audioIntent)
        } else {
            Logger.debug("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            record_detail_switch.setCheckedNoEvent(false)
        }
    }

    /**
     * 更新计时状态
     */
    private fun updateRecordingTimer() {
        val recordingStartTime = SCAudioManager.getAudioRecordStartTime()
        val recordOrderId = SCAudioManager.getAudioRecordingOrderId()
        // The timer runs only while SCAudioManager is recording this page's order and has a start
        // time. That start time becomes the chronometer base, so the elapsed time counts from the
        // real start even if the page opened later.
        if (SCAudioManager.isRecording()
                && recordingStartTime != null
                && !TextUtils.isEmpty(recordOrderId)
                && recordOrderId == orderGuid) {
            view_chronometer.onChronometerTickListener = ChronometerFormatFix()
            view_chronometer.base = recordingStartTime
            view_chronometer.start()
            layout_audio_recording.visible()
        } else {
            // Not recording for this order, so the timer is stopped, reset to its start text and
            // hidden.
            view_chronometer.stop()
            view_chronometer.text = getString(R.string.sc_safe_guarantee_start_time)
            layout_audio_recording.gone()
        }
    }

    // Continue in the stop dialog keeps recording: the switch goes back on without contacting the
    // server.
    private fun onContinueClick(view: View) {
        trackContinueClick()
        record_detail_switch.setCheckedNoEvent(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addAudioListener in bindListeners.
        SCAudioManager.removeAudioListener(this)
        trackPageViewOut()
    }

    private fun onDismissClick(view: View) {
        //关闭按钮
        trackCloseClick()
        // Only the dialog's close button submits switch-off; the reply in onSubmitResult decides
        // whether recording stops.
        detailVm.submitRecordSwitch(orderGuid, false)
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled, and a resultAuth of 1 or 2 counts as authorised. For
        // example, 2 turns the switch on if the permission is already held and still runs the
        // permission flow, which is what submits the switch.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                val result = data.getIntExtra("resultAuth", -1)
                Logger.log("onActivityResult  result=$result")
                if ((result == 1 || result == 2)) {
                    if (hasRecordAudioPermission(this)) {
                        //拥有权限
                        record_detail_switch.setCheckedNoEvent(true)
                    }
                    requestRecordAudio()
                }
            }
        }
    }

    //region 录音

    override fun onRecordError(orderId: String?, code: Int, message: String?) {
        super.onRecordError(orderId, code, message)
    }

    override fun onRecordStart(orderId: String) {
        super.onRecordStart(orderId)
        // Start and stop events both refresh the timer; updateRecordingTimer itself checks whether
        // the event concerns this page's order.
        updateRecordingTimer()
    }

    override fun onRecordStop(orderId: String) {
        super.onRecordStop(orderId)
        updateRecordingTimer()
    }

    override fun onUploadFail(orderId: String?, code: Int, message: String?) {
        super.onUploadFail(orderId, code, message)
    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        super.onUploadComplete(orderId, title, content)
        //弹出结果页
        if (orderId == orderGuid) {
            // The result dialog is shown only for this page's order, because the callback carries
            // any order's id.
            showRecordResultDialog(title, content)
        }
    }
    //endregion

    //region ubt

    private fun trackPageView() {
        val pageView = PageViewEvent(
            "risk",
            "Risk_HitchRecordSwitch"
        )
        // Every event from this page carries role = userType, and all five share the same page
        // name.
        pageView.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(pageView)
    }

    private fun trackPageViewOut() {
        val pageViewOut = PageViewOutEvent(
            "risk",
            "Risk_HitchRecordSwitch"
        )
        pageViewOut.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(pageViewOut)
    }

    private fun trackCloseClick() {
        val closeClick = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordSwitch",
            "Risk_HitchRecordSwitch_close"
        )
        closeClick.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(closeClick)
    }

    private fun trackContinueClick() {
        val continueClick = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordSwitch",
            "Risk_HitchRecordSwitch_continue"
        )
        continueClick.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(continueClick)
    }

    private fun trackSwitchEvent(checked: Boolean) {
        val click = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordSwitch",
            "Risk_HitchRecordSwitch_onandoff"
        )
        // type is 1 for switching on and 2 for switching off.
        click.putBusinessInfo("type", if (checked) 1 else 2)
        click.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(click)
    }
    //endregion

    companion object {
        /**
         * Bundled offline page shown when the server gives no http body URL.
         */
        private const val recordPageUrl = "file:///android_asset/sc_offline_record.html?page=openRecord"
    }
}
