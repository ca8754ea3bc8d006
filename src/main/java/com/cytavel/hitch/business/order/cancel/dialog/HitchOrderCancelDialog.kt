/*
 * Shows a modal summary of a cancelled hitch order and records tracking events for it. The init
 * block inflates the layout once, caches every child view and builds a dialog at 80% of the screen
 * width that the back key and outside touches cannot close. Callers then call bind, which stores
 * the entity, fills the views, picks the confirm label and wires the click callbacks, and after
 * that call show. The stored entity is shared by buildUbtParams and every tracking branch, so if
 * show runs before a bind with a non-null entity, no exposure event is sent and no click listeners
 * are set.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

/**
 * Views are inflated with the constructor context; setContext later changes only the context used
 * for string lookups and returned by getContext.
 */
class HitchOrderCancelDialog constructor(private var context: Context) {
    private val dialog: EasyBikeDialog

    private lateinit var rootLayout: LinearLayout

    private lateinit var titleView: TextView

    private lateinit var reasonView: TextView

    private lateinit var blameCancelInfoView: TextView

    private lateinit var startAddressView: TextView

    private lateinit var endAddressView: TextView

    private lateinit var confirmView: TextView

    private lateinit var closeIcon: IconFontTextView

    private lateinit var enterDetailView: TextView

    private lateinit var avatarView: ImageView

    private lateinit var subTitleView: TextView

    private lateinit var reasonTipView: TextView

    private lateinit var tripNameView: TextView

    private lateinit var timeAndCountView: TextView

    private lateinit var scoreView: TextView

    private lateinit var nameView: TextView

    private lateinit var cancelPersonInfoLayout: LinearLayout

    private lateinit var starIcon: ImageView

    private lateinit var spaceView: Space

    /**
     * Stays null until bind receives a non-null entity; every tracking branch reads its ubtSource
     * and businessType.
     */
    private var orderCancelDialogEntity: OrderCancelDialogEntity? = null

    init {
        val view = View.inflate(context, R.layout.hitch_dialog_order_cancel, null)
        bindViews(view)
        val builder = EasyBikeDialog.Builder(context)
        builder.setCustomView(view)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setWidthRatio(0.8f)
        dialog = builder.create()
    }

    private fun bindViews(view: View) {
        rootLayout = view.findViewById(R.id.llRoot)
        titleView = view.findViewById(R.id.tvTitle)
        reasonView = view.findViewById(R.id.tvReason)
        blameCancelInfoView = view.findViewById(R.id.tv_blame_cancel_info)
        startAddressView = view.findViewById(R.id.tvStartAddress)
        endAddressView = view.findViewById(R.id.tvEndAddress)
        confirmView = view.findViewById(R.id.tvConfirm)
        avatarView = view.findViewById(R.id.ivAvatar)
        closeIcon = view.findViewById(R.id.ivClose)
        enterDetailView = view.findViewById(R.id.tvEnterDetail)
        subTitleView = view.findViewById(R.id.tvSubTitle)
        reasonTipView = view.findViewById(R.id.tvReasonTip)
        tripNameView = view.findViewById(R.id.tvTripName)
        timeAndCountView = view.findViewById(R.id.tvTimeAndCount)
        scoreView = view.findViewById(R.id.tvScore)
        nameView = view.findViewById(R.id.tvName)
        cancelPersonInfoLayout = view.findViewById(R.id.llCancelPersonInfo)
        starIcon = view.findViewById(R.id.ivStar)
        spaceView = view.findViewById(R.id.space)
    }

