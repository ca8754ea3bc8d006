/*
 * Shows a bottom-sheet that lets the driver choose navigation toward an order's start point or its
 * end point. createDialog packs a navigation entity, an order status and an inner-navigation flag
 * into arguments; onCreate reads them back and logs page and exposure events, and onViewCreated
 * wires the buttons and preselects one by status. A click passes a double-tap gate, then goes
 * through startNavigation or launchNavigation to HitchNavigationManager, and trackNavigationClick
 * logs an event chosen by orderType. setTitle must run before the view is created to show,
 * setParams before a click, and every dismissal logs a page-out event.
 */
package com.cytavel.hitch.business.order.navigation.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchNumUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

/**
 * 到起点还是终点目的地选择
 */
class HitchChooseStartEndDialog : HitchBaseDialog(), View.OnClickListener {
    /**
     * Null when arguments lack the entry or hold another type; all uses go through safe calls and
     * fall back to empty strings or fresh default objects.
     */
    private var navigationEntity: HitchMapNavigationEntity? = null
    /**
     * Status 40 or 50 preselects the end button; status 10 makes the second argument passed to
     * launch and launchWithPassengers false.
     */
    private var orderStatus = 0
    private val clickCheck = DoubleTapCheck()
    /**
     * Read only in onViewCreated, so a title set after the view exists is not displayed.
     */
    private var title: CharSequence? = null
    /**
     * When true, launchNavigation calls launchInner and skips both the availability check and
     * params.
     */
    private var greyInnerNavigation = false
    //埋点参数
    private var params = HashMap<String, String>()

