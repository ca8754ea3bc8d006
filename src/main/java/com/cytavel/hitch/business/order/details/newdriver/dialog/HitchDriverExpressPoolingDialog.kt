package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.observeUnreadMessage
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

class HitchDriverExpressPoolingDialog : HitchBaseDialog() {
    /**
     * Set only by the accept button; the dismiss listener reads it to skip the second result.
     */
    private var isAccepted = false

    private val driverNewId by lazy {
        com.cytavel.dbbundle.accessor.DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
    }

    /**
     * Drives everything shown; set it before the view is created, since binding runs once in
     * onViewCreated.
     */
    var order = RecommendPoolOrder()
    var pendingOrder: RecommendPoolOrder? = null
    var onResult: ((order: RecommendPoolOrder?, action: Int) -> Unit)? = null
    var isLoading = false
    var onImClick: (() -> Unit)? = null

    companion object {
        const val ACTION_ACCEPT = 1
        const val ACTION_DISMISS = 2

        fun newInstance(): HitchDriverExpressPoolingDialog {
            return HitchDriverExpressPoolingDialog()
        }
    }

    override fun useBottomSheet(): Boolean = true

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun getContentViewId(): Int {
        return R.layout.hitch_driver_express_pooling_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancelable, so back and outside taps close the dialog and go through the dismiss
        // listener.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        this.bindOrderInfo()
        this.bindCallAndPhoto()
    }

    private fun resetImRedDot(view: TextView, count: Long) {
        HitchIMRedDotViewSetter.resetRedDot(view, count)
    }

    private fun bindCallAndPhoto() {
        isLoading = false
        // The call button and its unread badge are always hidden here, so the call click handler
        // below is not reachable from this layout.
        view?.findViewById<ImageView>(R.id.ivCall)?.hide()
        view?.findViewById<TextView>(R.id.tvCallUnReadNum)?.hide()
        observeUnreadMessage(this, order.passengerId, order.journeyId) { unread ->
            val imRedDot = view?.findViewById<TextView>(R.id.tvImUnReadNum)
            when {
                // Badge rule: zero or negative hides it, 1 to 99 shows the count, 100 or more
                // shows "99+".
                unread.unreadImText <= 0 -> imRedDot?.hide()
                else -> {
                    imRedDot?.show()
                    imRedDot?.text = if (unread.unreadImText < 100) unread.unreadImText.toString() else "99+"
                }
            }
        }
        context?.let {
            val goodsPhotos = order.goodsInfo?.goodsPhotos
            // The photo link and its divider appear only when the goods have at least one photo.
            if (goodsPhotos.isNullOrEmpty()) {
                view?.findViewById<View>(R.id.vPhotoLine)?.hide()
                view?.findViewById<TextView>(R.id.tvSeePhoto)?.hide()
            } else {
                view?.findViewById<View>(R.id.vPhotoLine)?.show()
                view?.findViewById<TextView>(R.id.tvSeePhoto)?.show()
            }
        }
    }

