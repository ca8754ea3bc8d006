/*
 * Shows a full-screen privacy consent dialog that the user cannot cancel by tapping outside it or
 * pressing back. On agree, the result true goes to resultCallback and the fragment closes itself.
 * On disagree, no result is sent; a second EasyBikeDialog offers agree (true) or sign out (false).
 * Taps on the privacy name and on the inline agreement link both go only to clickCallback. Set
 * both callbacks before the user can tap, because a null callback just drops the event.
 */
package com.cytavel.freight.ui.privacy

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.room.R as RoomR
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.freight.base.BaseDialogFragment
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

class PrivacyFragment : BaseDialogFragment() {

    /**
     * Gets true from the agree buttons in either dialog, and false only from the sign-out button
     * of the secondary dialog.
     */
    private var resultCallback: ((agree: Boolean) -> Unit)? = null
    private var clickCallback: (() -> Unit)? = null

    /**
     * Kept so that its own buttons and onDestroy can dismiss it; replaced each time disagree is
     * tapped.
     */
    private var privacyDialog: EasyBikeDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.homepage_privacy_activity
    }

    /**
     * 弹框设置window属性在此回调
     */
    override fun setupDialog(dialog: Dialog?) {
        // Both flags are off, so only the buttons below can close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Replaces the text of the container's third child, but only when that child exists and is
        // a TextView; otherwise nothing changes.
        rootView.findViewById<ConstraintLayout>(R.id.locationContainer)?.getChildAt(2)?.let { view ->
            (view as? TextView)?.text = "用于您准确查找周边订单"
        }

        rootView.findViewById<ConstraintLayout>(R.id.cameraContainer)?.getChildAt(2)?.let { view ->
            (view as? TextView)?.text = "用于拍照等服务行为"
        }

        rootView.findViewById<TextView>(R.id.privacy_name_tv)?.setOnClickListener {
            invokeClickCallback(it)
        }

        rootView.findViewById<TextView>(R.id.agree)?.apply {
            // 加粗字体
            paint.isFakeBoldText = true
            setOnClickListener {
                reportResult(true)
            }
        }

        rootView.findViewById<TextView>(R.id.disagree)?.apply {
            // 加粗字体
            paint.isFakeBoldText = true
            // Disagree sends no result here; it opens a second-chance dialog instead.
            setOnClickListener {
                showPrivacyDialog()
            }
        }

        // 加粗字体
        rootView.findViewById<TextView>(RoomR.id.title)?.paint?.isFakeBoldText = true

        // 地点权限说明-加粗
        rootView.findViewById<TextView>(R.id.locationText)?.paint?.isFakeBoldText = true

        // 相机权限说明-加粗
        rootView.findViewById<TextView>(R.id.cameraText)?.paint?.isFakeBoldText = true

        // 相册权限说明-加粗
        rootView.findViewById<TextView>(R.id.photoText)?.paint?.isFakeBoldText = true

        // 设置应用权限说明-加粗
        rootView.findViewById<TextView>(R.id.deviceText)?.paint?.isFakeBoldText = true
    }

    private fun showPrivacyDialog() {
        val view = LayoutInflater.from(activity).inflate(R.layout.homepage_agree_privacy_next, null)
        // For example, if dp2px returns 192 on a 1080-pixel-wide screen, the dialog is 1080 - 192
        // = 888 pixels wide.
        val screenWidth: Long = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog = EasyBikeDialog.Builder(activity)
            .setShowCloseButton(false)
            .setCustomView(view)
            .create()
        privacyDialog = dialog
        privacyDialog?.setWidth((screenWidth - DeviceUtil.dp2px(activity, 64f)).toInt())
        privacyDialog?.setCancelable(false)
        privacyDialog?.show()
        val tvContent = view.findViewById<TextView>(R.id.content_tv)
        if (tvContent != null) {
            // The span covers indices 5 to 16: five leading characters, then the 11 characters of
            // the bracketed agreement name, with the end index exclusive.
            val builder = SpannableStringBuilder("如果不同意《法律条款及隐私协议》，您将无法使用本应用")
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    invokeClickCallback(widget)
                }
            }, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvContent.setText(builder)
            // Without LinkMovementMethod, the ClickableSpan would never receive taps.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.setLinkTextColor(Color.parseColor("#1993FF"))
        }
        // The !! throws if the inflated layout lacks this id.
        val tvAgreementConfirm = view.findViewById<View>(R.id.agreement_tv)!!
        tvAgreementConfirm.setOnClickListener {
            // The secondary dialog is dismissed first, because reportResult only dismisses the
            // fragment itself.
            privacyDialog?.dismiss()
            reportResult(true)
        }
        val tvSignOutConfirm = view.findViewById<View>(R.id.sign_out_tv)!!
        tvSignOutConfirm.setOnClickListener {
            privacyDialog?.dismiss()
            reportResult(false)
        }
    }

    /**
     * The callback runs before dismiss, while the fragment is still showing.
     */
    private fun reportResult(agree: Boolean) {
        resultCallback?.invoke(agree)
        dismiss()
    }

    private fun invokeClickCallback(view: View?) {
        clickCallback?.invoke()
    }

    override fun onPrepared() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PrivacyDialogFullScreen)
    }

    fun setResultCallback(callback: ((agree: Boolean) -> Unit)?) {
        this.resultCallback = callback
    }

    fun setClickCallback(callback: (() -> Unit)?) {
        this.clickCallback = callback
    }

    /**
     * Returns the current click handler, which is null if none was set.
     */
    fun getClickCallback(): (() -> Unit)? {
        return clickCallback
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the secondary dialog if it is still open when the fragment goes away.
        dismissDialog()
    }

    private fun dismissDialog() {
        // Any exception from dismiss is printed and dropped, so onDestroy still completes.
        try {
            privacyDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
