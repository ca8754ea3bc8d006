package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.DriverArriveStartPlaceRequest
import com.cytavel.hitch.business.model.repo.DriverConfirmGetOnCarRequest
import com.cytavel.hitch.business.model.repo.DriverFreeOrderRequest
import com.cytavel.hitch.business.model.repo.DriverGoStartPlaceRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAudioRecordDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverMapOrderDetailViewModel
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateSuccDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.utils.toMoneyString
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.aac.Resource
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

/**
 * The driver's taken trip with one passenger ([setData]): each step of the trip (setting out, arriving at the
 * start, the passenger getting in, arriving at the end), rating, reminders, free orders, the trip's rewards and the
 * rights on a cancelled trip, each through the gateway. After a step that changes the trip the page reads the order
 * again ([onOrderChanged]).
 */
class HitchDriverOrderDetailAfterPresenterImpl(
    context: Context,
    private val pageView: HitchDriverOrderDetailAfterPresenter.View,
    private val onOrderChanged: () -> Unit
) : AbstractMustLoginPresenter(context, pageView), HitchDriverOrderDetailAfterPresenter {

    private var pax: DriverPaxJourney? = null
    private var poolPaxArray: ArrayList<DriverPaxJourney> = arrayListOf()
    private var driverDetail: DriverOrderDetail? = null
    private var multiTasks: List<MultiTask> = emptyList()

    private val routeGuid get() = driverDetail?.driverJourneyGuid ?: pax?.driverJourneyGuid ?: ""
    private val tripGuid get() = pax?.passengerJourneyGuid ?: ""

    override fun setData(pax: DriverPaxJourney?, poolPaxArray: ArrayList<DriverPaxJourney>?, driverDetail: DriverOrderDetail?) {
        this.pax = pax
        this.poolPaxArray = poolPaxArray ?: arrayListOf()
        this.driverDetail = driverDetail
    }

    /** Runs one gateway step with the loading dialog up; a failure shows the gateway's message. */
    private fun step(call: suspend () -> com.cytavel.networking.http.core.HiResponse<*>, onSuccess: () -> Unit = onOrderChanged) {
        coroutine.launch {
            pageView.showLoading()
            val response = call()
            pageView.hideLoading()
            if (response.isSuccess) onSuccess() else pageView.showError(response.msg ?: "")
        }
    }

    /**
     * Once a trip is under way, the driver who records no trip audio yet is offered to record every trip (asked once
     * on this phone).
     */
    override fun checkShouldShowAudioRecordDialog() {
        val activity = context as? FragmentActivity ?: return
        val status = pax?.orderStatus ?: return
        if (status !in 30..50 || !HitchSecurityCenterManager.shouldShowAudioRecordTip(activity)) return
        coroutine.launch {
            val response = HitchDriverPaxSecurityRepo.getAutoAudioRecordInfo(2)
            val setting = response.data
            if (!response.isSuccess || setting == null || setting.innerStatus == 1 || isDestroy()) return@launch
            HitchSecurityCenterManager.setShowAudioRecordTip(activity)
            HitchDriverAudioRecordDialog().apply {
                setLeftAction { it.dismiss() }
                setRightAction { dialog ->
                    coroutine.launch {
                        val saved = HitchDriverPaxSecurityRepo.saveAutoAudioRecordInfo(SaveAutoAudioRecordRequest().also {
                            it.switchOn = true
                            it.innerStatus = 1
                            it.crossStatus = 1
                        }, this@HitchDriverOrderDetailAfterPresenterImpl)
                        if (saved.isSuccess) pageView.showMessage(this@HitchDriverOrderDetailAfterPresenterImpl.getString(R.string.hitch_trip_audio_record_on))
                        dialog.dismiss()
                    }
                }
            }.show(activity.supportFragmentManager)
        }
    }

    /** The driver is at the passenger's start ([hitchRouteAddr]: where the driver is). */
    override fun arriveStartPlace(hitchRouteAddr: HitchRouteAddr) {
        step({
            HitchDriverRepo.arriveStartPlace(DriverArriveStartPlaceRequest().also {
                it.driverJourneyGuid = routeGuid
                it.passengerJourneyGuid = tripGuid
                it.lon = hitchRouteAddr.lon
                it.lat = hitchRouteAddr.lat
            })
        })
    }

    /** The passenger got in, as the driver confirms it ([addr]: where the driver is, if known). */
    fun confirmGetOnCar(addr: HitchRouteAddr?) {
        step({
            HitchDriverRepo.confirmGetOnCar(DriverConfirmGetOnCarRequest().also {
                it.driverJourneyGuid = routeGuid
                it.passengerJourneyGuid = tripGuid
                it.lon = addr?.lon
                it.lat = addr?.lat
            })
        })
    }

    /** The driver is at the passenger's end. */
    override fun driverArriveDest() {
        step({
            HitchNetClient.getService<HitchDriverMapOrderDetailViewModel.Service>().arriveDestination(
                HitchDriverMapOrderDetailViewModel.ArriveDestinationRequest().also {
                    it.driverJourneyGuid = routeGuid
                    it.passengerJourneyGuid = tripGuid
                }).await(this)
        })
    }

    /**
     * The driver sets out for the passenger's start. Unless [confirm]ed, the driver is first asked whether someone
     * rides along (scene 2 of [afterPeer]); [peerStatus] is the answer when already given.
     */
    override fun goStartPlace(confirm: Boolean, peerStatus: Int?) {
        if (!confirm && peerStatus == null) {
            afterPeer(2)
            return
        }
        step({
            HitchDriverRepo.goStartPlace(DriverGoStartPlaceRequest().also {
                it.driverJourneyGuid = routeGuid
                it.passengerJourneyGuid = tripGuid
                it.peerStatus = peerStatus
            })
        })
    }

    /** Sets out after the driver said who rides along ([selectEtcId]: 2 someone, 1 no one). */
    fun goStartPlace2(selectEtcId: Int) {
        goStartPlace(true, selectEtcId)
    }

    /** Before the cancel page: what cancelling costs now, as the gateway says; the driver then goes on to cancel. */
    override fun preCancelOrder() {
        coroutine.launch {
            pageView.showLoading()
            val response = HitchCommonRepo.getPreCancelInfo(com.cytavel.hitch.business.model.cancel.model.api.PreCancelInfoRequest().also {
                it.orderGuid = tripGuid
                it.driverJourneyGuid = routeGuid
                it.userType = 2
            }, this@HitchDriverOrderDetailAfterPresenterImpl)
            pageView.hideLoading()
            if (response.isSuccess) cancelOrder()
        }
    }

    /** Opens the cancel page of the trip; the page reads the order again when it comes back. */
    override fun cancelOrder() {
        HitchCommonOrderCancelActivity.start(context, CancelOrderInfo().apply {
            type = 2
            driverJourneyGuid = routeGuid
            passengerJourneyGuid = tripGuid
            status = pax?.orderStatus ?: 0
        })
    }

    /** Shows the driver's rating of the passenger. */
    override fun readEvaluate() {
        val comment = pax?.comment ?: return
        EvaluateDialog(2, EvaluateType.READ, context).show(comment.commentScore, ArrayList(comment.commentTags.orEmpty()),
            comment.commentContent.orEmpty())
    }

    /** The driver rates the passenger, starting at [score] stars. */
    override fun gotoEvaluate(score: Int) {
        val journey = pax ?: return
        val dialog = EvaluateDialog(2, EvaluateType.EDIT, context)
        dialog.show(score) { type, star, tags, content ->
            coroutine.launch {
                pageView.showLoading()
                val response = HitchCommonRepo.doEvaluate(type, journey.passengerJourneyGuid, routeGuid, star, content,
                    tags.map { it.text }, journey.passengerId, "")
                pageView.hideLoading()
                if (response.isSuccess) {
                    dialog.dismiss()
                    if (context is Activity && !(context as Activity).isFinishing) EvaluateSuccDialog(type, context).show()
                    pageView.showEvaluateScore(star)
                    onOrderChanged()
                } else {
                    pageView.showError(response.msg ?: "")
                }
            }
        }
    }

    override fun openSafetyCenter() {
        val activity = context as? FragmentActivity ?: return
        HitchSecurityCenterManager.checkSecurity(activity, activity.supportFragmentManager, driverDetail, tripGuid)
    }

    /** What the service desk does when it steps into a cancelled trip. */
    override fun showPlatformJoinContent() {
        HitchWebStarter.start(context, HitchH5Config.getOrderKnowledgeUrl(2, "platformjoin"))
    }

    /** Whether the service desk can step into this cancelled trip. */
    override fun showVerifyPlatformJoin() {
        platformJoin(0)
    }

    override fun showApplyPlatformJoin() {
        platformJoin(1)
    }

    override fun cancelApplyPlatformJoin() {
        platformJoin(2)
    }

    private fun platformJoin(operation: Int) {
        coroutine.launch {
            val response = HitchDriverRepo.platformJoin(tripGuid, operation, this@HitchDriverOrderDetailAfterPresenterImpl)
            val tip = response.data
            if (response.isSuccess && tip != null) pageView.showPlatformJoinTip(tip.tipContent, tip.hintContent)
        }
    }

    /** How to talk with the passenger about the trip. */
    override fun getCommunicateGuide() {
        HitchWebStarter.start(context, HitchH5Config.getOrderKnowledgeUrl(2, "communicate"))
    }

    override fun getCarPoolGuide() {
        val guid = routeGuid
        if (guid.isEmpty()) return
        coroutine.launch {
            val response = HitchDriverRepo.getCarPoolGuide(guid)
            val guide = response.data
            pageView.showPoolGuide(response.isSuccess && guide != null && !guide.title.isNullOrEmpty(), guide)
        }
    }

    override fun checkExpenses() {
        coroutine.launch {
            val response = HitchDriverRepo.getFeeReason(routeGuid, tripGuid, this@HitchDriverOrderDetailAfterPresenterImpl)
            val fee = response.data ?: return@launch
            if (response.isSuccess) pageView.showExpenses(fee.reasons, fee.fee, fee.rightDesc)
        }
    }

    /** Reminds the passenger to come to the start (or of [DriverPaxJourney.needPushMsgType]); failing that, calls. */
    override fun getReminder() {
        remind(pax?.needPushMsgType)
    }

    /** Reminds the passenger of what [needPushMsgType] names (the reminder buttons of the page). */
    fun remind(needPushMsgType: String?, onSent: (() -> Unit)? = null) {
        coroutine.launch {
            val response = HitchDriverRepo.remindPassenger(routeGuid, tripGuid, needPushMsgType)
            if (response.isSuccess) {
                pageView.showMessage(response.data ?: getString(R.string.hitch_trip_reminded))
                onSent?.invoke()
            } else {
                pageView.showError(response.msg ?: "")
                pageView.callPassenger()
            }
        }
    }

    /** Tells the passenger the driver is on the way; the page shows what the passenger was told. */
    override fun getRemindPaxOnTheWay() {
        coroutine.launch {
            val response = HitchDriverRepo.remindPaxOnTheWay(routeGuid, tripGuid, this@HitchDriverOrderDetailAfterPresenterImpl)
            if (response.isSuccess) pageView.showPaxMessage(response.data ?: getString(R.string.hitch_trip_reminded))
        }
    }

    override fun getDriverBlamePre() {
        coroutine.launch {
            val response = HitchDriverRepo.getBlamePre(routeGuid, tripGuid)
            val text = response.data
            if (response.isSuccess && !text.isNullOrEmpty()) pageView.showBlameText(text)
        }
    }

    /** The driver claims the fee of a trip the passenger cancelled late. */
    override fun blamePassenger() {
        step({ HitchDriverRepo.blamePassenger(routeGuid, tripGuid) })
    }

    override fun cancelBlamePassenger() {
        step({ HitchDriverRepo.cancelBlame(routeGuid, tripGuid) })
    }

    /** The driver pays the fee of a trip the driver cancelled; the page hears when it is paid. */
    override fun payBlameFee() {
        val activity = context as? Activity ?: return
        coroutine.launch {
            pageView.showLoading()
            val response = HitchCommonRepo.getPrePaymentOrder(HitchPrePaymentOrderRequest().apply {
                paySubject = "driver"
                chargeType = 2
                paxOrderGuid = tripGuid
            })
            pageView.hideLoading()
            val prePay = response.data
            if (!response.isSuccess || prePay == null) {
                pageView.showError(response.msg ?: "")
                return@launch
            }
            val orders = listOf(OrderInfoBean().apply {
                amount = prePay.amount.toMoneyString()
                guid = prePay.guid
                type = "1"
                businessType = "5"
            })
            val model = AllPayCoreModel("5", prePay.chargeType.toString(), prePay.amount.toMoneyString(), orders)
            model.displayMode = if (prePay.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
            HelloAllPay.pay(activity, model, object : com.cytavel.allpay.paycomponent.listener.AggregateResultListener {
                override fun onPayResult(status: Int, activity: Activity?) {
                    if (status == 200) {
                        pageView.onPayBlameSuccess()
                        onOrderChanged()
                    }
                }
            })
        }
    }

    /** The recovery of the fare of this trip, when the gateway runs one: the page tells its state. */
    override fun getDriverRecoverInfo() {
        coroutine.launch {
            val response = HitchDriverRepo.driverPaymentRecover(DriverPaymentRecoverRequest().also {
                it.paxOrderGuid = tripGuid
                it.recoverType = 10
            })
            val recover = response.data
            if (response.isSuccess && recover != null && !recover.title.isNullOrEmpty()) {
                pageView.showMessage(listOfNotNull(recover.title, recover.content).joinToString("\n"))
            }
        }
    }

    override fun getAwardResult() {
        coroutine.launch {
            val response = HitchMarketRepo.getAwardResult(tripGuid)
            pageView.showAward(if (response.isSuccess) response.data else null)
        }
    }

    override fun getNewUbtBaseParams(): HashMap<String, String> = hashMapOf(
        "driv_journey_guid" to routeGuid,
        "pax_journey_guid" to tripGuid,
        "pax_journey_status" to (pax?.orderStatus?.toString() ?: ""),
        "pool_pax_count" to poolPaxArray.size.toString()
    )

    /** The tracking values of the free-order steps. */
    fun getFreeOrderUbtParams(): HashMap<String, String> = getNewUbtBaseParams().apply {
        put("Pax_user_new_id", pax?.passengerId ?: "")
        put("user_new_id", "")
    }

    override fun takeAward(awardId: String, index: Int) {
        coroutine.launch {
            val response = HitchMarketRepo.takeAward(awardId, tripGuid, this@HitchDriverOrderDetailAfterPresenterImpl)
            val award = response.data ?: return@launch
            if (response.isSuccess) {
                pageView.showTakeAwardResult(award.title, award.amount, award.des)
                getAwardResult()
            }
        }
    }

    override fun getMultiTask() {
        coroutine.launch {
            val response = HitchMarketRepo.getMultiTask(MULTI_TASK_BIZ, MULTI_TASK_SCENE)
            val result = response.data ?: return@launch
            if (response.isSuccess) {
                multiTasks = result.taskList
                pageView.showMultiTaskResult(result)
            }
        }
    }

    /** Takes the tasks [taskList]; with none given, the tasks the driver ticked on the page. */
    override fun takeMultiTask(taskList: List<MultiTask>) {
        val tasks = taskList.ifEmpty { pageView.getSelectedIndexes()?.mapNotNull { multiTasks.getOrNull(it) }.orEmpty() }
        if (tasks.isEmpty()) return
        coroutine.launch {
            val response = HitchMarketRepo.takeMultiTask(MULTI_TASK_BIZ, MULTI_TASK_SCENE, tasks.map {
                TakeMultiTaskInfo(it.taskGroupCode, it.taskCode, it.userTags, it.expertId)
            })
            val result = response.data
            if (response.isSuccess && result != null) {
                multiTasks = result.taskList
                pageView.showMultiTaskResult(result)
            } else {
                pageView.showError(response.msg ?: "")
            }
        }
    }

    override fun takeMultiTaskAward(taskGuid: String, stageNo: Int, index: Int) {
        coroutine.launch {
            val response = HitchMarketRepo.takeMultiTaskAward(taskGuid, stageNo)
            if (response.isSuccess) {
                pageView.showAward(response.data)
                getMultiTask()
            } else {
                pageView.showError(response.msg ?: "")
            }
        }
    }

    /** The driver blocks the passenger from the driver's trips. */
    override fun addToBlack() {
        val journey = pax ?: return
        step({ HitchDriverRepo.pullBlack(journey.passengerJourneyGuid, journey.passengerId) }) {
            pageView.showMessage(getString(R.string.hitch_trip_black_added))
        }
    }

    /**
     * Whether the driver is asked who rides along ([scene] 2: before setting out, 1: on the trip); when not, a
     * setting out (scene 2) goes on at once.
     */
    override fun afterPeer(scene: Int) {
        coroutine.launch {
            val response = HitchDriverRepo.afterPeer(routeGuid, tripGuid, scene, this@HitchDriverOrderDetailAfterPresenterImpl)
            val data = response.data ?: return@launch
            if (!response.isSuccess) return@launch
            if (data.dialogType == 1 && data.peerDialogInfo != null) {
                pageView.showAfterPeer(data)
            } else if (scene == 2) {
                goStartPlace(true, driverDetail?.peerStatus?.takeIf { it != 0 })
            }
        }
    }

    /** Someone rides along (2) or no one (1): the page shows the new answer. */
    override fun modifyPeerStatus(status: Int) {
        step({ HitchDriverRepo.modifyPeerStatus(routeGuid, tripGuid, status, this) }) {
            pageView.showPeerState(status, false)
            onOrderChanged()
        }
    }

    /** Navigates to the passenger's start until pick-up, afterwards to the passenger's end. */
    override fun mapNavigation(scene: Int) {
        val journey = pax ?: return
        val toStart = journey.orderStatus < 50
        val target = (if (toStart) journey.startPosition else journey.endPosition) ?: return
        val entity = HitchMapNavigationEntity().setEndInfo(target).setPaxInfo(journey, poolPaxArray.firstOrNull())
        (if (toStart) driverDetail?.startPosition else journey.startPosition)?.let { entity.setStartInfo(it) }
        entity.driverJourneyGuid = routeGuid
        entity.currentPaxJourneyGuid = journey.passengerJourneyGuid
        entity.departureStatus = driverDetail?.departureStatus ?: 0
        entity.scene = scene
        val strategy = pageView.getRoutePathInfos()?.firstOrNull()?.strategy
        HitchNavigationManager.create(context).setNavigationEntity(entity).setOrderStatus(journey.orderStatus)
            .setParams(strategy?.let { mapOf("strategy" to it) })
            .navigate(toStart)
    }

    /** The driver waives [amount] fen of the passenger's fare with [greeting]. */
    suspend fun freeOrder(amount: Int, greeting: String): Resource<Any> {
        pageView.showLoading()
        val response = HitchDriverRepo.freeOrder(DriverFreeOrderRequest().also {
            it.driverJourneyGuid = routeGuid
            it.passengerJourneyGuid = tripGuid
            it.amount = amount
            it.greeting = greeting
        })
        pageView.hideLoading()
        return if (response.isSuccess) Resource.success(response.data ?: Unit, response.code)
        else Resource.error(response.msg, response.code)
    }

    companion object {
        /** The reward tasks offered on the driver's trip page. */
        private const val MULTI_TASK_BIZ = "hitch"
        private const val MULTI_TASK_SCENE = "driver_journey_detail"
    }
}