    /**
     * The confirm label starts as the driver button and is overridden in this priority order: a
     * registerFailCancel order gets the check-order label and loses the detail link; otherwise a
     * non-empty sysAutoJourneyGuid gets the passenger label unless businessType is 2; otherwise
     * driverEnablePooling being false gets the republish label. For example, registerFailCancel
     * false, an empty sysAutoJourneyGuid, driverEnablePooling false and businessType 1 give the
     * republish label plus the recreate exposure event.
     */
    private fun bindEntity(entity: OrderCancelDialogEntity) {
        var businessConfirmString: String
        titleView.text = entity.title
        tripNameView.text = entity.tripName
        nameView.text = entity.cancelPersonName
        // The star and score appear only when orderTimes is above zero, so a zero or negative
        // value hides both.
        if (entity.orderTimes > 0) {
            starIcon.show()
            scoreView.show()
            scoreView.text = entity.cancelPersonScore
        } else {
            starIcon.hide()
            scoreView.hide()
        }
        timeAndCountView.text = context.getString(R.string.hitch_two_string_with_blank, entity.orderTime
            ?: "", entity.passengerCount ?: "")
        val startPoi = entity.startAddress
        val endPoi = entity.endAddress
        // Two missing addresses count as the same city, because null equals null.
        val crossCity = startPoi?.cityCode != endPoi?.cityCode
        startAddressView.setCityAddressText(crossCity, startPoi?.cityName, startPoi?.shortAddr ?: "")
        endAddressView.setCityAddressText(crossCity, endPoi?.cityName, endPoi?.shortAddr ?: "")
        avatarView.loadAvatar(entity.cancelPersonAvatar ?: "", entity.cancelPersonAvatarIndex, R.drawable.hitch_ic_cancel_dialog_default_icon)
        cancelPersonInfoLayout.setVisible(entity.showCancelPersonInfo)
        reasonView.text = context.getString(R.string.hitch_two_string_with_blank, entity.cancelTime
            ?: "", entity.cancelReason ?: "")
        val hasSysAutoJourney = entity.sysAutoJourneyGuid.isNotEmpty()
        // The tip needs all three conditions: non-empty text, a matched order, and not a
        // registration-failure cancel.
        reasonTipView.setVisible(!entity.cancelReasonTip.isNullOrEmpty() && entity.hasMatched && !entity.registerFailCancel)
        reasonTipView.text = entity.cancelReasonTip
        var buttonId = R.string.hitch_cancel_driver_button
        // Statuses 9 and 10 pick mirror-image subtitles: with businessType 1, status 9 shows the
        // agree text and status 10 the sponsor text, and the choice flips for other business
        // types. Any other non-zero status makes the view visible without setting its text.
        if (entity.cancelNegotiableStatus != 0) {
            blameCancelInfoView.setVisible(true)
            if (entity.cancelNegotiableStatus == 9) {
                if (entity.businessType == 1) {
                    businessConfirmString = context.getString(R.string.hitch_order_cancel_dialog_agree_blame_subtitle)
                    blameCancelInfoView.text = businessConfirmString
                } else {
                    businessConfirmString = context.getString(R.string.hitch_order_cancel_dialog_sponsor_blame_subtitle)
                    blameCancelInfoView.text = businessConfirmString
                }
            } else if (entity.cancelNegotiableStatus == 10) {
                if (entity.businessType != 1) {
                    businessConfirmString = context.getString(R.string.hitch_order_cancel_dialog_agree_blame_subtitle)
                    blameCancelInfoView.text = businessConfirmString
                } else {
                    businessConfirmString = context.getString(R.string.hitch_order_cancel_dialog_sponsor_blame_subtitle)
                    blameCancelInfoView.text = businessConfirmString
                }
            }
        } else {
            // Reached only when cancelNegotiableStatus is zero; the passenger subtitle text is
            // always set, but it shows only for businessType 1 with a system auto journey.
            subTitleView.setVisible(hasSysAutoJourney && entity.businessType == 1)
            subTitleView.text = context.getString(R.string.hitch_order_cancel_dialog_passenger_subtitle)
        }
        // Nothing in this method shows enterDetailView or spaceView again, so a hide from an
        // earlier bind carries over to later binds on the same instance.
        if (entity.registerFailCancel) {
            enterDetailView.hide()
            spaceView.hide()
            buttonId = R.string.hitch_passenger_check_order
        } else if (hasSysAutoJourney) {
            if (entity.businessType != 2) {
                // Only ubtSource values 1, 2 and 3 map to an event; any other value, or a null
                // entity, yields null and nothing is tracked.
                when (orderCancelDialogEntity?.ubtSource) {
                    1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW
                    2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE
                    3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE
                    else -> null
                }?.putAllBusinessInfo(buildUbtParams())
                        ?.also { HiUBT.getInstance().track(it) }
                buttonId = R.string.hitch_cancel_passenger_button
            }
        } else if (!entity.driverEnablePooling) {
            if (entity.businessType == 1) {
                when (orderCancelDialogEntity?.ubtSource) {
                    1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW
                    2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE
                    3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE
                    else -> null
                }?.putAllBusinessInfo(buildUbtParams())
                        ?.also { HiUBT.getInstance().track(it) }
            }
            buttonId = R.string.hitch_republish
        }
        confirmView.text = context.getString(buttonId)
        // This uses the view's current visibility, so it depends on the hide above, and on any
        // earlier bind, having run first.
        if (enterDetailView.visibility == View.VISIBLE && entity.businessType == 1) {
            when (orderCancelDialogEntity?.ubtSource) {
                1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW
                2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE
                3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE
                else -> null
            }?.putAllBusinessInfo(buildUbtParams())
                    ?.also { HiUBT.getInstance().track(it) }
        }
    }