    private fun bindOrderInfo() {
        val dialog = this

        // requireView() throws if there is no view yet, so this must run from onViewCreated or
        // later.
        with(requireView()) {
            findViewById<ImageView>(R.id.ivAvatar)?.loadAvatar(order.avatar, order.avatarIndex)
            findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
                dialog.context?.let { ctx ->
                    UserPageStarter.create(ctx)
                        .setIdentity(1)
                        .setUserId(order.passengerId.orEmpty())
                        .setOrderGuid(order.journeyId.orEmpty())
                        .setSourceType(10)
                        .setUserGuid(order.passengerGuid.orEmpty())
                        .setPageStyle(order.journeyType)
                        .openViewDetails()
                }
            }

            dialog.context?.let {
                val name = order.passengerName
                // Masked names such as "尾号1234" get a bold prefix
                val nameText = if (name.startsWith("尾号") && name.length == 6) {
                    RichText.build(
                        listOf(
                            RichText.Content(
                                text = "尾号",
                                color = "#ff242629",
                                size = DeviceUtil.dp2px(it, 16f),
                                typeface = Typeface.DEFAULT_BOLD,
                            ),
                            RichText.Content(
                                text = name.substring(2),
                                color = "#ff242629",
                                size = DeviceUtil.dp2px(it, 16f),
                            )
                        )
                    )
                } else name
                findViewById<TextView>(R.id.ivName)?.text = nameText
            }

            val tvPrePay = findViewById<TextView>(R.id.tvPrePay)
            if (order.prePayPriority) {
                tvPrePay?.show()
            } else {
                // Without the prepay tag, the name's bottom is pinned to the avatar's bottom. This
                // cast assumes the name's parent is a ConstraintLayout.
                findViewById<TextView>(R.id.ivName)?.let { name ->
                    val layoutParams = name.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomToBottom = R.id.sclAvatar
                    name.layoutParams = layoutParams
                }
                tvPrePay?.hide()
            }

            findViewById<TextView>(R.id.tvDate)?.text = order.getDetailStartTimeShow().replace("~", "-")

            // If both positions are null the codes compare equal, so the same-city format is used.
            val isSameCity = order.startPosition?.cityCode == order.endPosition?.cityCode

            findViewById<TextView>(R.id.tvStartAddress)?.text = order.startPosition?.shortAddr.orEmpty()
            findViewById<TextView>(R.id.tvStartAddressPrefix)?.apply {
                // Same city shows district·business area, otherwise city·district. Empty parts are
                // dropped, e.g. only a district gives just that name, and the prefix is hidden
                // when nothing remains.
                val addressPrefix = if (isSameCity) {
                    listOf(order.startPosition?.adName.orEmpty(), order.startPosition?.poiInfo.orEmpty())
                } else {
                    listOf(order.startPosition?.cityName.orEmpty(), order.startPosition?.adName.orEmpty())
                }.filter { it.isNotEmpty() }.joinToString("·")
                text = addressPrefix
                setVisible(addressPrefix.isNotEmpty())
            }

            findViewById<TextView>(R.id.tvEndAddress)?.text = order.endPosition?.shortAddr.orEmpty()
            findViewById<TextView>(R.id.tvEndAddressPrefix)?.apply {
                val addressPrefix = if (isSameCity) {
                    listOf(order.endPosition?.adName.orEmpty(), order.endPosition?.poiInfo.orEmpty())
                } else {
                    listOf(order.endPosition?.cityName.orEmpty(), order.endPosition?.adName.orEmpty())
                }.filter { it.isNotEmpty() }.joinToString("·")
                text = addressPrefix
                setVisible(addressPrefix.isNotEmpty())
            }

            findViewById<TextView>(R.id.goodsName)?.apply {
                val goodsWeight = order.goodsInfo?.goodsWeight
                    ?.takeIf { it > 0 }
                if (goodsWeight != null) {
                    text = "${order.goodsInfo?.goodsTypeName ?: "其他"} $goodsWeight" + "公斤"
                } else {
                    hide()
                }
            }

            findViewById<View>(R.id.vPoolTypeLine)?.hide()
            findViewById<TextView>(R.id.tvPoolType)?.hide()
            // The shown price is the pooled fare plus the total bounty.
            findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(order.driverProPoolFarePrice + order.totalBounty) + "元"

            findViewById<TextView>(R.id.tvCollapseNote)?.let { noteView ->
                dialog.context?.let { ctx ->
                    val requirements = order.requirements
                    if (requirements.isNullOrEmpty()) {
                        noteView.hide()
                    } else {
                        // Each requirement line joins its pieces into one span, and lines are
                        // separated by "/". Font sizes are given in dp and converted to px.
                        noteView.text = requirements
                            .map { line ->
                                RichText.build(line.map { content ->
                                    RichText.Content(
                                        text = content.text,
                                        color = content.color,
                                        size = DeviceUtil.dp2px(ctx, content.fontSize),
                                    )
                                })
                            }
                            .joinTo(SpannableStringBuilder(), "/")
                    }
                }
            }

            findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
                throttleClick {
                    val imRedDot = dialog.view?.findViewById<TextView>(R.id.tvImUnReadNum)
                    // The badge reset and the IM callback run only if the badge view is found, but
                    // the click is always tracked.
                    imRedDot?.let {
                        resetImRedDot(it, 0L)
                        dialog.onImClick?.invoke()
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_IM,
                        "second_passenger_order_id" to order.journeyId,
                    )
                }
            }
            findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_CALL,
                    "second_passenger_order_id" to order.journeyId,
                )
            }
            findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
                // Order matters: isAccepted must be true before dismiss() runs, otherwise the
                // dismiss listener would also report ACTION_DISMISS after this ACTION_ACCEPT. The
                // callback gets pendingOrder, not the displayed order, and it may be null.
                dialog.onResult?.invoke(dialog.pendingOrder, ACTION_ACCEPT)
                dialog.isAccepted = true
                dialog.dismiss()
            }
            findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
                dialog.dismiss()
            }
            // Every dismissal that is not an accept (close button, back, tapping outside) reports
            // ACTION_DISMISS with pendingOrder, so the caller always gets exactly one result per
            // showing.
            dialog.setOnDismissListener {
                if (!dialog.isAccepted) {
                    dialog.onResult?.invoke(dialog.pendingOrder, ACTION_DISMISS)
                }
            }
            findViewById<TextView>(R.id.tvSeePhoto)?.setOnClickListener {
                dialog.context?.let {
                    val goodsPhotos = order.goodsInfo?.goodsPhotos
                    if (!goodsPhotos.isNullOrEmpty()) {
                        // Assumes the dialog's context is an Activity; any other context throws
                        // here.
                        HitchChatImgPreviewActivity.start(it as Activity, "", goodsPhotos)
                    }
                }
            }

            findViewById<RichTextView>(R.id.rtvTotalPriceAndPercent)?.setRichText(order.totalHitchRateAndPriceRichTips, null)
        }
    }
}
