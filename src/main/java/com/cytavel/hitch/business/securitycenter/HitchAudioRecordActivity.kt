/*
 * Shows the audio recording in progress for one order, with a running timer and a stop button. The
 * order's guid, status and business type arrive as intent extras set by the companion launchers.
 * HitchAudioRecordManager supplies the current order, the recording start time and the upload
 * result. A HitchAudioRecordReceiver, registered for the activity's lifetime, calls the listener
 * methods, which restart or stop the timer and release a pending upload wait. Tapping stop turns
 * recording off through the repo, waits for an upload callback or a 5-second timeout, then shows a
 * result dialog; dismissing that dialog closes the page.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.os.Bundle
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.hitch_activity_audio_record.*
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.jetbrains.anko.internals.AnkoInternals
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class HitchAudioRecordActivity : HitchBaseActivity(), HitchAudioRecordListener {

    /**
     * Read from the intent extras in init, then compared with the order id of each record callback
     * and with the manager's current order.
     */
    private var orderGuid = ""
    private var orderStatus = 0
    private var businessType = 1
    private var resultDialog: HitchBottomTipDialog? = null
    /**
     * Holds a value only while the stop flow is suspended waiting for an upload callback. It is
     * cleared once resumed, so a later callback shows the dialog directly instead.
     */
    private var uploadContinuation: CancellableContinuation<Boolean>? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so callbacks reach the activity only
     * between those two points.
     */
    private val receiver = HitchAudioRecordReceiver(this)

    companion object {
        private const val ORDER_GUID_KEY = "key_order_guid"
        private const val ORDER_STATUS_KEY = "key_order_status"
        private const val BUSINESS_TYPE_KEY = "key_business_type"

        /** The record page of the order [orderGuid] being recorded. */
        fun start(activity: Activity, orderGuid: String, orderStatus: Int, userType: Int, businessType: Int) {
            AnkoInternals.internalStartActivity(
                activity,
                HitchAudioRecordActivity::class.java,
                arrayOf(
                    ORDER_GUID_KEY to orderGuid,
                    ORDER_STATUS_KEY to orderStatus,
                    BUSINESS_TYPE_KEY to businessType
                )
            )
        }

        // Reopens the page for whichever order the manager is currently recording. If any of the
        // three values is null, nothing is launched.
        fun start(activity: Activity) {
            val orderGuid = HitchAudioRecordManager.currentOrderGuid()
            val orderStatus = HitchAudioRecordManager.currentOrderStatus()
            val businessType = HitchAudioRecordManager.currentBusinessType()
            if (orderGuid != null && orderStatus != null && businessType != null) {
                AnkoInternals.internalStartActivity(
                    activity,
                    HitchAudioRecordActivity::class.java,
                    arrayOf(
                        ORDER_GUID_KEY to orderGuid,
                        ORDER_STATUS_KEY to orderStatus,
                        BUSINESS_TYPE_KEY to businessType
                    )
                )
            }
        }

        fun startForResult(
            activity: Activity,
            orderGuid: String,
            orderStatus: Int,
            businessType: Int,
            requestCode: Int
        ) {
            AnkoInternals.internalStartActivityForResult(
                activity,
                HitchAudioRecordActivity::class.java,
                requestCode,
                arrayOf(
                    ORDER_GUID_KEY to orderGuid,
                    ORDER_STATUS_KEY to orderStatus,
                    BUSINESS_TYPE_KEY to businessType
                )
            )
        }
    }

    override fun getContentView() = R.layout.hitch_activity_audio_record

    override fun init() {
        // Missing extras fall back to an empty guid, status 0 and business type 1.
        intent?.let {
            orderGuid = it.getStringExtra(ORDER_GUID_KEY) ?: ""
            orderStatus = it.getIntExtra(ORDER_STATUS_KEY, 0)
            businessType = it.getIntExtra(BUSINESS_TYPE_KEY, 1)
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        ivStop.setOnClickListener {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_RECORD_END,
                "role" to businessType.toString(),
                "pax_journey_guid" to orderGuid,
                "order_status" to orderStatus.toString()
            )
            coroutine.launch {
                // Disabling the button first keeps repeated taps from sending the stop request and
                // starting a second wait.
                ivStop.isEnabled = false
                showLoading()
                val request = SaveAutoAudioRecordRequest().apply {
                    switchOn = false
                }
                // Sending switchOn = false is what leads to the upload callback that the following
                // wait depends on.
                HitchDriverPaxSecurityRepo.saveAutoAudioRecordInfo(request)
                //等待5秒
                val isSuccess = awaitUploadCompleteWithTimeout()
                if (isSuccess) {
                    hideLoading()
                    // If the wait ended by timeout, no result may be stored yet, so the manager's
                    // default result is shown instead.
                    val result = HitchAudioRecordManager.getUploadResult()
                        ?: HitchAudioRecordManager.defaultUploadResult()
                    showUploadResultDialog(result)
                } else {
                    hideLoading()
                    toast("录音上传失败，请检查网络")
                    delay(2000)
                    finish()
                }
            }
        }
        // onRecordStart runs this again, so a recording that restarts for this order resets the
        // timer.
        initRecordingState()
        viewChronometer.onChronometerTickListener = ChronometerFormatFix()
        ivWave.setImageDrawable(GifDrawable(resources, R.raw.audio_record_wave))
    }

    override fun isTintStatusBar() = true

    override fun onBackPressed() {
        // Marks a normal return, so a caller that used startForResult receives RESULT_OK whether
        // the user presses back or taps the back icon.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver.unregister(this)
    }

    override fun onRecordStart(orderId: String) {
        if (orderId == orderGuid) {
            initRecordingState()
        }
    }

    override fun onRecordStop(orderId: String) {
        if (orderId == orderGuid) {
            viewChronometer.stop()
        }
    }

    override fun onUploadComplete(orderId: String) {
        val c = uploadContinuation
        // The stop flow may be suspended waiting. In that case it is resumed with true, and the
        // flow itself shows the dialog. Otherwise the stored result is shown here. This also
        // covers a callback that arrives while saveAutoAudioRecordInfo is still running, before
        // the wait has begun.
        if (c != null && c.isActive) {
            //录音中心监听到结果，通知阻塞等待释放
            c.resume(true)
            uploadContinuation = null
        } else {
            //如果value不为null，说明录音中心已监听到结果返回, 显示结果
            val result = HitchAudioRecordManager.getUploadResult()
            result?.let {
                showUploadResultDialog(it)
            }
        }
    }

    override fun onUploadFail(orderId: String?) {
        // A failed upload takes the same path as a completed one, so a waiting stop flow is also
        // resumed with true.
        onUploadComplete(orderId ?: "")
    }

    /**
     * 等待录音上传完成，最多等待5秒，超时同样返回true
     */
    private suspend fun awaitUploadCompleteWithTimeout(): Boolean {
        return try {
            // After 5000 ms, withTimeout throws TimeoutCancellationException, which the catch
            // below turns into true. For example, with no callback the stop flow continues after 5
            // seconds with the stored or default result.
            withTimeout(5000) {
                suspendCancellableCoroutine<Boolean> {
                    uploadContinuation = it
                }
            }
        } catch (e: Exception) {
            Logger.log("audio record", "wait complete time out")
            true
        }
    }

    private fun initRecordingState() {
        // The timer runs only when this page's order is the one the manager is recording. Its base
        // is the manager's start time, and if that time is null the timer is left as it is.
        if (HitchAudioRecordManager.currentOrderGuid() == orderGuid) {
            HitchAudioRecordManager.recordStartTime()?.let {
                viewChronometer.base = it
                viewChronometer.start()
            }
        } else {
            // For any other order, the page shows a toast and closes two seconds later.
            coroutine.launch {
                toast("暂无录音订单")
                delay(2000)
                finish()
            }
        }
    }

    private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
        // A null result, or an empty title or content, falls back to string resources. Title and
        // content are checked separately, so one can come from the result and the other from
        // resources.
        val title = if (result == null || result.title.isNullOrEmpty()) {
            getString(R.string.hitch_audio_record_complete_title)
        } else {
            result.title
        }
        val content = if (result == null || result.content.isNullOrEmpty()) {

            getString(R.string.hitch_audio_record_complete_subtitle)
        } else {
            result.content
        }
        // The dialog is built only once. Later calls reuse it, so titles and contents from later
        // results are not applied.
        if (resultDialog == null) {
            resultDialog = HitchBottomTipDialog.Builder().apply {
                setTitle(title)
                setSubtitle(content)
                setRightButton(getString(R.string.hitch_i_have_known)) { }
            }.build().apply {
                // Every dismissal, including one from the acknowledge button, finishes the
                // activity.
                setOnDismissListener {
                    finish()
                }
            }
        }
        // Stops the dialog from being shown twice. This can happen when a callback shows the
        // result first and the timeout path then arrives here with the same dialog already open.
        if (resultDialog?.isShowing == false) {
            resultDialog?.show(supportFragmentManager)
        }
    }
}
