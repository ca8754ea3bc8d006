/*
 * Provides the shared base for the manual code-entry screens. It styles the status bar and creates
 * the presenter once, through the subclass's createPresenter. It then gives the presenter the scan
 * id from the launching intent. When the presenter finishes, the result goes back both as a local
 * broadcast and as an activity result, and the screen closes. Subclasses supply the layout and the
 * presenter, and override the empty view callbacks they need.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.jingyao.freight.R

abstract class BaseManualActivity : BaseBackActivity(), OpenLockManualPresenter.View {

    var scanId: String? = null

    /**
     * Because the presenter is lazy, createPresenter runs on first access, which is setPresenter
     * in init, after subclass construction has completed.
     */
    val presenter: OpenLockManualPresenter by lazy { createPresenter() }

    abstract fun createPresenter(): OpenLockManualPresenter

    override fun getActivity(): Activity = this

    override fun getContext(): Context = this

    override fun init() {
        super.init()
        ImmersionBar.with(this).statusBarColor(R.color.color_white_bg).fitsSystemWindows(true).statusBarDarkFont(true).init()
        setPresenter(presenter)
        scanId = intent.getStringExtra("scan_id_k")
        // An absent or empty "scan_id_k" extra falls back to "scan.create.ride", so the presenter
        // is given a non-empty id.
        scanId = if (TextUtils.isEmpty(scanId)) "scan.create.ride" else scanId
        presenter.setScanId(scanId)
    }

    override fun onLoadingFinished() {
    }

    override fun onInputError() {
    }

    open fun onInputReset() {
    }

    /**
     * The incoming bundle is copied, or an empty one is used for null, so both receivers see the
     * same extras. The broadcast nests them under "result.data", while setResult flattens them
     * into extras with result code 4112.
     */
    override fun sendResultAndFinish(bundle: Bundle?) {
        val result = Bundle()
        if (bundle != null) {
            result.putAll(bundle)
        }

        // 发送广播
        val intent = Intent()
        intent.action = "broadcase_finish_scan_action"
        intent.putExtra("result.data", result)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        // 并且用setResult方式返回结果
        val returnDataIntent = Intent()
        returnDataIntent.putExtras(result)
        setResult(4112, returnDataIntent)
        finish()
    }

    fun setHintWithSize(editText: EditText, hint: String?, size: Int) {
        val ss = SpannableString(hint)
        val sizeSpan = AbsoluteSizeSpan(size, true)
        // The size span covers the whole hint; the true argument makes size a dp value, so 18
        // means 18 dp.
        ss.setSpan(sizeSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.hint = SpannedString(ss)
    }
}
