/*
 * Shows the upload outcome passed in by intent as a success flag, a title and a result code, and
 * reports how the user leaves through a CertFinishEvent on EventBus. On success, the close and
 * re-verify controls are hidden and fixed success texts are shown. On failure, it shows the given
 * title or a default, a re-verify button and, except for codes "998" and "996", a hint with two
 * colored ranges. Re-verify posts an event with true and no code; every other exit posts false
 * with the received code. Back on failure and the close icon both go through a reusable confirm
 * dialog first.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sc_vehicle_verify.*
import org.greenrobot.eventbus.EventBus

class CertResultActivity : BaseActivity() {

    companion object {
        const val EXTRA_SUCCESS = "success"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CODE = "code"
    }

    private var exitDialog: Dialog? = null
    /**
     * success and resultCode are kept as fields because back handling and every exit event read
     * them after onCreate.
     */
    private var success: Boolean = false
    private var resultCode: String? = null

    override fun getContentView(): Int {
        return R.layout.activity_sc_vehicle_verify
    }

    /**
     * A successful result leaves at once with the same event as the know button, while a failed
     * one asks first.
     */
    override fun onBackPressed() {
        if (success) {
            EventBus.getDefault().post(CertFinishEvent(false, resultCode))
            finish()
        } else {
            showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()
        success = intent.getBooleanExtra(EXTRA_SUCCESS, false)
        resultCode = intent.getStringExtra(EXTRA_CODE)
        // A missing title becomes empty, which showResultState replaces with the default failure
        // title; on success the title extra is not used.
        showResultState(success, intent.getStringExtra(EXTRA_TITLE).orEmpty())
        bindClickListeners()
    }

    private fun bindClickListeners() {
        cert_result_close_iv.setOnClickListener {
            onCloseClick(it)
        }
        cert_result_reverification_txt.setOnClickListener {
            onReverifyClick(it)
        }
        cert_result_know_txt.setOnClickListener {
            onKnowClick(it)
        }
    }

    private fun showResultState(success: Boolean, title: String) {
        if (success) {
            cert_result_close_iv.hide()
            cert_result_reverification_txt.hide()
            cert_result_know_txt.setBackgroundResource(R.drawable.sc_shape_bg_b2_radius_8)
            cert_result_iv.setImageResource(R.drawable.sc_cert_result_succeed)
            cert_result_title.text = getString(R.string.sc_cert_upload_success_default)
            cert_result_subtitle.text = getString(R.string.sc_result_verification_successful_hint)
        } else {
            cert_result_close_iv.show()
            cert_result_iv.setImageResource(R.drawable.sc_cert_result_failed)
            cert_result_reverification_txt.show()
            cert_result_title.show()
            cert_result_title.text =
                if (title.isNullOrEmpty()) getString(R.string.sc_cert_upload_failed_default) else title
            // Only codes "998" and "996" hide the hint; any other code, including null, shows it.
            if ("998" == resultCode || "996" == resultCode) {
                cert_result_subtitle.hide()
            } else {
                cert_result_subtitle.show()
                val spannable = SpannableString(getString(R.string.sc_result_verification_failure_hint))
                // The span bounds are character offsets with exclusive ends, so characters 7–8 and
                // 11–14 of the hint are colored. The hint string must be at least 15 characters
                // long or setSpan throws.
                spannable.setSpan(ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.sc_common_color_1989FA)), 7, 9, 0)
                spannable.setSpan(ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.sc_common_color_1989FA)), 11, 15, 0)
                cert_result_subtitle.text = spannable
            }
        }
    }

    /**
     * Unlike the other exits, this finishes before posting, and the event carries true with no
     * code.
     */
    private fun onReverifyClick(view: View) {
        finish()
        EventBus.getDefault().post(CertFinishEvent(true, null))
    }

    private fun onCloseClick(view: View) {
        showExitDialog()
    }

    private fun onKnowClick(view: View) {
        EventBus.getDefault().post(CertFinishEvent(false, resultCode))
        finish()
    }

    /**
     * Built once and reused. Confirming posts the failure event with the received code and closes
     * the page.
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
                    onDialogConfirm(it)
                })
        }
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    private fun onDialogConfirm(view: View) {
        EventBus.getDefault().post(CertFinishEvent(false, resultCode))
        finish()
    }

    /**
     * Releases the dialog and the status-bar settings; unlike the loading page, there is no timer
     * to stop.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        exitDialog = null
        ImmersionBar.with(this).destroy()
    }
}
