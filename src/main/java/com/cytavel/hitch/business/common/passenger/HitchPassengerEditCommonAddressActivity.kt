/*
 * Shows a passenger's commute settings (home and work addresses, commute weekdays, work and home
 * times) and sends them to be saved. On create it registers observers on the view model's
 * LiveData, then asks it to load the commuter assistant detail. The detail's items fill the titles
 * and push weekdays and times into their own LiveData, whose observers render the text. Clicks
 * open address search or weekday and time pickers that write back into the view model. Confirm
 * checks the local address flags and the weekdays, then calls add or update; the returned resCode
 * either finishes the page or offers a dialog that opens a WeChat mini program.
 */
package com.cytavel.hitch.business.common.passenger

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.common.passenger.dialog.HitchPassengerCommonAddressRemindDialog
import com.cytavel.hitch.business.common.passenger.dialog.HitchPassengerFollowWXDialog
import com.cytavel.hitch.business.common.passenger.vm.HitchPassengerEditCommonAddressViewModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerCommuterAssistantModel
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchPassengerChooseWeekDialog
import com.cytavel.hitch.utils.HitchSimplePickerTimeDialog
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitch.utils.loadImage
import com.cytavel.imbundle.ImManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchPassengerEditCommonAddressActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE_CHOOSE_MAP = 334
        const val KEY_CHOOSE_MAP_TYPE = "key_choose_map_type"
        /**
         * Also works as a sentinel. bindCommuterItems stores it in reqWorkTime and reqHomeTime
         * when a time is empty, and onConfirmClicked compares both against it to decide whether
         * any time is set.
         */
        const val UNSET_VALUE_TEXT = "不设置"
        const val ERROR_TOAST_TEXT = "网络异常，请稍后重试"

        /**
         * Starts the page with the fragment's activity as context and expects no result back.
         */
        fun start(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, HitchPassengerEditCommonAddressActivity::class.java))
        }
    }

    /**
     * Set only by the weekday and time picker callbacks, not by address search. It is cleared once
     * a save request is sent, and onBackPressed reads it to decide whether to show the reminder
     * dialog.
     */
    private var hasUnsavedChanges = false
    /**
     * Mirrors whether the last homeAddr value was non-null. It is the only source for the address
     * check in onConfirmClicked.
     */
    private var hasHomeAddress = false
    private var hasWorkAddress = false

    /**
     * The view model is scoped to this activity, so it is created on first use in onCreate.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this@HitchPassengerEditCommonAddressActivity)
            .get(HitchPassengerEditCommonAddressViewModel::class.java)
    }

    private val poiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder().setActivity(this).build()
    }

    override fun getContentView(): Int = R.layout.hitch_passenger_edit_common_address

    override fun init() {
        super.init()
        initListeners()
    }

    /**
     * If there are unsaved changes, back shows the reminder dialog. Its confirm finishes the page
     * directly, bypassing super.onBackPressed.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges) {
            val dialogFragment = HitchPassengerCommonAddressRemindDialog.newInstance()
            dialogFragment.setOnConfirmClick { finish() }
            dialogFragment.show(supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Observers are registered before the load is requested, so the loaded detail and the values
     * derived from it reach the bind methods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
        viewModel.getCommuterAssistantDetail()
    }

    override fun onStart() {
        super.onStart()
        // Each page view is logged with the user's new id, or an empty string when it is null.
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_HITCH_ROUTINE_COMMUTE,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ROUTINE_COMMUTE,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    /**
     * The safe calls mean a view missing from the layout simply gets no listener instead of
     * throwing.
     */
    private fun initListeners() {
        findViewById<ConstraintLayout>(R.id.homeAddress)?.setOnClickListener { onHomeAddressClicked(it) }
        findViewById<ConstraintLayout>(R.id.workAddress)?.setOnClickListener { onWorkAddressClicked(it) }
        findViewById<ConstraintLayout>(R.id.weekDays)?.setOnClickListener { onWeekDaysClicked(it) }
        findViewById<ConstraintLayout>(R.id.workTimes)?.setOnClickListener { onWorkTimesClicked(it) }
        findViewById<ConstraintLayout>(R.id.homeTimes)?.setOnClickListener { onHomeTimesClicked(it) }
        findViewById<TextView>(R.id.tvButton)?.setOnClickListener { onConfirmClicked(it) }
        findViewById<ImageView>(R.id.ivOrderBack)?.setOnClickListener { onBackClicked(it) }
    }

    private fun observeViewModel() {
        viewModel.commuterAssistantDetailLiveData.observe(this, Observer { bindTitle(it) })
        viewModel.homeAddr.observe(this, Observer { bindHomeAddress(it) })
        viewModel.companyAddr.observe(this, Observer { bindWorkAddress(it) })
        // Three observers share this LiveData and all run on every emission. bindCommuterItems
        // pushes values into mAlertWeekdays, reqWorkTime and reqHomeTime, whose own observers then
        // refresh the text.
        viewModel.commuterAssistantDetailLiveData.observe(this, Observer { bindOffPathAddresses(it) })
        viewModel.commuterAssistantDetailLiveData.observe(this, Observer { bindCommuterItems(it) })
        viewModel.mAlertWeekdays.observe(this, Observer { bindWeekDays(it) })
        viewModel.reqWorkTime.observe(this, Observer { bindWorkTime(it) })
        viewModel.reqHomeTime.observe(this, Observer { bindHomeTime(it) })
        viewModel.resUpload.observe(this, Observer { onNetworkStatusChanged(it) })
        viewModel.resCode.observe(this, Observer { handleResultCode(it) })
    }

    /**
     * An empty title or subtitle leaves the text that is already in the layout.
     */
    private fun bindTitle(model: PassengerCommuterAssistantModel) {
        if (model.title.isNotEmpty()) findViewById<TextView>(R.id.mainTitle)?.text = model.title
        if (model.subTitle.isNotEmpty()) findViewById<TextView>(R.id.subTitle)?.text = model.subTitle
    }

    /**
     * The flag follows whether home is null, not whether shortAddr is. A non-null address with a
     * null shortAddr counts as set but keeps the old text.
     */
    private fun bindHomeAddress(home: PoiCommonAddressInfo?) {
        home?.shortAddr?.let { findViewById<TextView>(R.id.homeAddressName)?.text = it }
        hasHomeAddress = home != null
    }

    private fun bindWorkAddress(company: PoiCommonAddressInfo?) {
        company?.shortAddr?.let { findViewById<TextView>(R.id.workAddressName)?.text = it }
        hasWorkAddress = company != null
    }

    /**
     * Uses the first itemType 1 item whose offPathArray is not empty; without one it returns.
     * Entries of offPathType "1" style the home row and "2" style the work row, and any other type
     * is ignored. The icon is always loaded, but the title is replaced only when it is not empty.
     */
    private fun bindOffPathAddresses(model: PassengerCommuterAssistantModel?) {
        val offPath = model?.commuterAssistantItemModelAList
            ?.firstOrNull { it.itemType == 1 && !it.offPathArray.isNullOrEmpty() }
            ?.offPathArray ?: return

        offPath.forEach { item ->
            when (item.offPathType) {
                "1" -> {
                    findViewById<ImageView>(R.id.homeAddressIcon)?.loadImage(item.icon)
                    if (item.title.isNotEmpty()) {
                        findViewById<TextView>(R.id.homeAddressTitle)?.text = item.title
                    }
                }
                "2" -> {
                    findViewById<ImageView>(R.id.workAddressIcon)?.loadImage(item.icon)
                    if (item.title.isNotEmpty()) {
                        findViewById<TextView>(R.id.workAddressTitle)?.text = item.title
                    }
                }
            }
        }
    }

    /**
     * itemType 2 holds weekdays, 3 the work time and 4 the home time, and other types are skipped.
     * Assigning each LiveData value notifies the observers from observeViewModel, so bindWeekDays
     * may overwrite weekText after it is set here from detailString.
     */
    private fun bindCommuterItems(model: PassengerCommuterAssistantModel?) {
        model?.commuterAssistantItemModelAList?.forEach { item ->
            when (item.itemType) {
                2 -> {
                    findViewById<TextView>(R.id.weekTitle)?.text = item.itemTitleString
                    findViewById<TextView>(R.id.weekText)?.text = item.detailString
                    viewModel.mAlertWeekdays.value = item.commuterDay
                }
                3 -> {
                    findViewById<TextView>(R.id.workTimeTitle)?.text = item.itemTitleString
                    // Writes the placeholder back into the item itself, so the model held by
                    // commuterAssistantDetailLiveData now carries the placeholder instead of an
                    // empty string.
                    if (item.detailString.isEmpty()) item.detailString = UNSET_VALUE_TEXT
                    val detail = item.detailString
                    viewModel.reqWorkTime.value = detail
                }
                4 -> {
                    findViewById<TextView>(R.id.homeTimeTitle)?.text = item.itemTitleString
                    if (item.detailString.isEmpty()) item.detailString = UNSET_VALUE_TEXT
                    val detail = item.detailString
                    viewModel.reqHomeTime.value = detail
                }
            }
        }
    }

    /**
     * A null list leaves weekText as bindCommuterItems set it.
     */
    private fun bindWeekDays(weekDays: ArrayList<Int>?) {
        weekDays?.let { updateWeekText(it) }
    }

    /**
     * An empty string or the placeholder shows the placeholder; anything else is formatted. For
     * example, "8:30" becomes "08:30". A null value changes nothing.
     */
    private fun bindWorkTime(time: String?) {
        time?.let {
            if (it == "" || it == UNSET_VALUE_TEXT) {
                findViewById<TextView>(R.id.workTimeText)?.text = UNSET_VALUE_TEXT
            } else {
                findViewById<TextView>(R.id.workTimeText)?.text = formatTime(it)
            }
        }
    }

    private fun bindHomeTime(time: String?) {
        time?.let {
            if (it == "" || it == UNSET_VALUE_TEXT) {
                findViewById<TextView>(R.id.homeTimeText)?.text = UNSET_VALUE_TEXT
            } else {
                findViewById<TextView>(R.id.homeTimeText)?.text = formatTime(it)
            }
        }
    }

    /**
     * Only a false value gives feedback: the network error toast. A true value is ignored.
     */
    private fun onNetworkStatusChanged(isChange: Boolean) {
        if (!isChange) toast(ERROR_TOAST_TEXT)
    }

    /**
     * Code 0 finishes the page and 420 shows the follow dialog; any other code does nothing. The
     * value is reset to null at the end so that the last code is not handled again if it is
     * delivered once more. The null check at the top swallows that reset emission.
     */
    private fun handleResultCode(code: Int?) {
        if (code == null) return
        when (code) {
            0 -> finish()
            420 -> {
                val dialogFragment = HitchPassengerFollowWXDialog.newInstance()
                dialogFragment.setOnFollowClick {
                    // 查询关注公众号的小程序信息并跳转
                    coroutine?.launch {
                        val response = HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().apply {
                            type = 1
                        })
                        if (response.isSuccess && response.data != null) {
                            response.data?.let {
                                if (isWeChatInstalled(this@HitchPassengerEditCommonAddressActivity)) {
                                    HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                                        this@HitchPassengerEditCommonAddressActivity,
                                        it.miniProgramId,
                                        it.getMiniProgramPath(2, ImManager.getUserId(), 1, 1),
                                        if (HitchComponent.getEnvironment() == "pro") 0 else 2
                                    )
                                } else {
                                    toast("请先安装微信")
                                }
                            }
                        }
                    }
                    // Logged as soon as the button is pressed, before and regardless of the
                    // coroutine's outcome.
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_FOLLOW,
                        "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
                    )
                }
                // Closing the dialog also leaves the page, since the save already returned 420.
                dialogFragment.setOnCloseClick { finish() }
                dialogFragment.show(supportFragmentManager)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_FOLLOWOFFICIALACCOUNTS)
            }
        }
        viewModel.resCode.value = null
    }

    /**
     * The search page is opened inside a coroutine, while the click is logged right away.
     */
    private fun onHomeAddressClicked(view: View) {
        coroutine?.launch { showPoiSearch(poiSearchType = SearchType.HOME.type) }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_NEWHOME,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    private fun onWorkAddressClicked(view: View) {
        coroutine?.launch { showPoiSearch(poiSearchType = SearchType.COMPANY.type) }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_NEWCOMPANT,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    /**
     * The dialog is seeded with the current weekdays, or an empty list when none are loaded. A
     * selection updates mAlertWeekdays, which re-renders weekText through bindWeekDays. The
     * confirm and cancel handlers are empty.
     */
    private fun onWeekDaysClicked(view: View) {
        val dialog = HitchPassengerChooseWeekDialog.newInstance(viewModel.mAlertWeekdays.value ?: arrayListOf())
        dialog.setOnDaysSelected { days: ArrayList<Int> ->
            viewModel.mAlertWeekdays.value = days
            hasUnsavedChanges = true
        }
        dialog.setOnConfirmClick {}
        dialog.setOnCancelClick {}
        dialog.show(supportFragmentManager)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ROUTE_DATE_FRAME)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_ROUTINE_DATE,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    private fun onWorkTimesClicked(view: View) {
        // An empty string is passed when no work time is loaded. The second argument is 1 here and
        // 2 for the home time.
        val dialog = HitchSimplePickerTimeDialog.createInstance(
            viewModel.reqWorkTime.value ?: "",
            1
        )
        // Only an actual selection marks changes; the empty onNotSet, onConfirm and onClose
        // handlers leave reqWorkTime as it was.
        dialog.onTimeSelected = { time: String ->
            viewModel.reqWorkTime.value = time
            hasUnsavedChanges = true
        }
        dialog.onNotSet = {}
        dialog.onConfirm = {}
        dialog.onClose = {}
        dialog.show(supportFragmentManager)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COMPANY_TIME_FRAME)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_COMPANY_TIME,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    private fun onHomeTimesClicked(view: View) {
        // Same as the work time picker but bound to reqHomeTime, with 2 as the second argument.
        val dialog = HitchSimplePickerTimeDialog.createInstance(
            viewModel.reqHomeTime.value ?: "",
            2
        )
        dialog.onTimeSelected = { time: String ->
            viewModel.reqHomeTime.value = time
            hasUnsavedChanges = true
        }
        dialog.onNotSet = {}
        dialog.onConfirm = {}
        dialog.onClose = {}
        dialog.show(supportFragmentManager)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COMPANY_TIME_FRAME)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_HOME_TIME,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    /**
     * Runs once per press whatever the outcome, and the click is logged even when validation
     * fails.
     */
    private fun onConfirmClicked(view: View) {
        // isSetTime is false only when both times equal the placeholder exactly, so a null time
        // counts as set. For example, home set to the placeholder and work set to "08:00" gives
        // true.
        val isSetTime = !(viewModel.reqHomeTime.value == UNSET_VALUE_TEXT
                && viewModel.reqWorkTime.value == UNSET_VALUE_TEXT)
        // The checks run in order and the first failure shows its toast. The weekday check fails
        // only for an empty list while a time is set; a null list passes.
        when {
            !(hasWorkAddress || hasHomeAddress) -> toast("请完善家和公司地址")
            !hasHomeAddress -> toast("请完善家地址")
            !hasWorkAddress -> toast("请完善公司地址")
            viewModel.mAlertWeekdays.value?.isEmpty() == true && isSetTime ->
                toast("请完善通勤日期")
            else -> {
                val detail = viewModel.commuterAssistantDetailLiveData.value
                val journeyLineId = detail?.journeyLineId
                // A null or empty journeyLineId means there is no saved route yet, so add is
                // called; otherwise update.
                if (journeyLineId.isNullOrEmpty()) {
                    viewModel.addCommonAddress(isSetTime)
                } else {
                    viewModel.updateCommonAddress(isSetTime)
                }
                // Cleared as soon as the request is sent, before any result. Back then no longer
                // warns, even if the save later fails.
                hasUnsavedChanges = false
            }
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_COMFIRM,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
        )
    }

    /**
     * Routes the toolbar back button through onBackPressed so the unsaved-changes check applies.
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * The same poiSearchType goes both to the change listener and to setSearchType. Callers use
     * SearchType.HOME for home and SearchType.COMPANY for work, the types the change listener fills.
     */
    private fun showPoiSearch(defaultValue: String = "", poiSearchType: Int = 3) {
        // When there is no current location, setPoiCityInfo is skipped and the builder keeps its
        // own city defaults.
        val loc = LocationManager.getInstance().getCurrentLocation()
        SearchAddrActivity.start(
            this,
            PoiModuleConfig.Builder()
                .setBusinessName(1)
                .setPoiInputInfo(PoiInputInfo(defaultValue, ""))
                .setCityLevel(1)
                .setPoiChangerListener(viewModel.EditPoiChangeListener(poiSearchType))
                .apply {
                    loc?.let {
                        setPoiCityInfo(
                            PoiCityInfo(it.city, it.cityCode, it.latitude, it.longitude, it.poiName)
                        )
                    }
                }
                .setSearchType(poiSearchType)
                .setPageType(2)
                .setShowRecommendList(true)
                .build()
        )
    }

    // —— 工具方法 —— //
    private fun formatTime(value: String): String {
        // Splits on ":" and pads a one-character hour below 10 with a leading zero: "9:05" gives
        // "09:05", while "10:30" is unchanged. A non-numeric hour falls back to 11 in
        // toIntOrDefault, so "a:30" is not padded.
        val first = value.split(":").getOrNull(0)
        val second = value.split(":").getOrNull(1)
        val prefix = when {
            first != null && second != null && first.length == 1 && first.toIntOrDefault(11) < 10 -> "0$first"
            else -> first
        }
        return "$prefix:$second"
    }

    /**
     * Checks run in this order: empty shows the placeholder, seven entries show the full-week
     * label, exactly days 1 to 5 show the weekday label, two or more go to range formatting, and a
     * single day is listed. For example, [6] shows the Saturday string. The sizes count entries,
     * so duplicates count too.
     */
    private fun updateWeekText(weekDays: ArrayList<Int>) {
        when {
            weekDays.isEmpty() -> findViewById<TextView>(R.id.weekText)?.text = UNSET_VALUE_TEXT
            weekDays.size == 7 -> findViewById<TextView>(R.id.weekText)?.text = "周一至周日"
            weekDays.size == 5 &&
                    weekDays.contains(1) && weekDays.contains(2) &&
                    weekDays.contains(3) && weekDays.contains(4) &&
                    weekDays.contains(5) -> findViewById<TextView>(R.id.weekText)?.text = "周一至周五"
            weekDays.size >= 2 -> updateWeekRangeText(weekDays)
            else -> findViewById<TextView>(R.id.weekText)?.text = formatWeekDays(weekDays)
        }
    }

    /**
     * The days count as consecutive only if each entry is one more than the previous one in list
     * order. So [2,3,4] shows the Tuesday-to-Thursday range, while [1,3] or [3,2] fall back to a
     * list.
     */
    private fun updateWeekRangeText(weekDays: ArrayList<Int>) {
        var isInconsecutive = false
        for (i in 0 until weekDays.size - 1) {
            if ((weekDays.getOrNull(i) ?: -1) + 1 != (weekDays.getOrNull(i + 1) ?: -1)) {
                isInconsecutive = true
                findViewById<TextView>(R.id.weekText)?.text = formatWeekDays(weekDays)
                break
            }
        }
        if (!isInconsecutive) {
            val start = weekDays.getOrNull(0)
            val end = weekDays.getOrNull(weekDays.size - 1)
            // Days 1 to 7 map to Monday through Sunday; any other value gives null.
            val startText = when (start) {
                1 -> "周一"; 2 -> "周二"; 3 -> "周三"; 4 -> "周四";
                5 -> "周五"; 6 -> "周六"; 7 -> "周日"; else -> null
            }
            val endText = when (end) {
                1 -> "周一"; 2 -> "周二"; 3 -> "周三"; 4 -> "周四";
                5 -> "周五"; 6 -> "周六"; 7 -> "周日"; else -> null
            }
            // When the start has no label, the end label is shown alone, or the list when the end
            // has none either. For example, [7,8] shows the Sunday string.
            if (startText != null && endText != null) {
                findViewById<TextView>(R.id.weekText)?.text = "${startText}至$endText"
            } else {
                findViewById<TextView>(R.id.weekText)?.text = endText ?: formatWeekDays(weekDays)
            }
        }
    }

    /**
     * Days are written in the fixed order Monday to Sunday whatever the list order, and each
     * appears at most once. Each is followed by a full-width comma, and the substring drops the
     * final one. For example, [3,1] gives the Monday string, a comma, then the Wednesday string.
     */
    private fun formatWeekDays(days: ArrayList<Int>): String {
        val sb = StringBuilder()
        if (days.contains(1)) sb.append(getString(R.string.hitch_monday) + "，")
        if (days.contains(2)) sb.append(getString(R.string.hitch_tuesday) + "，")
        if (days.contains(3)) sb.append(getString(R.string.hitch_wednesday) + "，")
        if (days.contains(4)) sb.append(getString(R.string.hitch_thursday) + "，")
        if (days.contains(5)) sb.append(getString(R.string.hitch_friday) + "，")
        if (days.contains(6)) sb.append(getString(R.string.hitch_saturday) + "，")
        if (days.contains(7)) sb.append(getString(R.string.hitch_sunday) + "，")
        return sb.substring(0, sb.length - 1)
    }
}