    companion object {
        private const val KEY_MAP_NAVIGATION_DATA = "key_map_navigation_data"
        private const val KEY_ORDER_STATUS = "key_order_status"
        private const val KEY_GREY_INNER_NAVIGATION = "key_grey_inner_navigation"

        // Returns the base type, so a caller wanting setTitle or setParams must cast the result to
        // this class.
        fun createDialog(
                entity: HitchMapNavigationEntity,
                orderStatus: Int,
                greyInnerNavigation:Boolean = false
        ): HitchBaseDialog {
            return HitchChooseStartEndDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_MAP_NAVIGATION_DATA, entity)
                    putInt(KEY_ORDER_STATUS, orderStatus)
                    putBoolean(KEY_GREY_INNER_NAVIGATION,greyInnerNavigation)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_choose_start_end_position
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * The start button goes through startNavigation, which may take the two-passenger flow, while
     * the end button always calls launchNavigation(false); the click event is logged after the
     * navigation call, which may already have dismissed the dialog.
     */
    override fun onClick(v: View?) {
        if (!clickCheck.canClick()) {
            return
        }
        when (v?.id) {
            R.id.ivNavigateToStart -> {//到接客点/送达点导航
                startNavigation()
                trackNavigationClick(0)
            }
            R.id.ivNavigateToEnd -> {
                launchNavigation(false)
                trackNavigationClick(1)
            }
            R.id.ivClose -> {
                dismiss()
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null instead of throwing when the stored value is not a navigation
        // entity.
        navigationEntity = arguments?.getSerializable(KEY_MAP_NAVIGATION_DATA) as? HitchMapNavigationEntity
        // getInt returns 0 for a missing key, so the elvis fallback only matters when arguments
        // itself is null.
        orderStatus = arguments?.getInt(KEY_ORDER_STATUS) ?: 0
        greyInnerNavigation = arguments?.getBoolean(KEY_GREY_INNER_NAVIGATION) ?: false

        HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG,
                "sender_journey_guid" to (navigationEntity?.currentPaxJourneyGuid
                        ?: "")
        )
        HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_NAVI_START,
                hashMapOf("pax_journey_status" to orderStatus.toString(),
                        "pax_journey_guid" to (navigationEntity?.currentPaxJourneyGuid ?: ""))
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        this.view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.setOnClickListener(this)

        // Fires on every dismissal, whether from the close button, a touch outside or a navigation
        // launch, so the page-out event is logged once per close.
        setOnDismissListener {
            trackPageOut(this, it)
        }
        //达点导航选中
        if (orderStatus != 40 && orderStatus != 50) {
            //到接乘客点导航
            this.view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.isSelected = true
            // Any other status, including the default 0 from missing arguments, selects the start
            // button; for example status 30 lands here while 40 takes the else branch.
            this.view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.isSelected = false
        } else {
            //到送达点导航
            this.view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.isSelected = false
            this.view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.isSelected = true
        }
        // For orderType 2 both icons are replaced; if the fragment has no activity at this point
        // the layout's default icons remain.
        if (navigationEntity?.orderType == 2) {
            val context = activity
            if (context != null) {
                this.view?.findViewById<ImageView>(R.id.ivNavigateToStart)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.express_ic_navigate_to_start)
                )
                this.view?.findViewById<ImageView>(R.id.ivNavigateToEnd)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.express_ic_navigate_to_end)
                )
            }
        }

        // A null or empty title leaves the layout's own title text unchanged.
        title?.let {
            if (it.isNotEmpty()) {
                this.view?.findViewById<TextView>(R.id.tvTitle)?.text = it
            }
        }
    }

    /**
     * Operation 0 is the start button and 1 the end button. For orderType 2 it sends the driver's
     * current location with the sender or receiver coordinates, with 0.0 passed as the fallback
     * when location or the entity is missing; for orderType 1 it sends status and guid; any other
     * type logs nothing.
     */
    private fun trackNavigationClick(operation: Int = 0) {
        val orderGuid: String = navigationEntity?.currentPaxJourneyGuid ?: ""
        if (navigationEntity?.orderType == 2) {
            val latLng = LocationManager.getInstance().getCurrentLatLng()
            val locLng = HitchNumUtils.parseDouble(latLng?.longitude ?: 0.0)
            val locLat = HitchNumUtils.parseDouble(latLng?.latitude ?: 0.0)
            if (operation == 0) {//取点导航
                val senderPointLng = HitchNumUtils.parseDouble(navigationEntity?.startLon.toDoubleOrDefault(0.0))
                val senderPointLat = HitchNumUtils.parseDouble(navigationEntity?.startLat.toDoubleOrDefault(0.0))
                HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_EXPRESS_PRE_NAVI_POPUP_SENDER_POINT,
                        hashMapOf("sender_journey_guid" to orderGuid,
                                "sender_point_gps" to "$senderPointLng,$senderPointLat",
                                "driv_gps" to "$locLng,$locLat"
                        )
                )
            } else if (operation == 1) {//送点导航
                val receivingPointLng =  HitchNumUtils.parseDouble(navigationEntity?.endLon.toDoubleOrDefault(0.0))
                val receivingPointLat =  HitchNumUtils.parseDouble(navigationEntity?.endLat.toDoubleOrDefault(0.0))
                HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_EXPRESS_PRE_NAVI_POPUP_RECEIVER_POINT,
                        hashMapOf("sender_journey_guid" to orderGuid,
                                "receiver_point_gps" to "$receivingPointLng,$receivingPointLat",
                                "driv_gps" to "$locLng,$locLat"
                        )
                )
            }
        } else if (navigationEntity?.orderType == 1) {
            if (operation == 0) {
                HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_START,
                        hashMapOf("pax_journey_status" to orderStatus.toString(),
                                "pax_journey_guid" to orderGuid)
                )
            } else if (operation == 1) {
                HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_END,
                        hashMapOf("pax_journey_status" to orderStatus.toString(),
                                "pax_journey_guid" to orderGuid)
                )
            }
        }
    }

    /**
     * Only when both the current and the other passenger have order status 30 does it build a
     * combined entity from the current passenger's positions; otherwise it behaves like the end
     * button with toStart true.
     */
    private fun startNavigation() {
        if (navigationEntity?.currentPaxOrderInfo?.orderStatus  == 30
            && navigationEntity?.otherPaxOrderInfo?.orderStatus ==  30) {
            val wrapper = HitchMapNavigationEntity()
                    .setStartInfo(navigationEntity?.currentPaxOrderInfo?.startPosition ?: HitchRouteAddr())
                    .setEndInfo(navigationEntity?.currentPaxOrderInfo?.endPosition ?: HitchRouteAddr())
                    .setPaxPointTypeList(navigationEntity?.paxPointTypeList ?: ArrayList())
                    .setPaxInfo(navigationEntity?.currentPaxOrderInfo, navigationEntity?.otherPaxOrderInfo)
            // The builder-style setters cover positions, point types and passenger info only, so
            // the guids are copied separately.
            wrapper.currentPaxJourneyGuid = navigationEntity?.currentPaxJourneyGuid ?: ""
            wrapper.driverJourneyGuid = navigationEntity?.driverJourneyGuid ?: ""

            if (isPaxPointTypeValid()) {
                HitchNavigationManager.getInstance(activity)
                        .setOrderStatus(orderStatus)
                        .setEntity(wrapper)
                        .setParams(params)
                        .launchWithPassengers(true, orderStatus != 10)
                dismiss()
                return
            }
            // The chooser is not dismissed here, so it stays open under the recommendation dialog,
            // which receives the wrapper built for the current passenger.
            showRecommendDialog(wrapper)
        } else {
            launchNavigation(true)
        }
    }

    /**
     * The callback rebuilds a manager with status and params but no entity; choosing self passes
     * the wrapper unchanged, choosing other re-points its start and end to the other passenger
     * first. If coroutine is null, no launch happens.
     */
    private fun showRecommendDialog(wrapper: HitchMapNavigationEntity) {
        val dialog = AutoRoutePassengerDialog.createDialog(wrapper, false)
        dialog.setSelectCallBack(object : AutoRoutePassengerDialog.SelectCallBack {
                    override fun onSelect(selectOther: Boolean) {
                        val manager = HitchNavigationManager.getInstance(activity)
                                .setOrderStatus(orderStatus)
                                .setParams(params)

                        if (!selectOther) {
                            coroutine?.launch {
                                manager.clickRecommendSelf(wrapper, this@HitchChooseStartEndDialog)
                            } ?: return
                        } else {
                            // The chain's result is discarded, so clickRecommendOther receives
                            // this same wrapper object after the setters have run on it.
                            wrapper
                                    .setStartInfo(navigationEntity?.otherPaxOrderInfo?.startPosition
                                            ?: HitchRouteAddr())
                                    .setEndInfo(navigationEntity?.otherPaxOrderInfo?.endPosition
                                            ?: HitchRouteAddr())
                                    .setPaxPointTypeList(navigationEntity?.paxPointTypeList ?: ArrayList())
                                    .setPaxInfo(navigationEntity?.currentPaxOrderInfo, navigationEntity?.otherPaxOrderInfo)

                            coroutine?.launch {
                                manager.clickRecommendOther(wrapper, this@HitchChooseStartEndDialog)
                            } ?: return
                        }
                    }
                })
        // Requires the dialog's context to be an AppCompatActivity to reach its support fragment
        // manager.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Lists of any size other than 4, including an empty or missing list, count as valid. With 4
     * entries it is valid only when the first 1 is at index 0: [1,2,1,2] gives true, [2,1,1,2]
     * gives index 1 and false, and a list with no 1 gives -1 and false.
     */
    private fun isPaxPointTypeValid(): Boolean {
        val pointTypeList = navigationEntity?.paxPointTypeList ?: ArrayList()
        val size = pointTypeList.size
        if (size != 4) return true
        val index = pointTypeList.indexOf(1)
        return index == 0
    }

    /**
     * Always sets the current status and entity, using a default entity when none was passed; the
     * grey branch never applies params.
     */
    private fun launchNavigation(toStart: Boolean) {
        val manager = HitchNavigationManager.getInstance(activity).setOrderStatus(orderStatus)
                .setEntity(navigationEntity ?: HitchMapNavigationEntity())
        if (greyInnerNavigation) {
            manager.launchInner(toStart)
        } else {
            // When the manager reports unavailable, the callback handles dismissal and the early
            // return skips the dismiss below; params are not set on this path.
            if (!manager.isAvailable()) {
                manager.launchWithCallback(toStart) {
                    dismiss()
                }
                return
            }
            manager.setParams(params).launch(toStart, orderStatus != 10)
        }
        dismiss()
    }

    /**
     * Logs with the dialog's passenger journey guid, or an empty string when no entity was passed.
     */
    private fun trackPageOut(dialog: HitchChooseStartEndDialog, dialogInterface: DialogInterface) {
        HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_OUT_EXPRESS_PRE_NAVI_DIALOG,
                "sender_journey_guid" to (dialog.navigationEntity?.currentPaxJourneyGuid
                        ?: "")
        )
    }

    fun setTitle(title: CharSequence) {
        this.title = title
    }

    /**
     * Stores the caller's map reference; startNavigation, showRecommendDialog and the available,
     * non-grey branch of launchNavigation pass it on.
     */
    fun setParams(params: HashMap<String, String>) {
        this.params = params
    }
}