    /**
     * Missing guids become empty strings, and the journey status is always sent as "-1".
     */
    private fun buildUbtParams() = hashMapOf(
            "pass_journey_guid" to (orderCancelDialogEntity?.orderGuid
                    ?: ""),
            "driv_journey_guid" to (orderCancelDialogEntity?.driverOrderDetail?.driverJourneyGuid
                    ?: ""),
            "pass_journey_status" to "-1")

    /**
     * Returns this so that show can be chained. A null entity leaves the stored entity and the
     * view contents as they were, but the listeners are still replaced. Both callbacks receive the
     * dialog, so the caller decides whether to dismiss it.
     */
    fun bind(entity: OrderCancelDialogEntity?, confirmCallback: (HitchOrderCancelDialog) -> Unit, detailCallback: (HitchOrderCancelDialog) -> Unit): HitchOrderCancelDialog {
        entity?.also {
            // Must be assigned before bindEntity, because the tracking branches there read this
            // field, not the parameter.
            orderCancelDialogEntity = entity
            bindEntity(entity)
        }
        confirmView.setOnClickListener { confirmCallback(this) }
        enterDetailView.setOnClickListener { detailCallback(this) }
        closeIcon.setOnClickListener { dismiss() }
        // A tap anywhere on the root only records a click for businessType 1; it does not dismiss
        // the dialog or call any callback.
        rootLayout.setOnClickListener {
            if (orderCancelDialogEntity?.businessType == 1) {
                when (orderCancelDialogEntity?.ubtSource) {
                    1 -> CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW
                    2 -> CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE
                    3 -> CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE
                    else -> null
                }?.putAllBusinessInfo(buildUbtParams())
                        ?.also { HiUBT.getInstance().track(it) }
            }
        }
        return this
    }

    fun show() {
        // The isShowing guard keeps repeated show calls from tracking the exposure more than once
        // while the dialog is already open.
        if (!dialog.isShowing) {
            dialog.show()
            if (orderCancelDialogEntity?.businessType == 1) {
                when (orderCancelDialogEntity?.ubtSource) {
                    1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW
                    2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE
                    3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE
                    else -> null
                }?.putAllBusinessInfo(buildUbtParams())
                        ?.also { HiUBT.getInstance().track(it) }
            }
        }
    }

    /**
     * Already-inflated views and the built dialog keep the original context.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    fun setOnDismissListener(dismissListener: (HitchOrderCancelDialog) -> Unit) {
        // Replaces any previous listener on the underlying dialog. The listener receives this
        // wrapper, not the dialog.
        dialog.setOnDismissListener { dismissListener(this) }
    }

    fun dismiss() {
        // Any exception from dismissing is caught and only its stack trace is printed, so callers
        // never see a failure.
        try {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getContext(): Context = context
}
