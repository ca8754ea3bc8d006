/*
 * Shows a list row where a driver enters a home address, a company address and go-to-work and
 * off-work times, then saves them as one or two common routes through the route-add presenter.
 * Tapping an address row starts an address search, and the chosen place comes back later as an
 * AddCommonRoutesEvent on the main thread. That event fills the row's TextView text and stores a
 * HitchRouteAddress in the view's tag. The save path reads only these texts and tags: checkLimit
 * turns the save button on or off from them, and createRouteEntity builds routes from them.
 * Event-bus registration follows binding and attach/detach, and it ends after a successful save.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenter
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenterImpl
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.event.AddCommonRoutesEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's View, so the presenter calls back into showLoading, onAddSuccess,
 * onAddFailed, showHomeAddr and showCompanyAddr.
 */
class AddCommonListViewHolder(view: View) : BaseViewHolder(view), HitchRouteAddPresenter.View {

    /**
     * Blocks a second submit while a save is in flight. It is set just before addRoute and cleared
     * only in onAddFailed or onAddSuccess.
     */
    private var isLoading = false
    /**
     * Built lazily on first use, which is presenter.start() in onBindViewHolder, with this holder
     * as its view.
     */
    private val presenter: HitchRouteAddPresenterImpl by lazy {
        HitchRouteAddPresenterImpl(itemView.context, this)
    }

    var saveSuccessCallBack: SaveSuccessCallBack? = null

