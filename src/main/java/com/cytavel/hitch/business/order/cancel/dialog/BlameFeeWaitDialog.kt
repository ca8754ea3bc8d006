/*
 * Shows a bottom sheet with the wait state or result of a breach negotiation. There is a single
 * action button and a close icon. The layout and listeners are set up once at construction. One of
 * two binders then fills the icon, title, status and content: bindWaitState picks the icon and
 * button label from replyStatus, and bindSponsorInfo always uses the refuse icon and a fixed
 * title. The action button runs operateCallback whatever label it shows, then dismisses.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hitch.business.model.complain.model.entity.SponsorBlamePushInfo
import com.jingyao.freight.R

/**
 * 取消违约等待/结果弹窗
 */
class BlameFeeWaitDialog(context: Context) : BottomSheetDialog(context) {
    /**
     * This is read at click time, so it can be set after construction. The same callback serves
     * both button labels, so it has to tell the cases apart itself if it needs to.
     */
    var operateCallback: (() -> Unit)? = null

    init {
        setContentView(View.inflate(context, R.layout.hitch_dialog_cancel_blame_wait, null))
        // This must run after setContentView so that the lookups find the button and the icon.
        initListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeBottomSheetTransparent()
    }

    override fun show() {
        super.show()
        makeBottomSheetTransparent()
    }

    private fun makeBottomSheetTransparent() {
        delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.operateWait)?.setOnClickListener {
            operateCallback?.invoke()
            dismiss()
        }
        // Closing with the icon dismisses without running operateCallback.
        findViewById<ImageView>(R.id.ivNegotiationCancel)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 填充状态/内容 — 根据 replyStatus 切换图标与按钮文案
     * @param replyStatus 1: 同意图标，按钮为 hitch_blame_dialog_sponsor_call_phone；其他: 拒绝图标，按钮为 hitch_i_have_known
     */
    fun bindWaitState(replyStatus: Int, title: String, agreeStatus: String, content: String) {
        // Only the value 1 takes the agree branch; any other value, such as 0 or 2, gets the
        // refuse icon and the hitch_i_have_known label.
        if (replyStatus == 1) {
            findViewById<ImageView>(R.id.waitProcess)
                ?.background = context.getDrawable(R.drawable.hitch_bg_agree_blame)
            findViewById<TextView>(R.id.operateWait)?.text = context.getString(R.string.hitch_blame_dialog_sponsor_call_phone)
        } else {
            findViewById<ImageView>(R.id.waitProcess)
                ?.background = context.getDrawable(R.drawable.hitch_bg_refuse_blame)
            findViewById<TextView>(R.id.operateWait)?.text = context.getString(R.string.hitch_i_have_known)
        }
        findViewById<TextView>(R.id.tv_negotiation_title)?.text = title
        findViewById<TextView>(R.id.waitResult)?.text = agreeStatus
        findViewById<TextView>(R.id.tv_negotiation_content)?.text = content
    }

    /**
     * 根据发起方推送信息填充弹窗
     */
    fun bindSponsorInfo(data: SponsorBlamePushInfo) {
        // This always uses the refuse look, whatever data holds. data.title goes into waitResult,
        // while the title view gets a fixed string resource.
        findViewById<ImageView>(R.id.waitProcess)
            ?.background = context.getDrawable(R.drawable.hitch_bg_refuse_blame)
        findViewById<TextView>(R.id.operateWait)?.text = context.getString(R.string.hitch_i_have_known)
        findViewById<TextView>(R.id.tv_negotiation_title)?.text = context.getString(R.string.hitch_blame_dialog_sponsor_status)
        findViewById<TextView>(R.id.waitResult)?.text = data.title
        findViewById<TextView>(R.id.tv_negotiation_content)?.text = data.content
    }
}
