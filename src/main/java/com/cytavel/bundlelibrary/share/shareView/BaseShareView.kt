package com.cytavel.bundlelibrary.share.shareView

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.jingyao.freight.R

/**
 * A row of share channels (1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo, 7 SMS, 8 link), shown as a
 * sheet at the bottom of the page. A tap tells the listener; the handlers added are given, in order,
 * to the channels other than SMS (which the page sends itself), and the tapped channel's handler shares.
 */
open class BaseShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnShareClickListener {
        fun onChangeListener(shareType: Int, platform: Int)
    }

    private val channels = LinearLayout(context)
    private var shareTypes: List<Int> = emptyList()
    private val handlers = mutableListOf<ShareCoreHandler>()
    private var listener: OnShareClickListener? = null
    private var dialog: Dialog? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        channels.orientation = HORIZONTAL
        addView(channels, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val cancel = TextView(context)
        cancel.gravity = Gravity.CENTER
        cancel.setText(R.string.hitch_cancel)
        cancel.setPadding(0, pad, 0, 0)
        cancel.setOnClickListener { dismiss() }
        addView(cancel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setShareType(types: List<Int>) {
        shareTypes = types
        channels.removeAllViews()
        types.forEach { type ->
            val item = TextView(context)
            item.gravity = Gravity.CENTER
            item.text = context.getString(channelName(type))
            item.setOnClickListener { onChannel(type) }
            channels.addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun getShareTypes(): List<Int> = shareTypes

    fun addShareItemHandler(handler: ShareCoreHandler) {
        handlers.add(handler)
    }

    fun setOnShareClickListener(listener: OnShareClickListener?) {
        this.listener = listener
    }

    private fun onChannel(type: Int) {
        listener?.onChangeListener(type, PLATFORM_ANDROID)
        if (type == CHANNEL_SMS) return
        val index = shareTypes.filter { it != CHANNEL_SMS }.indexOf(type)
        handlers.getOrNull(index)?.share(type, PLATFORM_ANDROID)
    }

    /** Shows the channels as a sheet at the bottom of the page. */
    fun showAsDialog(): Dialog {
        dialog?.dismiss()
        (parent as? ViewGroup)?.removeView(this)
        val sheet = Dialog(context)
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
        sheet.setContentView(this)
        sheet.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        sheet.show()
        dialog = sheet
        return sheet
    }

    open fun show() {
        showAsDialog()
    }

    open fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        const val CHANNEL_WECHAT = 1
        const val CHANNEL_MOMENTS = 2
        const val CHANNEL_QQ = 3
        const val CHANNEL_QZONE = 4
        const val CHANNEL_WEIBO = 5
        const val CHANNEL_SMS = 7
        const val CHANNEL_LINK = 8
        const val PLATFORM_ANDROID = 1

        fun channelName(type: Int): Int = when (type) {
            CHANNEL_WECHAT -> R.string.share_channel_wechat
            CHANNEL_MOMENTS -> R.string.share_channel_moments
            CHANNEL_QQ -> R.string.share_channel_qq
            CHANNEL_QZONE -> R.string.share_channel_qzone
            CHANNEL_WEIBO -> R.string.share_channel_weibo
            CHANNEL_SMS -> R.string.share_channel_sms
            else -> R.string.share_channel_link
        }
    }
}
