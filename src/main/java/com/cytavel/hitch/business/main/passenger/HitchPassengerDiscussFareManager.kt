package com.cytavel.hitch.business.main.passenger

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxDiscussFareMessage
import com.cytavel.hitch.business.main.driver.model.api.BargainAcceptRequest
import com.cytavel.hitch.business.main.driver.model.api.BargainExposeRequest
import com.cytavel.hitch.business.main.driver.model.api.BargainRejectRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverHomeService
import com.cytavel.hitch.business.main.driver.model.api.PassengerBargainJourneyListRequest
import com.cytavel.hitch.business.main.passenger.view.HitchPassengerDiscussFareListDialog
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The passenger's bargains: drivers who offered another fare for the passenger's order. It loads them (action
 * hitch.passenger.bargainJourneyList) into [getBargainJourneyData], shows them in a list where each can be taken
 * or turned down, remembers which ones the passenger has seen, and queues the platform home's message when there
 * are some. A passenger order push loads them again.
 */
object HitchPassengerDiscussFareManager {

    private val scope = MainScope()
    private val bargainJourneyData = MutableLiveData<HitchPassengerGetBargainJourneyListResponse?>()
    private val seenBargains = HashSet<String>()
    private var initialized = false

    private fun service(): HitchDriverHomeService =
        FetchManager.getInstance().getFetcher("hitch").create(HitchDriverHomeService::class.java)

    fun getBargainJourneyData(): LiveData<HitchPassengerGetBargainJourneyListResponse?> = bargainJourneyData

    /** The last bargains loaded, when there are any. */
    fun getBargainJourneyList(): HitchPassengerGetBargainJourneyListResponse? =
        bargainJourneyData.value?.takeIf { !it.paxBargainOrderList.isNullOrEmpty() }

    /** Loads the bargains once, and again on every passenger order push. */
    fun init(application: Application?) {
        if (initialized) return
        initialized = true
        EventBus.getDefault().register(this)
        scope.launch {
            loadBargainJourneys()
            if (getBargainJourneyList() != null) {
                HelloRouter.getService(HomepageMessageQueue::class.java)?.addRequest(HitchPlatformPaxDiscussFareMessage())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        queryBargainJourney()
    }

    /** Loads the bargains again in the background. */
    fun queryBargainJourney() {
        scope.launch { loadBargainJourneys() }
    }

    private suspend fun loadBargainJourneys() {
        val response = service().getPassengerBargainJourneyList(PassengerBargainJourneyListRequest()).await(catchError = true)
        if (response.isSuccess) bargainJourneyData.value = response.data
    }

    fun isBargainSeen(bargainOrderNo: String): Boolean = seenBargains.contains(bargainOrderNo)

    /** Tells the server that the passenger saw the bargain. */
    suspend fun exposeBargain(bargainOrderNo: String) {
        if (bargainOrderNo.isEmpty() || !seenBargains.add(bargainOrderNo)) return
        service().exposeBargain(BargainExposeRequest().also { it.bargainOrderNo = bargainOrderNo }).await(catchError = true)
    }

    /**
     * Shows the bargains in [context] (an AppCompatActivity): in [existDialog] when it is still shown, otherwise in
     * a new list. Null when there is nothing to show or nowhere to show it.
     */
    fun showDiscussFareListDialog(
        context: Context?,
        data: HitchPassengerGetBargainJourneyListResponse,
        existDialog: HitchPassengerDiscussFareListDialog? = null
    ): HitchPassengerDiscussFareListDialog? {
        if (data.paxBargainOrderList.isNullOrEmpty()) return null
        val curPaxJourneyGuid = data.paxBargainOrderList?.firstOrNull()?.curPaxJourneyGuid.orEmpty()
        if (existDialog != null && existDialog.isAdded) {
            existDialog.setData(data, curPaxJourneyGuid)
            return existDialog
        }
        val activity = context as? AppCompatActivity ?: return null
        if (activity.isFinishing) return null
        return HitchPassengerDiscussFareListDialog().also { dialog ->
            dialog.setData(data, curPaxJourneyGuid)
            dialog.clickReceiveCallback = { bargain ->
                scope.launch {
                    val no = bargain.bargainOrderNo.orEmpty()
                    val response = service().acceptBargain(BargainAcceptRequest().also { it.bargainOrderNo = no }).await(catchError = true)
                    if (response.isSuccess) dialog.removeItem(bargain) else activity.showToast(response.msg)
                }
            }
            dialog.clickRejectCallback = { bargain ->
                scope.launch {
                    val no = bargain.bargainOrderNo.orEmpty()
                    val response = service().rejectBargain(BargainRejectRequest().also { it.bargainOrderNo = no }).await(catchError = true)
                    if (response.isSuccess) dialog.removeItem(bargain) else activity.showToast(response.msg)
                }
            }
            dialog.show(activity.supportFragmentManager)
        }
    }

    /** The list was closed: what it showed counts as seen. */
    fun onDiscussFareListDialogDismiss() {
        bargainJourneyData.value?.paxBargainOrderList?.forEach { it.bargainOrderNo?.let(seenBargains::add) }
    }
}
