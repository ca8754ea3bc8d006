/*
 * Screen for adding, editing or deleting a saved commute route, either as passenger or as driver.
 * start() passes the role, an optional route and an entrance code. init() reads these, hands the
 * route to the presenter, fills the fields for that entrance and wires the listeners. Picked
 * addresses come back from the POI search as an intent that searchAddress feeds into
 * onActivityResult, which stores startAddress or endAddress. On submit, buildRoute combines those
 * addresses with the time, name, alert switch and weekdays. The presenter replies through the View
 * callbacks, which post CommonAddrChangEvent and finish the screen.
 */
package com.cytavel.hitch.business.route.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.model.model.api.HitchShowLableRequest
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.route.edit.presenter.HitchRouteEditPresenter
import com.cytavel.hitch.business.route.edit.presenter.HitchRouteEditPresenterImpl
import com.cytavel.hitch.business.route.view.RouteRateDialog
import com.cytavel.hitch.event.CommonAddrChangEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import androidx.core.view.isVisible
import com.cytavel.hitchplatform.utils.setVisible

import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.android.synthetic.main.hitch_activity_edit_route.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import com.jingyao.freight.R

/**
 * HitchRouteEditActivity
 * 说明：编辑/添加路线
 *
 */
class HitchRouteEditActivity : BaseActivity(), HitchRouteEditPresenter.View {
    /**
     * Role flag: it decides whether the alert row is shown, the default seat count, and the "role"
     * value sent to tracking ("1" for passenger, "2" for driver).
     */
    private var isPassenger: Boolean = false
    /**
     * Route from the launching intent; null for a plain add. It prefills the fields and supplies
     * journeyId for updates and deletes.
     */
    private var route: HitchRoute? = null
    /**
     * True only for ENTRANCE_EDIT; it makes submit call updateRoute instead of addRoute.
     */
    private var editMode: Boolean = false
    /**
     * Both addresses must be non-null before submit is enabled, the cross-city hint appears or the
     * time picker opens on its own.
     */
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    /**
     * init sets this to a role default, and initEditMode may replace it with the route's count; no
     * other code here changes it.
     */
    private var passengerCount: Int = 0
    /**
     * One of the ENTRANCE_* codes. It chooses title, prefill and button text in fillRouteData and
     * the page-out event in onStop.
     */
    private var entrance = 0
    /**
     * Lazy, so the presenter gets whatever route holds on first access; init reads the route from
     * the intent before it first touches presenter.
     */
    val presenter by lazy { HitchRouteEditPresenterImpl(this, this, route) }
    private var routeTagAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Passed unchanged into every route built by buildRoute.
     */
    private val tagNames = arrayListOf<String>()

