/*
 * Reuses the manual entry screen with PlatformOpenLockManualPresenterImp, shows input errors
 * inline in info_open_lock instead of a toast, and wires the bad-code help button. Its start
 * passes no scan id, so the base class uses its default id.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.PlatformOpenLockManualPresenterImp
import com.cytavel.support.kotlin.extensions.show
import kotlinx.android.synthetic.main.scan_activity_manual_open_lock_new.*

class PlatformManualActivity : KtOpenLockManualActivity() {

    companion object {
        private const val TAG = "OpenLockManualActivity"

        @JvmStatic
        fun start(activity: Activity, scanType: Int, isInstantResult: Boolean) {
            val intent = Intent(activity, PlatformManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            activity.startActivityForResult(intent, scanType)
        }
    }

    // Skips super, so the parent's toast is not shown. The inline text stays until updateErrorInfo
    // hides info_open_lock or replaces its text.
    override fun onInputError() {
        info_open_lock.show()
        info_open_lock.text = "编号输入错误，请重新输入"
        focusInputAndOpenKeyboard()
    }

    override fun onInputReset() {
    }

    override fun init() {
        super.init()
        // Only this subclass calls setupBadCodeButton, so only this screen's badCodeTv opens the
        // help page.
        setupBadCodeButton()
    }

    override fun createPresenter(): OpenLockManualPresenter {
        return PlatformOpenLockManualPresenterImp(this, this)
    }
}
