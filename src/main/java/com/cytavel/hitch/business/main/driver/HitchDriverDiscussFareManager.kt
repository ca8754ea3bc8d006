package com.cytavel.hitch.business.main.driver

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.home.dialog.HitchPlatformDriverDiscussFareMessage
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareListDialog
import com.cytavel.hitch.business.main.driver.model.api.DriverBargainJourneyListRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverHomeService
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitchplatform.utils.AppContext
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The driver's bargains: passengers who offered another fare for one of the driver's trips. It loads the list
 * (action hitch.driver.bargainJourneyList) into [getBargainJourneyListLiveData], shows the entrance on the driver
 * home (count and red point), opens the list, and, when a passenger agreed while the driver is elsewhere in the
 * app, queues the platform home's message that tells so. A driver order push asks the pages to load again
 * ([getDiscussRefreshLiveData]).
 */
object HitchDriverDiscussFareManager {

    private val scope = MainScope()
    private val bargainJourneyListLiveData = MutableLiveData<HitchDriverGetBargainJourneyListResponse?>()
    private val discussRefreshLiveData = MutableLiveData<Boolean>()
    private var initialized = false

    /** Bargain state of an agreed bargain, and of one the passenger changed again. */
    private const val STATUS_AGREED = 2
    private const val STATUS_CHANGED = 4

    fun getScope(): CoroutineScope = scope

    fun getBargainJourneyListLiveData(): LiveData<HitchDriverGetBargainJourneyListResponse?> = bargainJourneyListLiveData

    /** True when the list should be loaded again (a driver order changed). */
    fun getDiscussRefreshLiveData(): LiveData<Boolean> = discussRefreshLiveData

    /** Loads the list once, and listens to driver order pushes from now on. */
    fun init(application: Application?) {
        if (initialized) return
        initialized = true
        EventBus.getDefault().register(this)
        scope.launch {
            requestBargainJourneys()
            if (hasAgreedBargain(bargainJourneyListLiveData.value)) {
                HelloRouter.getService(HomepageMessageQueue::class.java)?.addRequest(HitchPlatformDriverDiscussFareMessage())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        discussRefreshLiveData.value = true
    }

    /** Loads the driver's bargains; a failed call keeps the last list. */
    suspend fun requestBargainJourneys() {
        val response = FetchManager.getInstance().getFetcher("hitch").create(HitchDriverHomeService::class.java)
            .getDriverBargainJourneyList(DriverBargainJourneyListRequest()).await(catchError = true)
        if (response.isSuccess) bargainJourneyListLiveData.value = response.data
        discussRefreshLiveData.value = false
    }

    private fun hasAgreedBargain(response: HitchDriverGetBargainJourneyListResponse?): Boolean =
        response?.driverBargainOrderList.orEmpty().any { order ->
            order.paxBargainOrderList.orEmpty().any { it.bargainStatus == STATUS_AGREED || it.bargainStatus == STATUS_CHANGED }
        }

    /** Shows the entrance with the number of bargains and the red point, or hides it when there are none. */
    fun updateDiscussEntrance(response: HitchDriverGetBargainJourneyListResponse?, entrance: View?, tvNum: TextView?, redPoint: View?) {
        val count = response?.totalBargainCount ?: 0
        if (count <= 0) {
            entrance?.visibility = View.GONE
            return
        }
        entrance?.visibility = View.VISIBLE
        tvNum?.text = tvNum?.context?.getString(R.string.hitch_driver_discuss_fare_entrance, count)
        redPoint?.visibility = if (response?.redPoint == true) View.VISIBLE else View.GONE
    }

    /** Opens the list of bargains in [context] (an AppCompatActivity); null when it cannot be shown. */
    fun showDiscussFareListDialog(context: Context?, response: HitchDriverGetBargainJourneyListResponse): HitchDriverDiscussFareListDialog? {
        val activity = context as? AppCompatActivity ?: return null
        if (activity.isFinishing) return null
        return HitchDriverDiscussFareListDialog().also {
            it.setBargainListResponse(response)
            it.show(activity.supportFragmentManager)
        }
    }

    /** The list was closed: the red point is seen. */
    fun onDiscussFareListDialogDismiss() {
        bargainJourneyListLiveData.value?.let {
            it.redPoint = false
            bargainJourneyListLiveData.value = it
        }
    }

    /**
     * Tells the driver (on the platform home) that a passenger agreed to a fare; tapping "view" opens the list. Null
     * when there is nothing agreed or no page to show it on.
     */
    suspend fun showDiscussFareSuccessDialog(context: Context?): HitchSimpleDialog? {
        val activity = (context ?: AppContext.INSTANCE.applicationContext) as? AppCompatActivity ?: return null
        requestBargainJourneys()
        val response = bargainJourneyListLiveData.value
        if (!hasAgreedBargain(response) || activity.isFinishing) return null
        return HitchSimpleDialog().also { dialog ->
            dialog.bind(
                title = activity.getString(R.string.hitch_driver_discuss_fare_success_title),
                content = response?.subTitleText,
                positive = activity.getString(R.string.hitch_driver_discuss_fare_view),
                negative = activity.getString(R.string.hitch_cancel),
                onPositive = { response?.let { showDiscussFareListDialog(activity, it) } }
            )
            dialog.show(activity.supportFragmentManager)
        }
    }
}
