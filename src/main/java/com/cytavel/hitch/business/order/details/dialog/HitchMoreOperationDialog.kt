/*
 * Shows a bottom-sheet menu of extra order actions whose rows depend on role, order status and
 * journey flags. newInstance packs the inputs into the arguments Bundle. onCreate unpacks them,
 * derives the complaint type and journey id, and registers page tracking. onViewCreated wires
 * every row to onClick and decides which rows are visible. Each tap is logged, forwarded to the
 * host through HitchPassengerOrderCallBack (or handled here, for online service) and then closes
 * the dialog; complaint state arrives separately through onComplainStatus and changes what the
 * complaint row does.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.model.details.model.entity.ComplainErr
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.presenter.HitchMoreOperationPresent
import com.cytavel.hitch.business.order.details.presenter.HitchMoreOperationPresentImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.UserServiceManager
import com.jingyao.freight.R

/**
 * Acts as its own click listener and as the presenter's view. Finishing and results are handled by
 * the host, so those overrides are empty.
 */
internal open class HitchMoreOperationDialog : HitchBaseDialog(), View.OnClickListener, HitchMoreOperationPresent.View {

    companion object {

        /**
         * Role 1 is tested explicitly in several places. Any other role value falls to the driver
         * side in the complaint type and online-service branches, but gets no rows in
         * updateButtonVisibility.
         */
        const val ROLE_PASSENGER = 1 // 顺风车乘客角色
        const val ROLE_DRIVER = 2 // 顺风车司机角色

        const val STATUS_CODE_3 = 3

        const val COMPLAIN_TYPE_PASSENGER = 4 // 乘客投诉司机
        const val COMPLAIN_TYPE_DRIVER = 5 // 司机投诉乘客

        // 默认的乘客投诉专家ComplainType=4 ; 车主的为5
        const val DEFAULT_COMPLAIN_TYPE_PASSENGER = 4
        const val DEFAULT_COMPLAIN_TYPE_DRIVER = 5


        /**
         * Error codes read from ComplainErr.errCode in the tvComplain branch of onClick. Any other
         * code makes the tap do nothing except dismiss.
         */
        const val ERR_CODE_SHOW_DIALOG = 306
        const val ERR_CODE_SHOW_TOAST = 307

        private const val ROLE_TYPE_KEY = "key_role_type" // 角色类型 passenger or driver
        private const val ORDER_STATUS_KEY = "key_order_status" // 订单状态
        private const val CERT_STATUS_KEY = "key_cert_status"
        private const val IN_CITY_KEY = "key_incity" // 是否同城
        private const val COMPLETED_KEY = "key_completed" // 是否已完成
        private const val END_POSITION_KEY = "key_endposition" // 终点
        private const val PASSENGER_ORDER_DETAIL_KEY = "key_passengerorderdetail" // 乘客订单详情
        private const val PAX_JOURNEY_KEY = "key_paxjourney" // 乘客行程
        private const val PRE_FINISH_KEY = "key_pre_finish"  //结单前
        private const val DRIVER_ORDER_ID_KEY = "key_driver_order_id"  //司机的订单ID
        private const val DRIVER_ORDER_DETAIL_KEY = "key_driver_order_detail"  //司机的订单详情

        /**
         * Only non-null objects are written to the Bundle. An omitted detail therefore reads back
         * as null in onCreate. Plain values are always written, so their defaults here (for
         * example preFinish = false) win over the field initialisers.
         */
        fun newInstance(
                roleType: Int,
                orderStatus: Int,
                certStatus: Int = 0,
                inCity: Boolean = true,
                completed: Boolean = false,
                endPosition: HitchRouteAddr? = null,
                passengerOrderDetail: PassengerOrderDetail? = null,
                driverPaxJourney: DriverPaxJourney? = null,
                preFinish: Boolean = false,
                driverOrderId: String = "",
                driverOrderDetail: DriverOrderDetail? = null): HitchMoreOperationDialog {
            val fragment = HitchMoreOperationDialog()
            val bundle = Bundle()
            bundle.putInt(ROLE_TYPE_KEY, roleType)
            bundle.putInt(ORDER_STATUS_KEY, orderStatus)
            bundle.putInt(CERT_STATUS_KEY, certStatus)
            bundle.putBoolean(IN_CITY_KEY, inCity)
            bundle.putBoolean(COMPLETED_KEY, completed)
            bundle.putBoolean(PRE_FINISH_KEY, preFinish)
            bundle.putString(DRIVER_ORDER_ID_KEY, driverOrderId)
            endPosition?.apply {
                bundle.putSerializable(END_POSITION_KEY, this)
            }
            passengerOrderDetail?.apply {
                bundle.putSerializable(PASSENGER_ORDER_DETAIL_KEY, this)
            }
            driverPaxJourney?.apply {
                bundle.putSerializable(PAX_JOURNEY_KEY, this)
            }
            driverOrderDetail?.apply {
                bundle.putSerializable(DRIVER_ORDER_DETAIL_KEY, this)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Host-side handlers for menu taps, set with setCallback. im and customerService have empty
     * default bodies, so implementers may leave them out. If no callback is set, taps that rely on
     * it only log and dismiss.
     */
    interface HitchPassengerOrderCallBack {
        fun cancelOrder()
        fun nearbyOrder(inSameCity: Boolean)
        fun modifyPhone()
        fun certOrder()
        fun passengerComplain(complain: ComplainStatus?, complainVersionNew: Boolean, complainType: Int, paxJourneyId: String)
        fun safeCenter()
        fun im() {}
        fun customerService() {}
    }

    private var roleType = 0
    private var orderStatus = 0
    private var certStatus = 0

    private var complainStatus: ComplainStatus? = null
    /**
     * Derived in onCreate from roleType: 4 for a passenger, 5 otherwise. This overwrites any
     * earlier setComplainType call.
     */
    private var complainType = 0 // 投诉类型：4乘客端，5司机端
    private var complainVersionNew: Boolean = false
    /**
     * Id passed to passengerComplain. It is filled in onCreate from the driver journey first, then
     * from the passenger order.
     */
    private var paxJourneyId: String = ""
    /**
     * When non-null, a complaint tap shows this error instead of calling passengerComplain. It is
     * set only through onComplainStatus.
     */
    private var complainErr: ComplainErr? = null

    private var inCity = true

    private var completed = false
    private var endPosition: HitchRouteAddr? = null

    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverPaxJourney: DriverPaxJourney? = null
    private var driverOrderDetail: DriverOrderDetail? = null

    /**
     * Starts true, but onCreate replaces it with the Bundle value, which newInstance always
     * writes.
     */
    private var preFinish: Boolean = true
    private var driverOrderId: String = ""

    private var callback: HitchPassengerOrderCallBack? = null
    /**
     * Created on first access, which happens in onCreate through setPresenter. It needs the
     * fragment to be attached, because requireActivity throws otherwise.
     */
    private val presenter by lazy { HitchMoreOperationPresentImpl(requireActivity(), this) }

    /**
     * Shared by click, page-out and phone-change tracking. setUbtParams stores the caller's map
     * itself, so the "item" key written by trackClick also appears in that map. That key stays
     * until the next trackClick overwrites it.
     */
    private var ubtParams: HashMap<String, String> = hashMapOf()

    /**
     * Logs only for the driver role. An empty item keeps the previous "item" value in the map.
     * Example: a driver taps tvCert, so item becomes "3". The dismiss that follows then sends the
     * page-out event with item=3 as well.
     */
    private fun trackClick(item: String) {
        if (roleType == ROLE_DRIVER) {
            if (item.isNotEmpty()) {
                this.ubtParams["item"] = item
            }
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT_ITEM, this.ubtParams)
        }
    }

    /**
     * Call after onCreate and before taps. The map is kept by reference and mutated by trackClick.
     */
    fun setUbtParams(ubtParams: HashMap<String, String>) {
        this.ubtParams = ubtParams
    }

    /**
     * onCreate overwrites preFinish from the arguments. A value set before onCreate is lost, and
     * one set after onViewCreated no longer changes which rows are visible.
     */
    fun setPreFinish(preFinish: Boolean) {

        this.preFinish = preFinish
    }

    /**
     * Also overwritten by onCreate from DRIVER_ORDER_ID_KEY, so it only lasts when called after
     * onCreate.
     */
    fun setDriverOrderId(driverOrderId: String) {

        this.driverOrderId = driverOrderId
    }

    fun setComplainType(complainType: Int) {
        this.complainType = complainType
    }

    /**
     * onCreate replaces this with the Bundle value, and paxJourneyId is derived only there. A
     * later call changes the online-service ids and visibility checks, but not paxJourneyId.
     */
    fun setDriverPaxJourney(driverPaxJourney: DriverPaxJourney?) {
        this.driverPaxJourney = driverPaxJourney
    }

    fun getDriverPaxJourney() = driverPaxJourney

    fun getUbtParams() = ubtParams

    fun getDriverOrderId() = driverOrderId

    override fun finish() {
        //dialog 伪界面不需要管界面关闭
    }

    /**
     * Reports finishing once the fragment is detached from its activity.
     */
    override fun isFinishing(): Boolean {
        return getActivity() == null
    }

    /**
     * Keeps its state per dialog instance, so rapid repeated taps on any row are filtered
     * together.
     */
    private val doubleTapCheck = DoubleTapCheck()

    /**
     * A tap rejected by doubleTapCheck returns before dismiss, so the dialog stays open. Every
     * accepted tap, including unknown ids and complaint errors, reaches the dismiss at the end.
     */
    override fun onClick(v: View?) {
        if (!doubleTapCheck.canClick()) {
            return
        }

        when (v?.id) {
            R.id.tvCancelOrder -> {
                trackClick("5")
                callback?.cancelOrder()
            }

            R.id.tvModifyPhone -> {
                // Unlike trackClick, phone-change tracking fires for both roles, using a
                // role-specific event.
                val clickEvent = if (roleType == ROLE_DRIVER) HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM else HitchClickUbtLogValues.CLICK_PAX_PAX_JOURNEY_DETAIL_CHANGE_MOBILE

                HitchUbt.trackClickHash(clickEvent, ubtParams)

                callback?.modifyPhone()
            }

            R.id.tvComplain -> {
                // When a ComplainErr is present, passengerComplain is never called. Code 306 shows
                // a single-button dialog with the message, 307 routes the message to showError,
                // and other codes only dismiss.
                complainErr?.also {
                    when (it.errCode) {
                        ERR_CODE_SHOW_DIALOG -> {
                            // Built on requireActivity while still attached. It is shown before
                            // the menu's own dismiss runs below.
                            HitchSimpleDialog(requireActivity()).Builder()
                                    .setTitle(it.errMsg)
                                    .isSingleBtn(true)
                                    .setConfirmText(getActivity()?.getString(R.string.hitch_known))
                                    .setConfirmClick { }
                                    .build().show()
                        }

                        ERR_CODE_SHOW_TOAST -> {
                            showError(it.errMsg)
                        }

                        else -> {
                        }
                    }
                } ?: run {
                    callback?.passengerComplain(complainStatus, complainVersionNew, complainType, paxJourneyId)
                }
            }

            R.id.tvCert -> {
                trackClick("3")
                callback?.certOrder()
            }

            R.id.rNearbyOrder -> {
                trackClick(if (inCity) "1" else "2")
                callback?.nearbyOrder(inCity)
            }

            R.id.tvSafeCenter -> {

                callback?.safeCenter()

            }

            R.id.layoutOnlineService -> {

                trackClick("4")

                // Handled here rather than through the callback. It needs a context, so a detached
                // dialog skips the request but still dismisses.
                context?.let {
                    var orderGuid = ""
                    var planStartTime = ""
                    var driverGuid = ""

                    // A passenger uses ids from passengerOrderDetail. Every other role uses the
                    // journey guid and the driverOrderId passed in.
                    if (roleType == ROLE_PASSENGER) {
                        orderGuid = passengerOrderDetail?.orderGuid ?: ""
                        driverGuid = passengerOrderDetail?.driverInfo?.driverGuid ?: ""
                        planStartTime = passengerOrderDetail?.planStartTime ?: ""
                    } else {
                        orderGuid = getDriverPaxJourney()?.passengerJourneyGuid ?: ""
                        driverGuid = getDriverOrderId()
                        planStartTime = getDriverPaxJourney()?.planStartTime ?: ""
                    }

                    // hitchType is always sent, while empty ids are left out. Example: a driver
                    // with an empty journey guid and driverOrderId "D1" sends {hitchType=2,
                    // driverOrderId=D1}.
                    val hashMap = hashMapOf<String, String>().apply {
                        put("hitchType", roleType.toString())
                        if (orderGuid.isNotEmpty()) {
                            put("passengerOrderId", orderGuid)
                        }
                        if (driverGuid.isNotEmpty()) {
                            put("driverOrderId", driverGuid)
                        }
                        if (planStartTime.isNotEmpty()) {
                            put("planStartTime", planStartTime)
                        }
                    }

                    val customService = UserServiceManager.getInstance().customService

                    customService.openCustomService(it,  6, hashMap)
                }


            }

            R.id.tvIm -> {

                callback?.im()
            }
            // Close only logs. The shared dismiss below does the closing.
            R.id.tvClose -> {

                trackClick("0")
            }
        }

        dismiss()

    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_detail_more_operation

    override fun useBottomSheet(): Boolean = true

    /**
     * Reads arguments before any view exists. Bundle getters return 0/false/null for a missing
     * key, so the ?: fallbacks apply only when arguments itself is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches the lazy presenter, creating it against the current activity.
        setPresenter(presenter)

        roleType = arguments?.getInt(ROLE_TYPE_KEY) ?: 0
        orderStatus = arguments?.getInt(ORDER_STATUS_KEY) ?: 0
        certStatus = arguments?.getInt(CERT_STATUS_KEY) ?: 0
        inCity = arguments?.getBoolean(IN_CITY_KEY) ?: true
        completed = arguments?.getBoolean(COMPLETED_KEY) ?: false
        endPosition = arguments?.getSerializable(END_POSITION_KEY) as HitchRouteAddr?
        passengerOrderDetail = arguments?.getSerializable(PASSENGER_ORDER_DETAIL_KEY) as PassengerOrderDetail?
        driverPaxJourney = arguments?.getSerializable(PAX_JOURNEY_KEY) as DriverPaxJourney?
        preFinish = arguments?.getBoolean(PRE_FINISH_KEY)?:true
        driverOrderDetail = arguments?.getSerializable(DRIVER_ORDER_DETAIL_KEY) as DriverOrderDetail?

        complainType = if (roleType == ROLE_PASSENGER) COMPLAIN_TYPE_PASSENGER else COMPLAIN_TYPE_DRIVER
        // Driver journey takes priority. Example: a journey guid "J1" plus passenger orderGuid
        // "P1" gives "J1". Both absent gives "".
        paxJourneyId = driverPaxJourney?.passengerJourneyGuid ?: passengerOrderDetail?.orderGuid
                ?: ""
        driverOrderId = arguments?.getString(DRIVER_ORDER_ID_KEY) ?: ""


        if (roleType == ROLE_DRIVER) {

            //页面进入埋点
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT)
        }

        // 关闭时埋点
        setOnDismissListener { _ ->
            if (roleType == ROLE_DRIVER) {
                HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT_OUT, getUbtParams())
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // Applied on each resume rather than once, so the width is set again whenever the dialog
        // comes back to the foreground.
        setDialogWidth(1.0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only tvIm is looked up with ?., so a layout without it still binds. The other lookups
        // assume the views exist.
        requireView().apply {
            findViewById<TextView>(R.id.tvComplain).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<TextView>(R.id.tvCancelOrder).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<TextView>(R.id.tvClose).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<TextView>(R.id.tvModifyPhone).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<TextView>(R.id.tvCert).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<RelativeLayout>(R.id.rNearbyOrder).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<TextView>(R.id.tvSafeCenter).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<RelativeLayout>(R.id.layoutOnlineService).setOnClickListener(this@HitchMoreOperationDialog)
            findViewById<TextView>(R.id.tvIm)?.setOnClickListener(this@HitchMoreOperationDialog)
        }

        // Must run after the listeners are bound and before the labels are set. It depends on
        // preFinish and the details loaded in onCreate.
        updateButtonVisibility()

        requireView().run {

            // Uses the role's insuranceLabel. A null or empty label falls back to the default cert
            // string, and so does any role other than 1 or 2.
            var certLabel: String? = ""

            if (roleType == ROLE_PASSENGER) {
                certLabel = passengerOrderDetail?.insuranceLabel
            } else if (roleType == ROLE_DRIVER) {
                certLabel = driverPaxJourney?.insuranceLabel
            }


            findViewById<TextView>(R.id.tvCert).text = if (certLabel.isNullOrEmpty()) getString(R.string.hitch_order_cert) else certLabel

            // tvIncomeDouble stays visible while the stored nearbyOrderRedPoint flag is false.
            findViewById<View>(R.id.tvIncomeDouble).setVisible(!HitchSp.getDataSp().nearbyOrderRedPoint)

            findViewById<TextView>(R.id.tvNearbyOrder).text = activity?.getString(if (inCity) R.string.hitch_nearby_order else R.string.hitch_back_order)


            // The tip shows on the first opening only. The flag is saved right away, so every
            // later dialog hides it.
            if (!HitchSp.getDataSp().onlineServiceTipShowed) {
                findViewById<View>(R.id.tvOnlineServiceTip).show()
                HitchSp.getDataSp().onlineServiceTipShowed = true
            } else {
                findViewById<View>(R.id.tvOnlineServiceTip).hide()
            }

        }
    }

    /**
     * Only touches the rows named per role and status. Rows not named keep their layout state.
     * visibleNearby is raised only in driver branches, so passengers never see rNearbyOrder.
     */
    private fun updateButtonVisibility() {
        var visibleNearby = false
        // The complaint row is hidden for every role and status here. That means the text update
        // in onComplainStatus applies only if something else makes it visible.
        requireView().findViewById<TextView>(R.id.tvComplain).setVisible(false)
        when (roleType) {
            ROLE_PASSENGER -> {
                when (orderStatus) {
                    30, 40 -> {

                        requireView().findViewById<View>(R.id.llCancelOrder).show()
                        requireView().findViewById<View>(R.id.layoutOnlineService).show()
                    }

                    20 -> {
                        requireView().findViewById<View>(R.id.llCancelOrder).show()
                    }

                    50 -> {
                        requireView().findViewById<View>(R.id.llCancelOrder).hide()
                        requireView().findViewById<View>(R.id.layoutOnlineService).show()
                        requireView().findViewById<View>(R.id.llModifyPhone).show()
                    }

                    // isPostUnpaid needs hasPayPostOrder == 0 and hasPostPay == 1. Example: with 0
                    // and 1, modify phone and cert are hidden after the show() call. With 1 and 1,
                    // both stay visible.
                    60 -> {
                        // 有后付费且尚未支付
                        val isPostUnpaid = passengerOrderDetail?.run { hasPayPostOrder == 0 && hasPostPay == 1 } == true
                        requireView().findViewById<View>(R.id.llModifyPhone).show()
                        requireView().findViewById<View>(R.id.llModifyPhone).setVisible(!isPostUnpaid)
                        requireView().findViewById<View>(R.id.llCancelOrder).hide()
                        requireView().findViewById<View>(R.id.llCert).setVisible(!isPostUnpaid)
                        requireView().findViewById<View>(R.id.layoutOnlineService).show()

                    }
                }
            }

            ROLE_DRIVER -> {

                // Safety center starts hidden for drivers. Status branches may show it, and the
                // peerStatus check at the end can force it on.
                view?.findViewById<LinearLayout>(R.id.llSafeCenter)?.setVisible(false)

                when (orderStatus) {
                    -1 -> {
                    }
                    20 -> {
                        requireView().findViewById<View>(R.id.llCancelOrder).setVisible(false)
                        requireView().findViewById<View>(R.id.layoutOnlineService).setVisible(true)
                        requireView().findViewById<View>(R.id.llCert).setVisible(true)
                        // isReport is true when needPushMsgType is non-empty. For status 20 it
                        // alone decides the modify-phone row.
                        val isReport = getDriverPaxJourney()?.needPushMsgType.isNullOrEmpty().not()
                        requireView().findViewById<View>(R.id.llModifyPhone).setVisible(isReport)
                        visibleNearby = true
                    }
                    30 -> {
                        requireView().findViewById<View>(R.id.layoutOnlineService).setVisible(true)
                        requireView().findViewById<View>(R.id.llCancelOrder).setVisible(true)
                        visibleNearby = true
                    }
                    40 -> {
                        visibleNearby = true
                        if (preFinish) {
                            requireView().findViewById<View>(R.id.llCancelOrder).hide()
                            requireView().findViewById<View>(R.id.llModifyPhone).show()
                            requireView().findViewById<View>(R.id.layoutOnlineService).setVisible(true)
                            requireView().findViewById<View>(R.id.llCert).setVisible(true)
                        } else {
                            requireView().findViewById<View>(R.id.layoutOnlineService).setVisible(true)
                            requireView().findViewById<View>(R.id.llCancelOrder).setVisible(true)
                        }
                        val isReport = getDriverPaxJourney()?.needPushMsgType.isNullOrEmpty().not()
                        // Safety center here requires both preFinish and a non-empty
                        // needPushMsgType.
                        val show = preFinish && isReport
                        requireView().findViewById<View>(R.id.llSafeCenter).setVisible(show)
                    }
                    50 -> {
                        visibleNearby = true
                        requireView().findViewById<View>(R.id.layoutOnlineService).setVisible(true)
                        requireView().findViewById<View>(R.id.llCancelOrder).hide()
                        val isReport = getDriverPaxJourney()?.needPushMsgType.isNullOrEmpty().not()
                        // This first setting can be replaced below. With preFinish true and
                        // isReport false, safety center follows canFreeOrder instead.
                        view?.findViewById<LinearLayout>(R.id.llSafeCenter)?.setVisible(preFinish && isReport)
                        val canFree = getDriverPaxJourney()?.canFreeOrder == true
                        // Example: preFinish true, needPushMsgType empty, canFreeOrder true shows
                        // safety center and hides IM. With needPushMsgType set instead, safety
                        // center shows and IM follows canFreeOrder.
                        if (preFinish) {
                            requireView().findViewById<View>(R.id.llModifyPhone).show()
                            requireView().findViewById<View>(R.id.llCert).setVisible(true)
                            if (!isReport) {
                                view?.findViewById<LinearLayout>(R.id.llSafeCenter)?.setVisible(canFree)
                                view?.findViewById<LinearLayout>(R.id.llIm)?.hide()
                            } else {
                                view?.findViewById<LinearLayout>(R.id.llIm)?.setVisible(canFree)
                            }
                        } else {
                            // Without preFinish, the cert row depends only on canFreeOrder.
                            view?.findViewById<LinearLayout>(R.id.llCert)?.setVisible(canFree)
                        }

                    }
                    60 -> {
                        visibleNearby = true
                        requireView().findViewById<View>(R.id.llCancelOrder).hide()
                        requireView().findViewById<View>(R.id.llModifyPhone).show()
                        requireView().findViewById<View>(R.id.layoutOnlineService).setVisible(true)
                        requireView().findViewById<View>(R.id.llCert).setVisible(true)
                        val canFree = getDriverPaxJourney()?.canFreeOrder == true
                        view?.findViewById<LinearLayout>(R.id.llSafeCenter)?.setVisible(canFree)
                    }
                    else -> {
                        visibleNearby = true
                    }
                }

                // 同行状态为1或2时显示安全中心
                if (driverOrderDetail?.peerStatus == 2 || driverOrderDetail?.peerStatus == 1) {
                    view?.findViewById<LinearLayout>(R.id.llSafeCenter)?.setVisible(true)
                }

            }

            else -> {
            }
        }
        // Applied once at the end, so every branch only sets the flag.
        requireView().findViewById<View>(R.id.rNearbyOrder).setVisible(visibleNearby)
    }

    override fun setResult(resultCode: Int) {
        // 对话框不处理结果
    }

    override fun setResult(resultCode: Int, data: Intent?) {
        // 对话框不处理结果
    }

    fun setCallback(callback: HitchPassengerOrderCallBack) {
        this@HitchMoreOperationDialog.callback = callback
    }

    fun setComplainStatus(status: ComplainStatus?) {
        complainStatus = status
    }

    fun getComplainStatus(): ComplainStatus? {
        return complainStatus
    }

    fun isPreFinish(): Boolean {

        return preFinish
    }

    fun getComplainType(): Int {
        return complainType
    }

    /**
     * Stores the complaint state for the next tap. A non-null complainErr turns the complaint row
     * into an error display, and a null one restores passengerComplain. The label changes only
     * while the row is visible.
     */
    override fun onComplainStatus(complainStatus: ComplainStatus?, complainText: String, complainVersionNew: Boolean, complainErr: ComplainErr?) {
        this.complainStatus = complainStatus
        this.complainVersionNew = complainVersionNew
        this.complainErr = complainErr

        if (view?.findViewById<TextView>(R.id.tvComplain)?.visibility == View.VISIBLE) {
            view?.findViewById<TextView>(R.id.tvComplain)?.text = complainText
        }
    }
}
