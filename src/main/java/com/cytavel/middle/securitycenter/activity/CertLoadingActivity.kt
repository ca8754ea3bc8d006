/*
 * Shows a countdown while a video file is uploaded for a plate number, then hands the outcome to
 * CertResultActivity. onCreate reads the file path, plate number, wait time and interval from the
 * intent. If the path or plate is missing, it finishes at once; otherwise it starts the countdown
 * and the upload through VideoUploadingVm, and records the file path in the risk-control cache.
 * The upload ends in one of three ways: the view model reports a finished result, the countdown
 * reaches zero and cancels the upload, or the user confirms the exit dialog. The first two clear
 * the cached path and open the result page, while exiting also deletes the file and posts a
 * CertFinishEvent.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_cert_loading.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class CertLoadingActivity : BaseActivity() {

    companion object {
        const val EXTRA_FILE_PATH = "filePath"
        const val EXTRA_PLATE_NUM = "plateNum"
        const val EXTRA_WAIT_TIME = "waitTime"
        /**
         * The wait time is read as an Int of seconds and the interval as a Long, so a caller that
         * puts a different type gets the default instead.
         */
        const val EXTRA_INTERVAL_TIME = "intervalTime"

        /**
         * These apply when the intent carries no value: a 10-second countdown, and an interval of
         * 3 that is handed to the view model unchanged.
         */
        const val DEFAULT_WAIT_TIME = 10
        const val DEFAULT_INTERVAL_TIME = 3L
    }

    private var filePath: String? = null
    private var plateNum: String? = null
    private var exitDialog: Dialog? = null

    private val handler: Handler = Handler()
    /**
     * Runs on the handler once a second. It shows the current waitTime, reschedules itself while
     * waitTime is still positive, and decrements only afterwards. With waitTime 10 the title shows
     * 10, 9, … 0, and the run that shows 0 cancels the upload and opens the failure page with code
     * "997", about 10 seconds after the first post.
     */
    private val viewTimeTask = object : Runnable {
        override fun run() {
            cert_title_txt.text =
                "\u4e0a\u4f20\u4e2d\u8bf7\u7b49\u5f85\uff08${waitTime}s\uff09..."

            if (waitTime > 0) {
                handler.postDelayed(this, 1000)
            } else {
                uploadingVm.cancel(true)
                openResultPage(false, getString(R.string.sc_cert_upload_timeout), "997")
            }

            waitTime--
        }
    }
    /**
     * viewTimeTask reads and decrements this in place, so after a timeout it ends at -1.
     */
    private var waitTime: Int = DEFAULT_WAIT_TIME
    private var intervalTime: Long = DEFAULT_INTERVAL_TIME

    /**
     * Created on first use and scoped to this activity, so the same instance serves startUpload
     * and observeUploadResult.
     */
    private val uploadingVm: VideoUploadingVm by lazy {
        ViewModelProviders.of(this).get(VideoUploadingVm::class.java)
    }

    override fun getContentView(): Int {
        return R.layout.activity_cert_loading
    }

    /**
     * Back never leaves directly; it only opens the exit confirmation.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        plateNum = intent.getStringExtra(EXTRA_PLATE_NUM)
        waitTime = intent.getIntExtra(EXTRA_WAIT_TIME, DEFAULT_WAIT_TIME)
        intervalTime = intent.getLongExtra(EXTRA_INTERVAL_TIME, DEFAULT_INTERVAL_TIME)

        // startUpload forces both values non-null with !!, so this early return is what keeps
        // those calls from throwing.
        if (filePath.isNullOrEmpty() || plateNum.isNullOrEmpty()) {
            finish()
            return
        }

        startUpload()
        bindCloseButton()
        observeUploadResult()
        cacheImagePath()
    }

    /**
     * The key joins the user's phone number with the MD5 of the plate, so each phone and plate
     * pair has its own entry. Nothing is stored when no phone number is available.
     */
    private fun cacheImagePath() {
        val phone = DBAccessor.getInstance().getUserAccessor()?.getPhoneNumber()
        if (!phone.isNullOrEmpty() && !plateNum.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
            HelloCache.saveToFile(
                "${phone}_${MD5Utils.encode(plateNum)}",
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                filePath!!
            )
        }
    }

    /**
     * A wait time of zero or less shows a fixed tip instead of a countdown, so the upload then
     * ends only through a view-model result or a user exit.
     */
    private fun startUpload() {
        if (waitTime > 0) {
            handler.post(viewTimeTask)
        } else {
            cert_title_txt.text = getString(R.string.sc_cert_upload_no_timeout_tip)
        }
        uploadingVm.setIntervalTime(intervalTime)
        uploadingVm.upload(this, filePath!!, plateNum!!)
    }

    private fun bindCloseButton() {
        cert_close_iv.setOnClickListener {
            showExitDialog()
        }
    }

    /**
     * Only finished results act; other updates are ignored. The timer is stopped after the result
     * page is requested, so no further countdown run can open a second one.
     */
    private fun observeUploadResult() {
        uploadingVm.uploadResult.observe(this) {
            if (it.isFinished) {
                openResultPage(it.isSuccess, it.title, it.code)
                stopTimer()
            }
        }
    }

    /**
     * Reached from both the observer and the countdown task. It clears the cached path but keeps
     * the file, starts the result page, and posts finish to the handler so the activity ends on a
     * later pass of the main loop.
     */
    private fun openResultPage(success: Boolean, title: String?, code: String?) {
        clearCache(false)
        val intent = Intent()
        intent.setClass(this, CertResultActivity::class.java)
        intent.putExtra(CertResultActivity.EXTRA_SUCCESS, success)
        intent.putExtra(CertResultActivity.EXTRA_TITLE, title)
        intent.putExtra(CertResultActivity.EXTRA_CODE, code)
        startActivity(intent)
        handler.post {
            finishActivity()
        }
    }

    /**
     * Uses the same key as cacheImagePath. When deleteFile is true it also removes the uploaded
     * file, but both steps are skipped if the phone, plate or path is empty, so the file is then
     * kept.
     */
    private fun clearCache(deleteFile: Boolean) {
        val phone = DBAccessor.getInstance().getUserAccessor()?.getPhoneNumber()
        if (!phone.isNullOrEmpty() && !plateNum.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
            // an empty value replaces the cached file path
            HelloCache.saveToFile(
                "${phone}_${MD5Utils.encode(plateNum)}",
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                ""
            )
            if (deleteFile) {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * The dialog is built once and reused; later calls only show it again when it is not already
     * on screen.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            val title = getString(R.string.sc_cert_exit_dialog_title)
            val subTitle = getString(R.string.sc_cert_exit_dialog_msg)
            val cancel = getString(R.string.sc_common_dialog_cancel)
            val ok = getString(R.string.sc_common_dialog_confirm)
            exitDialog = showConfirmDialog(
                this, title, subTitle, cancel, ok,
                filpCounterText = true,
                cancelable = null,
                listener = {
                    onConfirmExit(it)
                })
        }
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    /**
     * Removes the cache entry and the file, then posts a CertFinishEvent with false and code "999"
     * before closing.
     */
    private fun onConfirmExit(view: View) {
        clearCache(true)
        EventBus.getDefault().post(CertFinishEvent(false, "999"))
        finish()
    }

    /**
     * Dismisses any open dialog and removes queued countdown runs, so the task cannot update views
     * or open the result page after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        exitDialog = null
        stopTimer()
        ImmersionBar.with(this).destroy()
    }

    private fun stopTimer() {
        handler.removeCallbacks(viewTimeTask)
    }
}
