/*
 * Shows a full-width, transparent-backed dialog that invites the passenger to share a free carpool
 * offer, and it cannot be closed by back presses or outside taps. newInstance puts a
 * FreeOrderTipsInfo into the arguments, and onCreate reads it back before the view is built.
 * onViewCreated loads two background images and, when both the context and the info are present,
 * fills the title and subtitle from styled text segments and the tips line from plain text. The
 * close button only dismisses. The share button runs shareCallback, then shares a mini-program
 * card only if the share text, icon and URL are all non-empty, and it dismisses the dialog either
 * way.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R

import java.net.URLEncoder

/**
 * 乘客分享免费拼车弹窗
 * @property shareCallback Function0<Unit>?
 * @property freeOrderTipsInfo FreeOrderTipsInfo?
 */
class HitchPassengerFreeOrderShareDialog : HitchBaseDialog() {

    /**
     * Runs on every share click, before the share fields are checked, so it fires even when
     * nothing is shared.
     */
    var shareCallback: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_passenger_free_order_order_share

    /**
     * Stays null when the arguments are missing or hold another type, and then the text views keep
     * their layout defaults.
     */
    private var freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            freeOrderTipsInfo = getSerializable(ARG_FREE_ORDER_TIPS_INFO) as? PassengerOrderTip.FreeOrderTipsInfo
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window background so only the layout's own drawables show.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        isCancelable = false
        setCanceledOnTouchOutside(false)
        getView()?.findViewById<ImageView>(R.id.ivDecorationBg)?.run {
            loadAvatar("https://resource.cdn.example/hitch_bg_free_order_share.webp")
        }
        getView()?.findViewById<ImageView>(R.id.ivBg)?.run {
            loadAvatar("https://resource.cdn.example/hitch_bg_top_free_order_share.webp")
        }
        // Copied into a local value so the null check smart-casts for use inside the lambdas
        // below.
        val context = context
        if (context != null && freeOrderTipsInfo != null) {
            getView()?.findViewById<TextView>(R.id.tvTitle)?.run {
                text = freeOrderTipsInfo?.run {
                    // Each segment becomes one RichText.Content with its font size converted from
                    // dp to pixels; with null info the chain yields null and the text is cleared.
                    popMainTitle.map {
                        RichText.Content(
                            text = it.text,
                            color = it.color,
                            size = DeviceUtil.dp2px(context, it.fontSize)
                        )
                    }
                }?.run {
                    RichText.build(this)
                }
            }
            getView()?.findViewById<TextView>(R.id.tvSubTitle)?.run {
                text = freeOrderTipsInfo?.run {
                    popSubTitle.map {
                        RichText.Content(
                            text = it.text,
                            color = it.color,
                            size = DeviceUtil.dp2px(context, it.fontSize)
                        )
                    }
                }?.run {
                    RichText.build(this)
                }
            }
            getView()?.findViewById<TextView>(R.id.tvTips)?.run {
                text = freeOrderTipsInfo?.popTipsText
            }
        }
        getView()?.findViewById<IconFontTextView>(R.id.ivClose)?.apply {
            setOnClickListener {
                onCloseClick(it)
            }
        }
        getView()?.findViewById<TextView>(R.id.tvShare)?.run {
            setOnClickListener {
                onShareClick(it)
            }
        }

    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onShareClick(view: View) {
        shareCallback?.invoke()
        val context = context
        // All three share fields must be non-empty; if any is missing, sharing is skipped but the
        // dialog still dismisses below.
        if (context != null && freeOrderTipsInfo != null &&
            !freeOrderTipsInfo?.popShareText.isNullOrEmpty() &&
            !freeOrderTipsInfo?.shareIcon.isNullOrEmpty() &&
            !freeOrderTipsInfo?.popShareUrl.isNullOrEmpty()) {
            val shareInfo = ShareInfo().apply {
                setShareType(1)
                setTitle(freeOrderTipsInfo?.popShareText.orEmpty())
                setShareUrl(freeOrderTipsInfo?.popShareUrl.orEmpty())
                setImageUrl(freeOrderTipsInfo?.shareIcon.orEmpty())
                setMiniProgramUserName("MINI_PROGRAM_USER_NAME_PLACEHOLDER")
                // The share URL is URL-encoded so its own query cannot break the path's query,
                // e.g. "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2"; the check above keeps encode from
                // getting null.
                setMiniProgramPath("/hitch/pages/LoginToWebview/LoginToWebview?url=${URLEncoder.encode(freeOrderTipsInfo?.popShareUrl, "UTF-8")}")
                // 0 for the release mini program, 2 for other environments
                setMiniProgramType(
                    if (HitchComponent.getEnvironment() == "pro") {
                        0
                    } else {
                        2
                    }
                )
            }
            ShareCoreHandler(context, shareInfo)
                .share(shareInfo.shareType, 6)
        }
        dismiss()
    }

    companion object {
        const val ARG_FREE_ORDER_TIPS_INFO = "key_free_order_tips_info"

        /**
         * Use this instead of the constructor: the info goes into the arguments, which the
         * fragment keeps when the system builds it again.
         */
        fun newInstance(freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo): HitchPassengerFreeOrderShareDialog {
            return HitchPassengerFreeOrderShareDialog().apply {
                Bundle().apply {
                    putSerializable(ARG_FREE_ORDER_TIPS_INFO, freeOrderTipsInfo)
                }.run {
                    arguments = this
                }
            }
        }
    }
}
