/*
 * Lets the user type a code instead of scanning. Whitespace is stripped as it is typed, and each
 * edit hides the open button and calls the presenter's onInputChanged. The watcher's finish hook
 * closes the keyboard and passes the text to onInputFinished. The presenter answers through
 * updateErrorInfo, onInputError and showError. Only errorType 2 reveals the open button, and
 * tapping it closes the keyboard and then, 100 ms later, calls openLock with the scan id.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenterImpl
import com.cytavel.platform.scan.internal.manual.widget.SoftUtils
import com.cytavel.platform.scan.internal.manual.widget.TextChangeWatcher
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*

open class KtOpenLockManualActivity : BaseManualActivity() {
    companion object {
        private const val TAG = "KtOpenLockManualActivity"
        private const val HELP_URL = "https://m.rideapp.example/mf/spa/u_zntezs/latest/MA2206083187940094118985728.html?activityCode=MA2206083187940094118985728"


        /**
         * scanType becomes the request code that the caller's onActivityResult receives, and the
         * base class replies with result code 4112.
         */
        @JvmStatic
        fun start(activity: Activity, scanType: Int, scanId: String, isInstantResult: Boolean) {
            val intent = Intent(activity, KtOpenLockManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, scanType)
        }
    }

    // Holds the last value passed to updateErrorInfo; it is reset to 0 on each init.
    private var errorType = 0
    override fun onInputError() {
        super.onInputError()
        HMUIToast.toast(this, "编号输入错误，请重新输入")
        focusInputAndOpenKeyboard()
    }

    override fun onInputReset() {
    }

    override fun onResultCleared() {
    }

    override fun getContentView(): Int {
        return R.layout.scan_activity_manual_open_lock_new
    }

    override fun init() {
        super.init()
        val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
        // This runs after super.init, where the lazy presenter has already been created and given
        // the scan id.
        presenter.setInstantResult(isInstantResult)
        errorType = 0
        setHintWithSize(inputEdit, getString(R.string.scan_input_hint), 18)
        inputEdit.filters = arrayOf<InputFilter>(object : InputFilter {
            // 过滤空白字符
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // Returning null keeps the typed text unchanged; otherwise only the filtered
                // characters are inserted, so typing or pasting "12 3" yields "123".
                val input = source?.subSequence(start, end) ?: return null
                val filtered = input.filterNot { it.isWhitespace() }
                return if (filtered.length == input.length) null else filtered
            }
        })
        inputEdit.addTextChangedListener(object : TextChangeWatcher(10) {
            override fun onTextChange() {
                // Any edit hides the open button until the presenter reports errorType 2 again.
                openLockTv.hide()
                presenter.onInputChanged()
            }

            override fun onTextFinish(s: Editable) {
                SoftUtils.closeKeyboard(inputEdit)
                presenter.onInputFinished(s.toString())
            }
        })
        openLockTv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                SoftUtils.closeKeyboard(inputEdit)
                // openLock runs 100 ms after the keyboard is closed; submitScanId then skips the
                // call if the activity has begun finishing by then.
                view?.postDelayed({ submitScanId(this@KtOpenLockManualActivity) }, 100)
            }

            private fun submitScanId(activity: KtOpenLockManualActivity) {
                if (!activity.isFinishing && activity.presenter != null) {
                    // Exceptions from openLock are logged and shown as an error.
                    try {
                        activity.presenter.openLock(activity.scanId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity.showError(e.message)
                    }
                }
            }
        })

        val activity = this
        closeIv.setOnClickListener { view -> onCloseClick(activity, view) }
        inputLayout.setOnClickListener { view -> onInputLayoutClick(activity, view) }
    }

    // Reopens the keyboard after the error is shown, so the user can retype at once.
    override fun showError(error: String?) {
        super.showError(error)
        SoftUtils.openKeyboard(inputEdit)
    }

    private fun onCloseClick(activity: KtOpenLockManualActivity, view: View) {
        activity.finish()
    }

    private fun onInputLayoutClick(activity: KtOpenLockManualActivity, view: View) {
        activity.focusInputAndOpenKeyboard()
    }

    private fun onHelpClick(activity: KtOpenLockManualActivity, view: View) {
        WebStarter.with(activity.getContext()).setUrl(HELP_URL).start()
    }

    // Focusability is set explicitly first, because requestFocus does nothing on a view that
    // cannot take focus.
    fun focusInputAndOpenKeyboard() {
        inputEdit.isFocusable = true
        inputEdit.isFocusableInTouchMode = true
        inputEdit.requestFocus()
        SoftUtils.openKeyboard(inputEdit)
    }

    // Every call first hides the miss_bike_error_info_tv view. Code 21 shows a toast, 1 leaves the
    // rest as it is, 2 closes the keyboard and shows the warning and open button, and any other
    // value hides both. For example, a 0 arriving after a 2 hides the button again.
    override fun updateErrorInfo(errorType: Int) {
        this.errorType = errorType
        val missBikeErrorInfo = findViewById<TextView>(R.id.miss_bike_error_info_tv)
        missBikeErrorInfo.hide()
        when (errorType) {
            21 -> {
                HMUIToast.toast(this@KtOpenLockManualActivity, "该车不支持输入编码开锁")
            }
            1 -> {
            }
            2 -> {
                SoftUtils.closeKeyboard(inputEdit)
                val infoOpenLock = findViewById<TextView>(R.id.info_open_lock)
                infoOpenLock.text = "若开错车导致车辆丢失，您将承担损失"
                infoOpenLock.show()
                openLockTv.show()
            }
            else -> {
                val infoOpenLock = findViewById<TextView>(R.id.info_open_lock)
                infoOpenLock.hide()
                openLockTv.hide()
            }
        }
    }

    // Only attaches the handler when the layout has badCodeTv; a tap opens HELP_URL through
    // WebStarter. Any exception is printed and the button stays inert.
    fun setupBadCodeButton() {
        try {
            val badCodeTv = findViewById<TextView>(R.id.badCodeTv)
            if (badCodeTv != null) {
                val activity = this
                badCodeTv.setOnClickListener { view -> onHelpClick(activity, view) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Subclasses override this to pair the same screen with a different presenter.
    override fun createPresenter(): OpenLockManualPresenter {
        return OpenLockManualPresenterImpl(this, this)
    }
}