    /**
     * 提醒日期，1-7 对应周一至周日
     */
    private val alertWeekdays = arrayListOf(1, 2, 3, 4, 5)
    /**
     * The JVM name is changed because the property's default getter would clash with the private
     * getPoiPageStarter() function below.
     */
    @get:JvmName("poiPageStarterLazy")
    private val poiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder().setActivity(this).build()
    }

    override fun getContentView(): Int = R.layout.hitch_activity_edit_route

    companion object {

        /**
         * Extra keys written by start() and read back in init().
         */
        private const val KEY_IS_PASSENGER = "intent_is_passenger"
        private const val KEY_HITCH_ROUTE = "intent_hitch_route"
        private const val KEY_ENTRANCE = "intent_entrance"


        /**
         * Default seat counts: 1 for a passenger and 4 for a driver, applied in init before any
         * route data.
         */
        private const val DEFAULT_PASSENGER_COUNT = 1
        private const val DEFAULT_DRIVER_COUNT = 4

        /**
         * Request code that searchAddress passes to onActivityResult itself along with the search
         * result.
         */
        private const val REQUEST_CODE_SEARCH_ADDRESS = 100
        private const val REQUEST_CODE_SELECT_ADDRESS: Int = 101

        const val ENTRANCE_NONE = 0
        const val ENTRANCE_GO_TO_WORK = 1
        /**
         * onAddSuccess passes the literal 2 to start(), which matches this value.
         */
        const val ENTRANCE_GET_OFF_WORK = 2
        const val ENTRANCE_EDIT = 3
        const val ENTRANCE_ADD_ROUTE = 4
        const val ENTRANCE_ADD_DEFAULT_ROUTE = 5

        /**
         * entrance defaults to 0, which is ENTRANCE_NONE and so takes the generic add branch in
         * fillRouteData.
         */
        fun start(context: Context, isPassenger: Boolean,
                  route: HitchRoute? = null, entrance: Int = 0) {
            context.startActivity<HitchRouteEditActivity>(
                    KEY_IS_PASSENGER to isPassenger,
                    KEY_HITCH_ROUTE to route,
                    KEY_ENTRANCE to entrance
            )
        }
    }

    /**
     * Presenter callback that fills the start address. It refreshes the city hints but does not
     * re-check whether submit can be enabled.
     */
    override fun showAddress(addr: HitchRouteAddress) {
        setFromAddressText(addr.shortAddress ?: "")
        startAddress = addr
        refreshAddressHints()
    }

    fun onEmptyCallback() {}

    /**
     * After a go-to-work route is saved, a new route with start and end swapped is opened as the
     * get-off-work entrance. Example: home→office becomes office→home. fillRouteData copies these
     * addresses into that screen, and this screen finishes either way.
     */
    override fun onAddSuccess() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_add_success))
        if (entrance == ENTRANCE_GO_TO_WORK) {
            val route = HitchRoute()
            route.startAddress = endAddress
            route.endAddress = startAddress
            //去上班的线路添加成功以后，跳转到下班的添加路线界面
            start(this, isPassenger, route, 2)
        }
        finish()
    }

    /**
     * The change event lets other screens reload their route lists before this one closes.
     */
    override fun onDeleteSuccess() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_delete_success))
        finish()
    }

    override fun onUpdateSuccess() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_update_success))
        finish()
    }


    /**
     * Order matters. route must be set before presenter is first used. fillRouteData fills the
     * name before initListener attaches the name watcher, so that prefill sends no tracking event.
     * autoOpenTimePicker runs last because its performClick only works once rlTime's listener
     * exists.
     */
    override fun init() {
        // start() passes a Boolean, a scheme link the text "true".
        isPassenger = intent.extras?.get(KEY_IS_PASSENGER)?.toString() == "true"
        route = intent.getParcelableExtra(KEY_HITCH_ROUTE)
        // A missing entrance defaults to 0, the generic add flow.
        entrance = intent.getIntExtra(KEY_ENTRANCE, 0)
        setPresenter(presenter)
        presenter.setEntrance(entrance)

        // Arrival alerts are offered only to drivers.
        rllyAlert.visibility = if (isPassenger) View.GONE else View.VISIBLE

        passengerCount = if (isPassenger) DEFAULT_PASSENGER_COUNT else DEFAULT_DRIVER_COUNT
        fillRouteData()
        initRouteTagList()
        initListener()
        refreshAddressHints()
        autoOpenTimePicker()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Handles both real results and the direct call from searchAddress. After handleSearchResult,
     * a result without a selected address returns early. searchType decides whether the start or
     * end address is replaced. Choosing the end address may also open the time picker. The city
     * hints are refreshed in every other case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SEARCH_ADDRESS && data != null) {
            SearchAddressManager.handleSearchResult(data)
            if (data.getSerializableExtra("key.select.address.data") == null) return
            val searchType = data.getIntExtra("searchType", -1)
            // The selected place becomes a HitchRouteAddress: coordinates are turned into strings,
            // and name doubles as the short address.
            val info = data.getSerializableExtra("key.select.address.data") as SearchHisInfo
            if (searchType == SearchType.START.type) {
                setFromAddressText(info.name ?: "")
                startAddress = HitchRouteAddress(
                        info.lng.toString(),
                        info.lat.toString(),
                        info.address,
                        info.name,
                        info.cityCode,
                        info.cityName,
                        info.adCode,
                        info.poiId
                )
                updateSubmitEnabled()

            } else if (searchType == SearchType.END.type) {
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_DESTINATION, "vauleState" to "1")
                setToAddressText(info.name ?: "")
                endAddress = HitchRouteAddress(
                        info.lng.toString(),
                        info.lat.toString(),
                        info.address,
                        info.name,
                        info.cityCode,
                        info.cityName,
                        info.adCode,
                        info.poiId
                )
                updateSubmitEnabled()
                autoOpenTimePicker()
            }
            refreshAddressHints()
        }
    }

    private fun getPoiPageStarter(): PoiPageStarter {
        return poiPageStarter
    }

    /**
     * journeyId is 0 for a new route and the loaded route's id for an update. The name is trimmed,
     * and arriveAlert is 1 when the checkbox is ticked and 0 otherwise.
     */
    private fun buildRoute(journeyId: Long): HitchRoute {
        val startTime = etDepartureTime.text.toString()
        val tag = etRouteName.text.toString().trim()
        val arriveAlert = if (checkBox.isChecked) 1 else 0
        return HitchRoute(journeyId, startAddress, endAddress, startTime, passengerCount,
                tag, tagNames, arriveAlert, alertWeekdays)
    }

    /**
     * 跳转搜索页
     */
    private suspend fun searchAddress(text: String, info: SearchHisInfo?, isStart: Boolean = true) {
        // Search context comes from the current location, overridden by the existing address's
        // city when one is given. A null city name or code becomes an empty string.
        var cityName = LocationManager.getInstance().cityName
        var cityCode = LocationManager.getInstance().currentCityCode
        val lat = LocationManager.getInstance().currentLatLng?.latitude
        val lng = LocationManager.getInstance().currentLatLng?.longitude

        if (info != null) {
            cityName = info.cityName ?: cityName
            cityCode = info.cityCode ?: cityCode
        }
        if (cityName == null) {
            cityName = ""
        }
        if (cityCode == null) {
            cityCode = ""
        }
        // Read as "info.lat if info exists, else (current lat, or 0.0)". Example: no saved address
        // and no location fix gives 0.0.
        val startLat = if (info != null) info.lat else lat ?: 0.0
        val startLng = if (info != null) info.lng else lng ?: 0.0
        // Suspends until the POI page returns. The resulting intent may be null, and a null intent
        // is ignored by onActivityResult.
        val intent = getPoiPageStarter().startForResult(
                2,
                "",
                text,
                cityName,
                cityCode,
                startLat,
                startLng,
                text,
                if (isStart) 1 else 2,
                1,
                extraParams = PoiPageStarter.buildParams("", "", if (isStart) "" else "", "")
        )
        // Tags the result so onActivityResult knows which end of the route was picked.
        intent?.putExtra("searchType", if (isStart) SearchType.START.type else SearchType.END.type)
        onActivityResult(REQUEST_CODE_SEARCH_ADDRESS, Activity.RESULT_OK, intent)
    }

    /**
     * The same pattern repeats in the three setters below: non-empty text is bold and empty text
     * uses the default typeface.
     */
    private fun setRouteName(name: String) {
        val typeface = if (name.isEmpty()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        etRouteName.typeface = typeface
        etRouteName.setText(name)
    }

    private fun setFromAddressText(name: String) {
        val typeface = if (name.isEmpty()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        etFromWhere.typeface = typeface
        etFromWhere.text = name
    }

    private fun setToAddressText(name: String) {
        val typeface = if (name.isEmpty()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        etToWhere.typeface = typeface
        etToWhere.text = name
    }

    private fun setDepartureTime(time: String) {
        val typeface = if (time.isEmpty()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        etDepartureTime.typeface = typeface
        etDepartureTime.text = time
    }

    /**
     * A null or empty selection keeps the previous days, so the list never becomes empty this way.
     * clear plus addAll keeps the same list instance that RouteRateDialog and buildRoute read.
     */
    private fun updateWeekdays(weekdays: List<Int>?) {
        if (!weekdays.isNullOrEmpty()) {
            alertWeekdays.clear()
            alertWeekdays.addAll(weekdays)
        }

        refreshOrderHint()
    }

    /**
     * Configures title, name row and button per entrance, then restores the alert switch from any
     * given route.
     */
    private fun fillRouteData() {
        when (entrance) {
            ENTRANCE_GO_TO_WORK -> {
                topBar.setTitle(R.string.hitch_route_go_to_work)
                llRouteName.hide()
                setRouteName(getString(R.string.hitch_routename_to_work))
                tvAddRoute.setText(R.string.hitch_route_confirm_add_work_route)
            }
            ENTRANCE_GET_OFF_WORK -> {
                topBar.setTitle(R.string.hitch_route_get_off_work)
                llRouteName.hide()
                setRouteName(getString(R.string.hitch_routename_leave_work))
                tvAddRoute.setText(R.string.hitch_route_add_get_off_work_route)

                // Only here is the incoming route used for addresses. It is the reversed route
                // sent by onAddSuccess.
                route?.let {
                    startAddress = it.startAddress
                    endAddress = it.endAddress
                    setFromAddressText(it.startAddress?.shortAddress ?: "")
                    setToAddressText(it.endAddress?.shortAddress ?: "")
                }

            }
            ENTRANCE_EDIT -> {
                editMode = true
                topBar.setRightAction(getString(R.string.hitch_delete))
                // Deleting needs the route's journeyId; without one the action does nothing.
                topBar.setOnRightActionClickListener { route?.journeyId?.let { presenter.deleteRoute(isPassenger, it) } }
                topBar.setTitle(getString(R.string.hitch_edit_default_route))
                initEditMode()
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_EDIT_ROUTE,
                        "role" to if (isPassenger) "1" else "2",
                        "route_guid" to route?.journeyId.toString())
            }
            else -> {
                topBar.setTitle(R.string.hitch_add_default_route)
                llRouteName.show()
                tvAddRoute.setText(R.string.hitch_add_route)
                // ENTRANCE_ADD_DEFAULT_ROUTE prefills from the route like edit mode but keeps
                // editMode false, so submit still adds with journeyId 0. Submit is then re-checked
                // against the filled fields.
                if (entrance == ENTRANCE_ADD_DEFAULT_ROUTE) {
                    initEditMode()
                    updateSubmitEnabled()
                }
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_ADD_ROUTE, "role" to if (isPassenger) "1" else "2")
            }
        }
        if (route != null) {
            checkBox.isChecked = route?.isAlertSwitchOpened ?: false
            if (!isPassenger) {
                // For drivers the reminder hint shows only while the alert is switched off.
                alertHintTv.isVisible = !checkBox.isChecked
            }
        }
    }

    /**
     * Copies the route into the fields and state, relabels the button as save and enables it
     * directly. A null route leaves everything untouched.
     */
    private fun initEditMode() {
        val route = this.route ?: return
        val editRoute = route

        passengerCount = route.passengerCount
        setFromAddressText(route.startAddress?.shortAddress ?: "")
        setToAddressText(route.endAddress?.shortAddress ?: "")
        setDepartureTime(route.startTime ?: "")
        setRouteName(route.tag ?: "")

        startAddress = editRoute.startAddress
        endAddress = editRoute.endAddress

        // Also refreshes the weekday hint text. If the route has no weekdays, the Monday–Friday
        // default stays.
        updateWeekdays(editRoute.alertWeekdays)
        tvAddRoute.text = getString(R.string.hitch_save)
        tvAddRoute.isEnabled = true
    }

    private fun initRouteTagList() {
        // The clear icon's initial state follows any name already filled by fillRouteData.
        ivRouteNameClear.isVisible = etRouteName.text.isNotEmpty()
        ivRouteNameClear.setOnClickListener {
            etRouteName.requestFocus()
            setRouteName("")
        }

        routeTagAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.hitch_item_common_route_name_tag) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                // A null tag falls back to the go-to-work name.
                helper?.getView<TextView>(R.id.tvTagName)?.run {
                    text = item ?: getString(R.string.hitch_routename_to_work)
                }
            }
        }

        // Picking a tag replaces the name and drops focus, which hides this list through the focus
        // listener.
        routeTagAdapter?.setOnItemClickListener { _, _, position ->
            val text = routeTagAdapter?.getItem(position) ?: getString(R.string.hitch_routename_to_work)
            setRouteName(text)
            etRouteName.clearFocus()
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_MARK, "markName" to text)
        }
        nameTipContainer.adapter = routeTagAdapter
        nameTipContainer.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        nameTipContainer.addItemDecoration(ItemSpaceDecoration(8))
        //动态加载常用标签
        coroutine.launch {
            val rep = HitchShowLableRequest()
            rep.roleType = 2
            HitchCommonRepo.getHitchShowLable(rep).let {
                if (it.isSuccess && it.data != null) {
                    it.data?.let { data -> routeTagAdapter?.setNewData(data.tagList) }
                }
            }
        }
    }

    private fun initListener() {
        topBar.setOnLeftClickListener { finish() }
        //提交路线
        tvAddRoute.setOnClickListener {
            // Submit runs through throttleClick with a 1000 ms window so quick repeated taps do
            // not send more than one request.
            throttleClick(1000L) {
                if (editMode) {
                    presenter.updateRoute(isPassenger, buildRoute(route?.journeyId ?: 0L))
                } else {
                    presenter.addRoute(isPassenger, buildRoute(0L))
                }
            }
        }
        // Clearing focus hides the tag list. The existing start address, if any, centres the
        // search.
        llStart.setOnClickListener {
            etRouteName.clearFocus()
            coroutine.launch {
                searchAddress(etFromWhere.text?.toString() ?: "", startAddress?.let { it.toSearchHisInfo() }, true)
            }
        }
        llEnd.setOnClickListener {
            etRouteName.clearFocus()
            coroutine.launch {
                searchAddress(etToWhere.text?.toString() ?: "", endAddress?.let { it.toSearchHisInfo() }, false)
            }
        }
        //选择出发时间
        rlTime.setOnClickListener {
            etRouteName.clearFocus()
            // The picker returns labelled hour and minute strings. A two-character hour label,
            // such as one digit plus a one-character hour suffix, gets a leading zero, and the
            // unit text is then removed. Example: hour 9 and minute 30 become "09:30".
            HitchDialogUtils.showTimeSelectDialog(this, etDepartureTime.text.toString(), onCancel = {}, onConfirm = { hours, mins ->
                val hour = if (hours.length == 2) "0$hours" else hours
                val hourVal = hour.replace(getString(R.string.hitch_hour), "")
                val min = mins.replace(getString(R.string.hitch_min), "")
                setDepartureTime("$hourVal:$min")
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_TIME, "vauleState" to "1")
                updateSubmitEnabled()
            })
        }

        // Each change is tracked. Names longer than 15 characters are cut to 15 with a toast and
        // the cursor placed at the end. The cut text fires the watcher once more but is within the
        // limit, so there is no loop.
        etRouteName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edtContent: Editable) {
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_NAME, "vauleState" to if (edtContent.isEmpty()) "0" else "1")
                ivRouteNameClear.isVisible = edtContent.isNotEmpty()
                if (edtContent.length > 15) {
                    toast(getString(R.string.hitch_hint_route_name_length))
                    setRouteName(edtContent.subSequence(0, 15).toString())
                    etRouteName.setSelection(15)
                }
                updateSubmitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        }
        )
        // The tag suggestions are visible only while the name field has focus.
        etRouteName.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus: Boolean ->
            nameTipContainer.isVisible = hasFocus
        }
        // The dialog starts from the current days and returns the new list through updateWeekdays.
        llOrderHint.setOnClickListener {
            val rateDialog = RouteRateDialog.newInstance(alertWeekdays)
            rateDialog.show(supportFragmentManager) {
                updateWeekdays(it)
            }
        }
        // The hint also depends on the checkbox being visible.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            alertHintTv.isVisible = checkBox.isVisible && !isChecked
        }
    }

    private fun refreshOrderHint() {
        tvOrderHint.text = getOrderHintText()
    }

    /**
     * All four inputs are required. It must be called again after any of them changes.
     */
    private fun updateSubmitEnabled() {
        tvAddRoute.isEnabled = startAddress != null && endAddress != null && etDepartureTime.text.isNotEmpty() && etRouteName.text.isNotEmpty()
    }

    /**
     * City names are requested only when both ends are set and their city codes differ. Example:
     * codes "A" and "B" give true, and a single address gives false.
     */
    private fun refreshAddressHints() {
        val hasDiffAddress = startAddress != null && endAddress != null && startAddress?.cityCode != endAddress?.cityCode
        etFromWhere.setCityAddressText(hasDiffAddress, startAddress?.cityName, startAddress?.shortAddress)
        etToWhere.setCityAddressText(hasDiffAddress, endAddress?.cityName, endAddress?.shortAddress)
    }

    /**
     * Opens the time dialog once both addresses exist and no time is chosen yet. rlTime is
     * null-checked.
     */
    private fun autoOpenTimePicker() {
        if (startAddress != null && endAddress != null && etDepartureTime.text.isEmpty()) {
            rlTime?.performClick()
        }
    }

    /**
     * Example: exactly [1,2,3,4,5] gives the work-days text, seven entries give every day, and
     * [1,3,5] falls through to the summary.
     */
    private fun getOrderHintText(): String {
        return when {
            alertWeekdays.size == 7 -> {
                getString(R.string.hitch_every_day)
            }
            alertWeekdays.size == 5 && alertWeekdays.containsAll(listOf(1, 2, 3, 4, 5)) -> {
                getString(R.string.hitch_work_days)
            }
            else -> {
                getWeekdaySummary()
            }
        }
    }

    /**
     * Days are listed Monday to Sunday whatever the list order, separated by spaces. The trailing
     * space is cut off and the every-prefix added. Example: [7,6] gives every + "Saturday Sunday".
     * An empty list returns "", and values outside 1–7 are ignored.
     */
    private fun getWeekdaySummary(): String {
        var result = StringBuilder()
        if (alertWeekdays.contains(1)) result.append(getString(R.string.hitch_monday) + " ")
        if (alertWeekdays.contains(2)) result.append(getString(R.string.hitch_tuesday) + " ")
        if (alertWeekdays.contains(3)) result.append(getString(R.string.hitch_wednesday) + " ")
        if (alertWeekdays.contains(4)) result.append(getString(R.string.hitch_thursday) + " ")
        if (alertWeekdays.contains(5)) result.append(getString(R.string.hitch_friday) + " ")
        if (alertWeekdays.contains(6)) result.append(getString(R.string.hitch_saturday) + " ")
        if (alertWeekdays.contains(7)) result.append(getString(R.string.hitch_sunday) + " ")
        if (result.isEmpty()) {
            return ""
        }
        val mixDays = result.toString()
        result = StringBuilder(mixDays.substring(0, result.length - 1))
        return getString(R.string.hitch_every) + result
    }

    /**
     * Runs on every onStop, not only on exit. Page-out is tracked for the edit and generic add
     * entrances; the go-to-work and get-off-work entrances send nothing.
     */
    override fun onStop() {
        super.onStop()
        val mRole = if (isPassenger) "1" else "2"
        when (entrance) {
            ENTRANCE_GO_TO_WORK -> {

            }
            ENTRANCE_GET_OFF_WORK -> {

            }
            ENTRANCE_EDIT -> {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_EDIT_ROUTE_OUT, "role" to mRole)

            }
            else -> {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_ADD_ROUTE_OUT, "role" to mRole)
            }
        }
    }
}
