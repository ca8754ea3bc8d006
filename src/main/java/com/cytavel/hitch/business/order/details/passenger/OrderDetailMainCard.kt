/*
 * Drives the main card of the passenger order-detail screen. It covers the title, the rating
 * section, the main action button and the dialogs that button or a server push can open. Almost
 * everything hangs off passengerViewModel.passengerOrderDetail: onCreate registers one observer
 * per concern, and each observer reads the same detail and updates its own views. Tap handlers
 * re-read passengerOrderDetailValue when they fire, so they act on the latest detail rather than
 * the one seen when the handler was set up. The auto boarding prompt is limited by three shared
 * pieces of state: the in-memory autoConfirmDialog, the status30Handled and status40Handled flags,
 * and a preference key per order and status.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.common.ext.dismissLoadingDialog
import com.cytavel.express.common.ext.showLoadingDialog
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.getOrderCancelType
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerAutoConfirmDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerConfirmOnCarDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxWaitDriverArrivedStartPlaceDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toYuan
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Attached to an AppCompatActivity through AssociateActivity. The class serves as both the
 * ViewModelStoreOwner and the LifecycleOwner for everything below, since it is passed as `this` to
 * ViewModelProvider and to observe, and its lifecycleScope runs every click and request flow.
 */
class OrderDetailMainCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    companion object {
        private const val passengerFeatureKey = "feat_passenger_order_uiue"
    }

    /**
     * Created lazily on first access and scoped to this card. ViewModelProvider returns the same
     * instance for this owner and class, so the two factories below wrap the very object the
     * observers read.
     */
    val passengerViewModel by lazy {
        ViewModelProvider(this@OrderDetailMainCard).get(HitchOrderDetailPassengerViewModel::class.java)
    }

    /**
     * Built through a factory that receives passengerViewModel. Touching this property therefore
     * also forces passengerViewModel into existence.
     */
    val driverCardViewModel by lazy {
        ViewModelProvider(
            this@OrderDetailMainCard,
            OrderDetailDriverCardViewModelFactory(passengerViewModel)
        ).get(OrderDetailDriverCardViewModel::class.java)
    }

    /**
     * Supplies the base parameter map for every tracking event in this class. Each map from
     * getUbtParams is extended with comment_score and click_type before it is sent.
     */
    internal val ubtViewModel by lazy {
        ViewModelProvider(
            this@OrderDetailMainCard,
            OrderDetailUbtViewModelFactory(passengerViewModel)
        ).get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * Non-null only while an auto-confirm dialog is on screen. showPackagePassengerAutoDialog
     * returns early while it is set, and the dialog's dismiss listener clears it.
     */
    private var autoConfirmDialog: HitchPassengerAutoConfirmDialog? = null
    /**
     * Set once the auto prompt has been shown for status 40, and kept for the life of this card.
     * The per-order preference key is what persists across screens.
     */
    private var status40Handled = false
    private var status30Handled = false

    /**
     * Registration order matters where two observers touch the same view. For example, the comment
     * observer shows flCommentCard after the status observer above it may have hidden it.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Renders the title that the observer below copies in from the order detail. Each wrapper
        // becomes one RichText segment, with its font size converted from dp to pixels by
        // DeviceUtil.dp2px. A null title or null mainTitle leaves the current text in place.
        passengerViewModel.passengerDetailTitle.observe(this, Observer { title ->
            title?.mainTitle?.let { mainTitleWrapper ->
                activity.findViewById<TextView>(R.id.tvTitle).text = RichText.build(mainTitleWrapper.map { wrapper ->
                    RichText.Content(
                        wrapper.text,
                        wrapper.color,
                        DeviceUtil.dp2px(getContext(), wrapper.fontSize.toFloat()),
                        false,
                        false,
                        null,
                        1
                    )
                })
            }
            // The subtitle uses the shorter Content constructor, so only text, colour and size are
            // passed. A missing subTitle keeps whatever the view showed before.
            title?.subTitle?.let { subTitleWrapper ->
                activity.findViewById<TextView>(R.id.tvSubTitle).text = RichText.build(subTitleWrapper.map { wrapper ->
                    RichText.Content(
                        wrapper.text,
                        wrapper.color,
                        DeviceUtil.dp2px(getContext(), wrapper.fontSize.toFloat())
                    )
                })
            }
        })
        // Copies detailTitle from every order detail into passengerDetailTitle, which the observer
        // above renders. A detail without a title pushes null, and that leaves the title views
        // unchanged.
        passengerViewModel
            .passengerOrderDetail
            .map { it?.detailTitle }
            .observe(this, Observer { title ->
                passengerViewModel.passengerDetailTitle.value = title
            })

        passengerViewModel.passengerOrderDetail.observe(this, Observer { })

        // Any status other than 50 or 60 hides both rating entries, and so does a null detail.
        // layoutChanged is raised so listeners can re-measure.
        passengerViewModel.passengerOrderDetail.observe(this, Observer {
            if (it?.status != 50 && it?.status != 60) {
                activity.findViewById<LinearLayout>(R.id.llSmallComment).hide()
                activity.findViewById<View>(R.id.flCommentCard).hide()
                passengerViewModel.layoutChanged.value = true
            }
        })

        // At status 50 the security center opens at most once per order. The per-order preference
        // is written right after, so later refreshes and later visits skip it.
        passengerViewModel.passengerOrderDetail.observe(this, Observer {
            if (it?.status == 50
                && HitchSp.getDataSp().getPassengerSafeDialogPop(it.orderGuid).not()
            ) {
                startSecurityCenter()
                HitchSp.getDataSp().setPassengerSafeDialogPop(it.orderGuid, true)
            }
        })

        // A null comment shows the rating prompt and hides the read-only link, but leaves the
        // card's visibility to other observers. A present comment shows its score title (a null
        // score is treated as 1), shows the card and hides the small entry.
        passengerViewModel
            .passengerOrderDetail
            .map { it?.comment }
            .observe(this, Observer { evaluateInfo ->
                val tvComment = activity.findViewById<TextView>(R.id.tvComment)
                if (evaluateInfo == null) {
                    tvComment.text = getContext().getString(R.string.hitch_passenger_comment_tips)
                    activity.findViewById<TextView>(R.id.tvCommentDetail).hide()
                } else {
                    tvComment.text = TagCacheMgr.getScoreTitle(getContext(), evaluateInfo.commentScore ?: 1)
                    activity.findViewById<TextView>(R.id.tvCommentDetail).show()
                    activity.findViewById<View>(R.id.flCommentCard).show()
                    activity.findViewById<LinearLayout>(R.id.llSmallComment).hide()
                }
                // A missing comment passes 0, so no star is filled. setStarRating also sends a
                // tracking event, so each comment update is logged here.
                setStarRating(evaluateInfo?.commentScore ?: 0)
            })

        // the rating entries of a finished trip, and the survey of a trip under way or finished
        passengerViewModel.passengerOrderStatus.observe(this, PublicReviewStatus50Observer(this))
        passengerViewModel.passengerOrderDetail.observe(this, PublicReviewStatus60Observer(this))

        // The small entry opens the editor with no star preselected. gotoEvaluate does nothing if
        // a comment already exists.
        activity.findViewById<LinearLayout>(R.id.llSmallComment).clicks()
            .onEach {
                gotoEvaluate(0)

                val map = ubtViewModel.getUbtParams()
                map["comment_score"] = "null"
                map["click_type"] = "1"
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT
                    .putAllBusinessInfo(map)?.let { ubt ->
                        HiUBT.getInstance().track(ubt)
                    }
            }.launchIn(lifecycleScope)

        // The read-only link reports a score of 0 or a missing score as the string "null".
        activity.findViewById<TextView>(R.id.tvCommentDetail).clicks()
            .onEach {
                showEvaluateReadOnly()

                val stars = passengerViewModel.passengerOrderDetail.value?.comment?.commentScore ?: 0
                val starsTag = if (stars > 0) stars.toString() else "null"
                val map = ubtViewModel.getUbtParams()
                map["comment_score"] = starsTag
                map["click_type"] = "3"
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT
                    .putAllBusinessInfo(map)?.let { ubt ->
                        HiUBT.getInstance().track(ubt)
                    }
            }.launchIn(lifecycleScope)
        // Tapping the card behaves like the small entry but is tracked with click_type 4.
        activity.findViewById<View>(R.id.flCommentCard).clicks()
            .onEach {
                gotoEvaluate(0)

                val map = ubtViewModel.getUbtParams()
                map["comment_score"] = "null"
                map["click_type"] = "4"
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT
                    .putAllBusinessInfo(map)?.let { ubt ->
                        HiUBT.getInstance().track(ubt)
                    }
            }.launchIn(lifecycleScope)

        // Each star's view tag holds its score, which is parsed with toInt. For example, a tag of
        // "3" opens the editor preset to three stars. A tag that is not a number string would
        // throw here.
        listOf(
            activity.findViewById<ImageView>(R.id.ivStarOne),
            activity.findViewById<ImageView>(R.id.ivStarTwo),
            activity.findViewById<ImageView>(R.id.ivStarThree),
            activity.findViewById<ImageView>(R.id.ivStarFour),
            activity.findViewById<ImageView>(R.id.ivStarFive)
        ).forEach {
            it.clicks().onEach { view ->
                gotoEvaluate(view.tag.toString().toInt())
            }.launchIn(lifecycleScope)
        }

        // The console is hidden only at status 60. Every other status, null included, shows it,
        // followed by a layout-changed signal.
        passengerViewModel
            .passengerOrderDetail
            .map { it?.status }
            .observe(this, Observer { status ->
                val flConsole = activity.findViewById<ShadowLinearLayout>(R.id.flConsole)
                when (status) {
                    60 -> flConsole.hide()
                    else -> flConsole.show()
                }
                passengerViewModel.layoutChanged.value = true
            })

        // Sets only the main button's label and background for each status. What a tap does is
        // wired in the next observer.
        passengerViewModel
            .passengerOrderDetail
            .observe(this, Observer {
                when (it?.status) {
                    30 -> {
                        activity.findViewById<TextView>(R.id.tvMain).text =
                            it?.buttons?.getOrNull(0)?.text ?: "我已上车，开启免费保险"
                        // Package or pooled orders can only be confirmed once the driver has arrived
                        if ((it?.validPackageOrder == true || it?.poolFlowPage == true)
                            && (it?.promptPaxOnBoardingCD ?: -1) < 0
                        ) {
                            activity.findViewById<TextView>(R.id.tvMain)
                                ?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
                            activity.findViewById<TextView>(R.id.tvMain)?.text = "车主到达后，可确认上车"
                        } else {
                            activity.findViewById<TextView>(R.id.tvMain)
                                ?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
                            activity.findViewById<TextView>(R.id.tvMain).text =
                                it?.buttons?.getOrNull(0)?.text ?: "我已上车，开启免费保险"
                        }
                    }
                    40 -> {
                        activity.findViewById<TextView>(R.id.tvMain).text =
                            it?.buttons?.getOrNull(0)?.text ?: "我已上车，开启免费保险"
                        activity.findViewById<TextView>(R.id.tvMain)
                            ?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
                    }
                    50 -> {
                        activity.findViewById<TextView>(R.id.tvMain).text =
                            it?.buttons?.getOrNull(0)?.text ?: "确认到达目的地"
                        activity.findViewById<TextView>(R.id.tvMain)
                            ?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
                    }
                    -1 -> {
                        activity.findViewById<TextView>(R.id.tvMain)
                            ?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
                        // The cancelled case re-reads the current detail. If it is null, the label
                        // is left as it was.
                        val detail = passengerViewModel.passengerOrderDetailValue ?: return@Observer
                        val cancelType = getOrderCancelType(detail)
                        val isBlameCancel = cancelType == OrderCancelType.CANCEL_TYPE_4
                                || cancelType == OrderCancelType.CANCEL_TYPE_15
                        // The pay label is used only when the blame amount is above 0 and the
                        // cancel type is CANCEL_TYPE_4 or CANCEL_TYPE_15. The amount is formatted
                        // with toYuan. The early return skips the republish and view labels.
                        if ((detail.priceInfo?.blameAmount ?: 0) > 0 && isBlameCancel) {
                            activity.findViewById<TextView>(R.id.tvMain).text = getContext().getString(
                                R.string.hitch_confirm_to_pay,
                                detail.priceInfo?.blameAmount?.toYuan() ?: ""
                            )
                            return@Observer
                        }
                        val tvMain = activity.findViewById<TextView>(R.id.tvMain)
                        // Without an autoPreOrderGuid the button offers to republish. With one, it
                        // offers to open that order. Each label is logged as an exposure event.
                        if (detail.autoPreOrderGuid.isNullOrEmpty()) {
                            tvMain.text = getContext().getString(R.string.hitch_passenger_re_create_order)
                            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_RECREATE
                                .putAllBusinessInfo(ubtViewModel.getUbtParams())?.let { ubt ->
                                    HiUBT.getInstance().track(ubt)
                                }
                        } else {
                            tvMain.text = getContext().getString(R.string.hitch_passenger_view_order)
                            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_RETURN_DETAIL
                                .putAllBusinessInfo(ubtViewModel.getUbtParams())?.let { ubt ->
                                    HiUBT.getInstance().track(ubt)
                                }
                        }
                    }
                    else -> Unit
                }
            })

        // Wires what a tap on tvMain does for each status. The handlers use the same tests as the
        // labels above, so that a label and its action agree.
        passengerViewModel
            .passengerOrderDetail
            .map { it?.status }
            .observe(this, Observer { status ->
                when (status) {
                    30, 40 -> {
                        activity.findViewById<TextView>(R.id.tvMain)
                            .clicks()
                            .filter {
                                // Re-evaluates the waiting condition when the tap happens. A
                                // blocked tap only opens the wait dialog and is dropped from the
                                // flow.
                                val detail = passengerViewModel.passengerOrderDetailValue
                                val waitForDriver = detail != null
                                        && (detail.validPackageOrder == true || detail.poolFlowPage == true)
                                        && detail.status == 30
                                        && (detail.promptPaxOnBoardingCD ?: -1) < 0
                                if (waitForDriver) {
                                    showWaitDriverArrivedDialog()
                                }
                                !waitForDriver
                            }
                            .flatMapConcat {
                                passengerViewModel.preConfirmGetOnCar(
                                    passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""
                                )
                            }
                            .onEach { bean ->
                                showConfirmOnCarDialog(bean)
                            }
                            .launchIn(lifecycleScope)

                        DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_ONBOARD_MAIN
                            .putAllBusinessInfo(ubtViewModel.getUbtParams())?.let { ubt ->
                                HiUBT.getInstance().track(ubt)
                            }
                    }
                    // At status 50 the tapped view is handed to onArriveDestinationClick.
                    50 -> {
                        activity.findViewById<TextView>(R.id.tvMain)
                            .clicks()
                            .onEach { onArriveDestinationClick(it) }
                            .launchIn(lifecycleScope)
                    }
                    -1 -> {
                        activity.findViewById<TextView>(R.id.tvMain)
                            .clicks()
                            .onEach {
                                // The detail is re-read at tap time, and the same tests as the
                                // label decide between paying, republishing and opening the order
                                // published again.
                                val detail = passengerViewModel.passengerOrderDetailValue ?: return@onEach
                                val cancelType = getOrderCancelType(detail)
                                if ((detail.priceInfo?.blameAmount ?: 0) > 0
                                    && (cancelType == OrderCancelType.CANCEL_TYPE_4
                                            || cancelType == OrderCancelType.CANCEL_TYPE_15)
                                ) {
                                    payBlameFee()
                                } else if (detail.autoPreOrderGuid.isNullOrEmpty()) {
                                    republishOrder()
                                } else {
                                    // Opens the order that was published again, using the guid
                                    // that selected this branch.
                                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(activity, detail.autoPreOrderGuid.orEmpty())
                                }
                            }
                            .launchIn(lifecycleScope)
                    }
                    else -> Unit
                }
            })

        passengerViewModel.passengerOrderDetail.observe(this, Observer { })

        // On each package-order push from HitchTcp, the current detail is re-checked. Unlike the
        // observer below, this path does not look at promptPaxOnBoardingCD. The preference key has
        // the form "<auto key>_<orderGuid>_<status>", so status 30 and status 40 of one order are
        // prompted separately.
        HitchTcp
            .getPackageOrderFlow()
            .onEach {
                passengerViewModel.passengerOrderDetailValue?.let { detail ->
                    if ((detail.validPackageOrder == true || detail.poolFlowPage == true)
                        && (detail.status == 40 && status40Handled.not()
                            || detail.status == 30 && status30Handled.not())
                        && HitchSPConfig.getCreateSpHandle(getContext())
                            .getBoolean("${HitchSPConfig.getAutoConfirmDialogKey()}_${detail.orderGuid}_${detail.status}", false)
                            .not()
                    ) {
                        showPackagePassengerAutoDialog(detail)
                    }
                }
            }
            .launchIn(lifecycleScope)

        // Same test as the push above, run on each detail update, but it also requires
        // promptPaxOnBoardingCD to be at most 0. A missing value defaults to 1 and does not
        // qualify, so 0 prompts and null does not.
        passengerViewModel.passengerOrderDetail.observe(this, Observer { detail ->
            if ((detail?.validPackageOrder == true || detail?.poolFlowPage == true)
                && (detail?.status == 40 && status40Handled.not()
                            || detail?.status == 30 && status30Handled.not())
                && (detail.promptPaxOnBoardingCD ?: 1) <= 0
                && HitchSPConfig.getCreateSpHandle(getContext())
                    .getBoolean("${HitchSPConfig.getAutoConfirmDialogKey()}_${detail?.orderGuid}_${detail?.status}", false)
                    .not()
            ) {
                showPackagePassengerAutoDialog(detail)
            }
        })
    }

    /**
     * The success callback runs right after the dialog is shown, not when it is closed. The close
     * icon only dismisses the dialog.
     */
    private fun showPaySuccessDialog(price: Int, success: (() -> Unit)?) {
        val successView = LayoutInflater.from(getContext())
            .inflate(R.layout.hitch_dialog_pay_success, null)
        val tvContent = successView.findViewById<TextView>(R.id.tvContent)
        tvContent.text =
            getContext().getString(R.string.hitch_amount_yuan, price.toYuan())

        val dialog = ShareDialog(getContext())
        dialog.setContentView(successView)
        dialog.show()
        val ivClose = successView.findViewById<View>(R.id.ivClose)
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        success?.invoke()
    }

    /**
     * Returns while a prompt is already showing. The status flag is set before the dialog opens,
     * so that status is not prompted again during this card's life even after dismissal.
     */
    private fun showPackagePassengerAutoDialog(detail: PassengerOrderDetail) {

        if (autoConfirmDialog != null) {
            return
        }

        getContext()?.let {
            TTSServiceManager.speak(
                it, TtsMsg("若您已上车，请前往APP点击确认上车"), 2
            )
        }

        when (detail.status) {
            40 -> status40Handled = true
            30 -> status30Handled = true
        }

        HitchPassengerAutoConfirmDialog.newInstance().also { dialog ->
            autoConfirmDialog = dialog
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_HITCH_CONFIRM_ONBOARD_IP,
                "passenger_order_id" to detail.orderGuid,
                "passenger_user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                "package_id" to (detail.packageId ?: "")
            )
            // Confirms boarding with the current location and refreshes on each result. The
            // request is collected in the dialog's lifecycleScope, so it is cancelled when the
            // dialog is destroyed.
            dialog.setOnGotItClickListener {
                passengerViewModel.getOnCar(
                    passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
                    LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
                    LocationManager.getInstance().getCurrentLatLng().latitude.toString()
                ).onEach {
                    refreshIfActive(0)
                }.launchIn(dialog.lifecycleScope)

                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_ONBOARD_TIP_i_GOT,
                    "passenger_order_id" to detail.orderGuid,
                    "passenger_user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                    "package_id" to (detail.packageId ?: "")
                )
            }
            // Closing is tracked under the same click id as "got it", but with only the order id.
            dialog.setOnCloseClickListener {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_ONBOARD_TIP_i_GOT,
                    "passenger_order_id" to detail.orderGuid
                )
            }
            // Dismissal, however it happens, writes the persistent key for this order and status
            // and then frees the guard. A later push or detail update can therefore pass the
            // in-memory checks but still be stopped by the key.
            dialog.setOnDismissListener {
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.PAGE_OUT_HITCH_CONFIRM_ONBOARD_IP,
                    "passenger_order_id" to detail.orderGuid,
                    "passenger_user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                    "package_id" to (detail.packageId ?: "")
                )

                HitchSPConfig.getCreateSpHandle(dialog.requireContext()).putBoolean(
                    "${HitchSPConfig.getAutoConfirmDialogKey()}_${detail.orderGuid}_${detail.status}", true
                )

                autoConfirmDialog = null
            }
            dialog.show(getSupportFragmentManager())
        }
    }

    /**
     * Server-sent title segments are drawn in fixed colours and sizes: 18dp dark for the title and
     * 16dp grey for the subtitle. A null bean gives empty texts and a countdown of 0.
     */
    internal fun showConfirmOnCarDialog(bean: PaxPreConfirmGetOnCarBean?) {
        val content = RichText.build(bean?.detailTitle?.mainTitle?.map { wrapper ->
            RichText.Content(
                wrapper.text,
                "#242729",
                DeviceUtil.dp2px(getContext(), 18f)
            )
        }.orEmpty())

        val subTitle = RichText.build(bean?.detailTitle?.subTitle?.map { wrapper ->
            RichText.Content(
                wrapper.text,
                "#879099",
                DeviceUtil.dp2px(getContext(), 16f)
            )
        }.orEmpty())

        HitchPassengerConfirmOnCarDialog(
            content,
            subTitle,
            HitchPassengerConfirmOnCarDialog.ButtonEntity(
                getContext().getString(R.string.hitch_not_get)
            ),
            HitchPassengerConfirmOnCarDialog.ButtonEntity(
                getContext().getString(R.string.hitch_passenger_driver_arrived_button_not_cert)
            ) {
                // The confirm button sends the get-on-car request with the current location. The
                // refresh runs in the card's scope rather than the dialog's.
                passengerViewModel.getOnCar(
                    passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
                    LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
                    LocationManager.getInstance().getCurrentLatLng().latitude.toString()
                ).onEach {
                    refreshIfActive(0)
                }.launchIn(this@OrderDetailMainCard.lifecycleScope)
            },
            bean?.countDown ?: 0
        ).show(getSupportFragmentManager())
    }

    /**
     * Fills stars 1 through `stars` with the checked icon. For example, 3 fills the first three,
     * while 0 or a negative value fills none. Values above 5 behave like 5.
     */
    private fun setStarRating(stars: Int) {
        if (stars >= 1) {
            activity.findViewById<ImageView>(R.id.ivStarOne)
                .setImageResource(R.drawable.hitch_icon_star_check2)
        }
        if (stars >= 2) {
            activity.findViewById<ImageView>(R.id.ivStarTwo)
                .setImageResource(R.drawable.hitch_icon_star_check2)
        }
        if (stars >= 3) {
            activity.findViewById<ImageView>(R.id.ivStarThree)
                .setImageResource(R.drawable.hitch_icon_star_check2)
        }
        if (stars >= 4) {
            activity.findViewById<ImageView>(R.id.ivStarFour)
                .setImageResource(R.drawable.hitch_icon_star_check2)
        }
        if (stars >= 5) {
            activity.findViewById<ImageView>(R.id.ivStarFive)
                .setImageResource(R.drawable.hitch_icon_star_check2)
        }

        // Logged with click_type 2 on every call, which means every comment update from the
        // observer.
        val map = ubtViewModel.getUbtParams()
        map["comment_score"] = stars.toString()
        map["click_type"] = "2"
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT
            .putAllBusinessInfo(map)?.let { ubt ->
                HiUBT.getInstance().track(ubt)
            }
    }

    /**
     * Skips the refresh once the activity is finishing or destroyed, so results that arrive late
     * do not touch a dying screen.
     */
    private fun refreshIfActive(stringRes: Int) {
        if (activity.isFinishing.not() && activity.isDestroyed.not()) {
            passengerViewModel.refreshOrderDetail()
        }
    }

    /**
     * Passes the current order and driver guids, using an empty string for either one that is
     * missing.
     */
    private fun startSecurityCenter() {
        SecurityCenterStarter.startSecurityCenter(
            activity,
            1,
            passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
            passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: "",
            40
        )
    }

    /**
     * Does nothing without a detail. The coupon flag defaults to false.
     */
    internal fun payBlameFee() {
        val detail = passengerViewModel.passengerOrderDetailValue ?: return

        val couponInfo = detail.couponInfo

        // Flow order: loading is shown at start. The fee result hides loading and starts checkout,
        // and each checkout result triggers a refresh. onCompletion refreshes again on success or
        // failure, and catch, placed after it, shows the failure toast.
        passengerViewModel.payBlameFee(
            couponInfo?.couponIsSelectFlag ?: false
        ).onStart {
            activity.showLoadingDialog()
        }.flatMapConcat {
            activity.dismissLoadingDialog()
            passengerViewModel.checkout(activity, it)
        }.onEach {
            refreshIfActive(it.amount.toIntOrNull() ?: 0)
        }.onCompletion {
            passengerViewModel.refreshOrderDetail()
            activity.dismissLoadingDialog()
        }.catch {
            activity.dismissLoadingDialog()
            activity.showToast("支付爽约金失败")
        }.launchIn(lifecycleScope)
    }

    /**
     * Builds a new publish request from the cancelled order, then finishes this screen. A null
     * detail does nothing.
     */
    internal fun republishOrder() {
        val detail = passengerViewModel.passengerOrderDetailValue ?: return

        val hitchRoute = HitchRoute()
        hitchRoute.startTimeStamp = detail.planStartTime
        hitchRoute.passengerCount = detail.passengerCount
        hitchRoute.startAddress = HitchRouteAddr.toRouteAddress(detail.startPosition)
        hitchRoute.endAddress = HitchRouteAddr.toRouteAddress(detail.endPosition)
        // Carpool is on unless poolStatus is exactly 1. For example, 0 or null gives true.
        hitchRoute.carpool = detail.poolStatus != 1

        // The order's tags are copied over. Null or empty content leaves the tags unset.
        detail.commentContent?.takeIf {
            it.isNotEmpty()
        }?.run {
            hitchRoute.commentTags = toMutableList()
        }

        val priceInfo = detail.priceInfo
        // A missing price info or thanks fee publishes a thanks fee of 0.
        hitchRoute.thanksFee = priceInfo?.thanksFee ?: 0

        // Marked as a recreate and linked to the old order through orderId. A missing agentMobile
        // becomes an empty string.
        val model = HitchPaxPublishEntity()
        model.hitchRoute = hitchRoute
        model.isRecreate = true
        model.pubSource = "2"
        model.instantType = detail.instantType
        model.newSource = "3"
        model.agentCall = detail.agentCall
        model.agentMobile = detail.agentMobile ?: ""
        model.orderId = detail.orderGuid

        HitchPaxPublishManager.publish(getContext(), model)

        activity.finish()
    }

    /**
     * One parameter map serves both the page event, sent after show, and the page-out event, sent
     * on dismiss. The button listener adds no action of its own.
     */
    private fun showWaitDriverArrivedDialog() {
        val detail = passengerViewModel.passengerOrderDetailValue
        val map = hashMapOf(
            "driv_journey_guid" to (detail?.driverInfo?.driverGuid ?: ""),
            "package_id" to (detail?.packageId ?: ""),
            "passenger_user_new_id" to (DBAccessor.getInstance()?.getUserAccessor()?.getUserNewId() ?: ""),
            "passenger_order_id" to passengerViewModel.passengerOrderGuid
        )

        HitchPaxWaitDriverArrivedStartPlaceDialog.newInstance().apply {
            onButtonClickListener = {
            }
            setOnDismissListener {
                HitchUbt.trackPageOutHash(
                    HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM,
                    map
                )
            }
        }.show(getSupportFragmentManager())

        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM,
            map
        )
    }

    /**
     * Returns without opening anything once a comment exists, so a rated order can only be viewed.
     * The score preselects stars in the editor.
     */
    fun gotoEvaluate(score: Int) {
        val comment = passengerViewModel.passengerOrderDetailValue?.comment
        if (comment != null) {
            return
        }

        val dialog =
            EvaluateDialog(1, EvaluateType.EDIT, getContext())
        // The submit callback runs evaluateOrder in the card's scope. Only success dismisses the
        // dialog and refreshes. On failure the dialog stays open for another try.
        dialog.show(score) { scene, commentScore, tagsList, content ->
            lifecycleScope.launch {
                val success = passengerViewModel.evaluateOrder(commentScore, scene, content, tagsList.map { it.text })
                if (success) {
                    dialog.dismiss()
                    refreshIfActive(0)
                }
            }
        }
    }

    /**
     * Copies the stored comment into a read-only dialog. A missing score shows as 0, missing
     * content as an empty string and missing tags as an empty list.
     */
    fun showEvaluateReadOnly() {
        val detail = passengerViewModel.passengerOrderDetailValue ?: return

        val tags = arrayListOf<String>()
        detail.comment?.commentTags?.forEach { tag ->
            tags.add(tag)
        }

        val evaluateDialog =
            EvaluateDialog(1, EvaluateType.READ, getContext())
        evaluateDialog.show(detail.comment?.commentScore ?: 0, tags, detail.comment?.commentContent ?: "")
    }
}