    /**
     * True from binding until a save succeeds. The attach listener reads it, so a row reattached
     * after success does not subscribe again; detaching always unsubscribes.
     */
    private var eventsWanted = false

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (eventsWanted) registerEventBus(this@AddCommonListViewHolder)
            }

            override fun onViewDetachedFromWindow(v: View) {
                unregisterEventBus(this@AddCommonListViewHolder)
            }
        })
    }

    /**
     * isCrossCity is true only when both tags are set and their cityCode values differ. With
     * either tag missing it is false, and both rows are redrawn with that flag, the city name and
     * the short address.
     */
    private fun checkCrossCity() {
        val homeAddress: HitchRouteAddress? = itemView.findViewById<TextView>(R.id.tvHomeAddr).tag as HitchRouteAddress?
        val companyAddress = itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag as HitchRouteAddress?
        val isCrossCity = homeAddress != null && companyAddress != null && homeAddress.cityCode != companyAddress.cityCode
        itemView.findViewById<TextView>(R.id.tvHomeAddr).setCityAddressText(isCrossCity, homeAddress?.cityName, homeAddress?.shortAddress)
        itemView.findViewById<TextView>(R.id.tvCompanyAddr).setCityAddressText(isCrossCity, companyAddress?.cityName, companyAddress?.shortAddress)
    }

    /**
     * Enables saving only with both addresses and at least one time. For example, home and company
     * filled with only the off-work time set gives enabled, and a single return route is later
     * built.
     */
    fun checkLimit() {
        val hasHome = itemView.findViewById<TextView>(R.id.tvHomeAddr).text.toString().isNotEmpty()
        val hasCompany = itemView.findViewById<TextView>(R.id.tvCompanyAddr).text.toString().isNotEmpty()
        val hasUpTime = itemView.findViewById<TextView>(R.id.tvUpworkTime).text.toString().isNotEmpty()
        val hasOffTime = itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().isNotEmpty()
        itemView.findViewById<TextView>(R.id.tvSaveRoute).isEnabled = hasHome && hasCompany && (hasUpTime || hasOffTime)
    }

    /**
     * Casts both tags as non-null, so it must run only after both addresses are set. showHomeAddr,
     * showCompanyAddr and onEvent set the text and tag together. Returns (go-to-work, off-work); a
     * side is null when its time text is empty.
     */
    private fun createRouteEntity(journeyId: Long): Pair<HitchRoute?, HitchRoute?> {
        val homeAddress = itemView.findViewById<TextView>(R.id.tvHomeAddr).tag as HitchRouteAddress
        val compangyAddress = itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag as HitchRouteAddress
        val upWorkTime = itemView.findViewById<TextView>(R.id.tvUpworkTime).text.toString()
        val offWorkTime = itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString()
        var upRoute: HitchRoute? = null
        var downRoute: HitchRoute? = null
        if (upWorkTime.isNotEmpty()){
            // Go-to-work route runs from home to company.
            upRoute = HitchRoute(
                journeyId,
                homeAddress,
                compangyAddress,
                upWorkTime,
                PEOPLE_COUNT_DRIVER,
                itemView.context.getString(R.string.hitch_route_go_to_work),
                ArrayList(),
                1,
                mAlertWeekdays
            )
        }
        if (offWorkTime.isNotEmpty()){
            // Off-work route runs from company back to home, the reverse of the up route.
            downRoute = HitchRoute(
                journeyId,
                compangyAddress,
                homeAddress,
                offWorkTime,
                PEOPLE_COUNT_DRIVER,
                itemView.context.getString(R.string.hitch_route_get_off_work),
                ArrayList(),
                1,
                mAlertWeekdays
            )
        }
        return Pair(upRoute, downRoute)
    }

    /**
     * Runs on every bind and replaces any earlier click listeners on the same views.
     */
    private fun initListener() {
        itemView.findViewById<View>(R.id.includeHome).setOnClickListener {
            // The current text is passed as the search's starting value. The result does not
            // return here; it arrives through onEvent.
            presenter.scope.launch {
                SearchAddressManager.searchAddress(itemView.context as Activity, SearchType.HOME.type, itemView.findViewById<TextView>(R.id.tvHomeAddr).text?.toString() ?: "", INTENT_REQUEST_CODE_FOR_ADDRESS, true, 2, sourceType = 8)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HOME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }
        itemView.findViewById<View>(R.id.includeCompany).setOnClickListener {
            presenter.scope.launch {
                SearchAddressManager.searchAddress(itemView.context as Activity, SearchType.COMPANY.type, itemView.findViewById<TextView>(R.id.tvCompanyAddr).text?.toString() ?: "", INTENT_REQUEST_CODE_FOR_ADDRESS, true, 2, sourceType = 8)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_COMPANY_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }
        itemView.findViewById<TextView>(R.id.tvUpworkTime).setOnClickListener {
            // With no time chosen yet, the dialog opens at UP_WORK_TIME.
            val timeStr = itemView.findViewById<TextView>(R.id.tvUpworkTime).text.toString().takeIf { it.isNotEmpty() } ?: UP_WORK_TIME
            // If the dialog closes without confirming and no off-work time exists, the off-work
            // picker opens next, so the two times are asked for in sequence.
            val closeCallback = {
                if (itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().isEmpty()) {
                    showOffworkTimeDialog()
                }
            }
            HitchDialogUtils.showTimeSelectDialog(itemView.context, timeStr, getViewString(itemView, R.string.hitch_please_select_upwork_time), itemView.context.getString(R.string.hitch_dialog_confirm), closeCallback, { hour, min ->
                val finalHour = if (hour.length == 2) "0$hour" else hour
                itemView.findViewById<TextView>(R.id.tvUpworkTime).text = finalHour.replace(itemView.context.getString(R.string.hitch_hour), "") + ":" + min.replace(getViewString(itemView, R.string.hitch_min), "")
                checkLimit()
                if (itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().isEmpty()) {
                    showOffworkTimeDialog()
                }
            })
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GO_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }
        itemView.findViewById<TextView>(R.id.tvDownworkTime).setOnClickListener {
            showOffworkTimeDialog()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_OFF_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }
        // Guarded twice: the 1000 ms throttle drops quick repeat taps, and isLoading drops taps
        // while a save is pending.
        itemView.findViewById<TextView>(R.id.tvSaveRoute).setOnClickListener { throttleClick(1000L) {
            if (isLoading) return@throttleClick
            isLoading = true
            // Passes journeyId 0 for both routes.
            presenter.addRoute(false, createRouteEntity(0), true)
        } }
    }

    /**
     * Opens at OFF_WORK_TIME when the field is empty. It has no close callback, so nothing chains
     * after it.
     */
    fun showOffworkTimeDialog() {
        val timeStr = itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().takeIf { it.isNotEmpty() } ?: OFF_WORK_TIME
        HitchDialogUtils.showTimeSelectDialog(itemView.context, timeStr, itemView.context.getString(R.string.hitch_please_select_offwork_time), itemView.context.getString(R.string.hitch_dialog_confirm)) { hour, min ->
            val finalHour = if (hour.length == 2) "0$hour" else hour
            itemView.findViewById<TextView>(R.id.tvDownworkTime).text =
              finalHour.replace(getViewString(itemView, R.string.hitch_hour), "") + ":" + min.replace(getViewString(itemView, R.string.hitch_min), "")
            checkLimit()
        }
    }

    override fun hideLoading() {

    }

    /**
     * Clears the loading state and restores the button text. Events stay registered, so the user
     * can change the fields and retry.
     */
    override fun onAddFailed(needFinish: Boolean) {
        isLoading = false
        hide(itemView.findViewById<HitchLoadingIndicatorView>(R.id.loadingView))
        itemView.findViewById<TextView>(R.id.tvSaveRoute).text = getViewString(itemView, R.string.hitch_save)
    }

    /**
     * Reports success to the owner before unsubscribing. Setting eventsWanted false stops the
     * attach listener from subscribing again.
     */
    override fun onAddSuccess() {
        isLoading = false
        showToast(itemView.context, getViewString(itemView, R.string.hitch_add_success))
        hide(itemView.findViewById<HitchLoadingIndicatorView>(R.id.loadingView))
        itemView.findViewById<TextView>(R.id.tvSaveRoute).text = getViewString(itemView, R.string.hitch_save)
        saveSuccessCallBack?.onSuccess()
        eventsWanted = false
        unregisterEventBus(this)
    }

    /**
     * Ignores entity and position. Each bind subscribes to events, restarts the presenter and
     * rebinds the listeners.
     */
    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {
        eventsWanted = true
        registerEventBus(this)
        presenter.start()
        initListener()
    }

    companion object {
        /**
         * Request code handed to the address search for both address rows.
         */
        private const val INTENT_REQUEST_CODE_FOR_ADDRESS = 100
        /**
         * Count passed into every route built here.
         */
        private const val PEOPLE_COUNT_DRIVER = 4
        /**
         * Weekdays 1 to 5. This one list object is shared by every route this holder builds.
         */
        private val mAlertWeekdays = ArrayList<Int>().apply {
            add(1)
            add(2)
            add(3)
            add(4)
            add(5)
        }
        /**
         * Starting values for the time pickers when a field is still empty.
         */
        private const val UP_WORK_TIME = "9:00"
        private const val OFF_WORK_TIME = "18:00"
    }

    /**
     * Runs on the main thread because it writes to views. type decides which row updates; any
     * other type changes nothing, but the checks below still run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddCommonRoutesEvent) {
        event.run {
            if (type == SearchType.HOME.type) {
                itemView.findViewById<TextView>(R.id.tvHomeAddr).text = searchHisInfo.name ?: ""
                // Coordinates are stored as strings. The tag keeps the full address that
                // createRouteEntity and checkCrossCity read later.
                itemView.findViewById<TextView>(R.id.tvHomeAddr).tag = HitchRouteAddress(lng = searchHisInfo.lng.toString(), lat = searchHisInfo.lat.toString(), address = searchHisInfo.address, name = searchHisInfo.name,
                  cityCode = searchHisInfo.cityCode, cityName = searchHisInfo.cityName, adCode = searchHisInfo.adCode, poiId = searchHisInfo.poiId)
            } else if (type == SearchType.COMPANY.type) {
                itemView.findViewById<TextView>(R.id.tvCompanyAddr).text = searchHisInfo.name ?: ""
                itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag = HitchRouteAddress(lng = searchHisInfo.lng.toString(), lat = searchHisInfo.lat.toString(), address = searchHisInfo.address, name = searchHisInfo.name,
                  cityCode = searchHisInfo.cityCode, cityName = searchHisInfo.cityName, adCode = searchHisInfo.adCode, poiId = searchHisInfo.poiId)
            }
        }
        // Rechecks the save button, then redraws both rows for the cross-city state.
        checkLimit()
        checkCrossCity()
    }

    /**
     * Fills the company row from the presenter and sets text and tag together, which the later
     * non-null tag cast depends on.
     */
    override fun showCompanyAddr(companyAddr: HitchRouteAddress) {
        itemView.findViewById<TextView>(R.id.tvCompanyAddr).text = companyAddr.shortAddress
        itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag = companyAddr
    }

    override fun showError(error: String?) {
    }

    /**
     * Same as showCompanyAddr, but for the home row.
     */
    override fun showHomeAddr(homeAddr: HitchRouteAddress) {
        itemView.findViewById<TextView>(R.id.tvHomeAddr).text = homeAddr.shortAddress
        itemView.findViewById<TextView>(R.id.tvHomeAddr).tag = homeAddr
    }

    /**
     * Shows the indicator and clears the save button's label. onAddFailed and onAddSuccess put the
     * label back.
     */
    override fun showLoading() {
        show(itemView.findViewById<HitchLoadingIndicatorView>(R.id.loadingView))
        itemView.findViewById<TextView>(R.id.tvSaveRoute).text = ""
    }

    /**
     * Called by onAddSuccess once per successful save.
     */
    interface SaveSuccessCallBack {
        fun onSuccess()
    }
}
