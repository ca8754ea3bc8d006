/*
 * A bottom-sheet dialog fragment in which a driver sets the conditions for taking orders
 * automatically: an accept time, seat count, hitch-rate threshold, phone notice and, for the
 * common-address entrance, weekdays. It passes these to a listener as an AutoReceiveCondition.
 * onCreate reads the arguments stored by newInstance. onViewCreated then calls getGray, which sets
 * the timeGray and hitchRateGray flags and fills the views from autoReceiveDetail. Change
 * listeners compare the user's choices with that detail and set flags in modifyList, and
 * getIsModify ORs those flags to choose both the confirm button text and the function code sent on
 * confirm. The listener reports the request's progress back through LoadingStatusCallback, which
 * switches the button between loading, success and failure states.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Build
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.adapter.HitchSelectDateAdapter
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.cytavel.hitch.business.publish.view.driver.HitchAutoTakeOrderDateDialog
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.contextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_auto_publish.*
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import kotlin.math.max
import kotlin.math.min

/**
 * Create it through newInstance so that the entrance, cross-city flag and detail reach onCreate in
 * the arguments bundle. Set a listener with setOnConfirmClickListener, because confirm builds
 * nothing while the listener is null.
 */
class AutoTakeOrderDialog : HitchBaseDialog() {

    companion object {
        private const val KEY_CROSS_CITY = "key_cross_city"
        private const val KEY_RECEIVE_DETAIL = "key_receive_detail"
        private const val KEY_ENTRANCE = "key_entrance"

        // 上次输入的进度值（作为一个静态变量用一个全局记录值保存）
        private const val DEFAULT_PROGRESS = 80
        /**
         * It lives in the companion, so every instance shares it. Each onCreate overwrites it from
         * a preferences key chosen by the entrance, and setUpPublishViews and setUpMatchViews then
         * start the seek bar from it.
         */
        private var progressHistory = DEFAULT_PROGRESS

        /**
         * The entrance decides which preferences key is read, whether the weekday grid appears,
         * how the time window is formatted and which function code confirm sends.
         */
        const val ENTRANCE_PUBLISH = 1
        const val ENTRANCE_MATCH = 2
        const val ENTRANCE_COMMON_ADDRESS = 3

        /**
         * The detail is stored as Serializable and read back with a safe cast; a null detail
         * leaves the dialog in its not-yet-opened defaults.
         */
        fun newInstance(entrance: Int = ENTRANCE_PUBLISH, isCrossCity: Boolean = false, autoReceiveDetail: AutoReceiveDetail? = null): AutoTakeOrderDialog {
            val fragment = AutoTakeOrderDialog()
            Bundle().apply {
                putInt(KEY_ENTRANCE, entrance)
                putBoolean(KEY_CROSS_CITY, isCrossCity)
                putSerializable(KEY_RECEIVE_DETAIL, autoReceiveDetail)
                fragment.arguments = this
            }
            return fragment
        }

        /**
         * Confirm checks these in order: publish entrance, then a detail whose hasReceiveOpen is
         * false, then any modify flag, otherwise close. A null detail on a non-publish entrance
         * with no changes therefore sends FUNCTION_MATCH_CLOSE.
         */
        const val FUNCTION_PUBLISH_OPEN = 1 // 发单接口
        const val FUNCTION_MATCH_OPEN = 2 // 匹配接口并且该次未开启过
        const val FUNCTION_MATCH_MODIFY = 3 // 已开通过并有修改参数
        const val FUNCTION_MATCH_CLOSE = 4 // 关闭

        const val CLOSE_AUTO_ORDER_DIALOG_DELAY = 1000L

        /**
         * Map one-to-one onto the four seat radio buttons; see getCheckedSeatCount and
         * getCheckedSeatId.
         */
        private const val SEAT_COUNT_ONE = 1
        private const val SEAT_COUNT_TWO = 2
        private const val SEAT_COUNT_THREE = 3
        private const val SEAT_COUNT_FOUR = 4

        /**
         * In-city, the first two time buttons mean 15 and 30 minutes; cross-city, they mean 30 and
         * 45. The third button means 60 either way.
         */
        private const val TIME_15 = 15
        private const val TIME_30 = 30
        private const val TIME_45 = 45
        private const val TIME_60 = 60


        /**
         * String codes for phone notice, compared with the detail's phoneNotice and sent as
         * condition.phoneNotice.
         */
        const val PHONE_NOTICE_OPEN = "1"
        const val PHONE_NOTICE_CLOSE = "0"

        /**
         * Slot positions in modifyList. Each slot is written by a different listener, and all
         * slots together drive getIsModify.
         */
        private const val SEAT_MODIFY_INDEX = 1
        private const val ACCEPT_TIME_MODIFY_INDEX = 2
        private const val PROGRESS_MODIFY_INDEX = 0

        private const val PHONE_NOTICE_MODIFY_INDEX = 4
        private const val ACCEPT_TIME_START_END_INDEX = 5
        private const val SELECT_WEEK_MODIFY_INDEX = 3

        const val TIME_INTERVAL = 60  // 接单时间前后一小时可选，初始前后15分钟

        /**
         * Fallbacks used when the main config has no value. The first pair is how many minutes
         * before the order start the default window begins. The second pair is how long the window
         * runs after its own start.
         */
        const val IN_CITY_TIME_INTERVAL = 15
        const val CROSS_CITY_TIME_INTERVAL = 30
        const val END_IN_CITY_TIME_INTERVAL = 30
        const val END_CROSS_CITY_TIME_INTERVAL = 60
    }

    /** 接单时间修改 座位修改 进度修改 **/
    private val modifyList = mutableListOf(false, false, false, false, false, false)
    /**
     * Replaced by the detail's value in setPhoneNoticeStatus and updated by the switch; if it is
     * null when confirm is pressed, closed is sent.
     */
    private var phoneNoticeChecked: String? = PHONE_NOTICE_CLOSE
    private val hitchSelectDateAdapter by lazy { HitchSelectDateAdapter() }
    /** 本地需要显示的7个dataList **/
    private val dataList: MutableList<HitchSelectCountBean> = mutableListOf()
    /** 获取到服务器的7个用户已经选择的 **/
    private val selectedWeeks = mutableListOf(false, false, false, false, false, false, false)
    /** 获取到服务器的7个用户历史选择 **/
    private val enableSelectedWeeks = mutableListOf(false, false, false, false, false, false, false)
    /** 原来的7个用户选择的weeks, 用做是否change判断 **/
    private val originalSelectedWeeks = mutableListOf(false, false, false, false, false, false, false)

    /**
     * startTime/endTime bound the range the picker offers, and the selected pair holds the current
     * window. initTimeData sets and rounds all four.
     */
    private var startTime = DateTime()
    private var endTime = DateTime()
    private var selectedStartTime = DateTime()
    private var selectedEndTime = DateTime()
    /**
     * Overwritten from config in initTimeData, according to isCrossCity.
     */
    private var timeInterval = IN_CITY_TIME_INTERVAL
    private var timeIntervalEnd = END_IN_CITY_TIME_INTERVAL

    /**
     * Receives the built condition, the dialog itself and a callback. The listener must report
     * STATUS_LOADING, STATUS_SUCCESS or STATUS_FAIL through that callback; nothing in the dialog
     * dismisses it on success.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick(condition: AutoReceiveCondition, dialog: AutoTakeOrderDialog, callback: LoadingStatusCallback)
    }

    private var onConfirmClickListener: OnConfirmClickListener? = null
    private var isCrossCity = false

    private var autoReceiveDetail: AutoReceiveDetail? = null
    private var entrance = ENTRANCE_PUBLISH

    /**
     * Offset added to the seek bar progress to get a rate. Because it is lazy, its value is fixed
     * at first access, so hitchRateGray must be set before then; getGray does this ahead of
     * initViews. Example: gray with a config value of 70 gives a bar range of 0–30, so progress 10
     * means rate 80.
     */
    private val minHitchRate by lazy {
        if(hitchRateGray){
            MainConfigMgr.getMainConfig(activity)?.autoReceiveConfig?.minHitchRate?:70
        }else{
            50
        }
    }

    /**
     * Set only by getGray: true for the common-address entrance, false otherwise. Decides
     * minHitchRate and the seek bar maximum.
     */
    private var hitchRateGray = false

    override fun getContentViewId() = R.layout.hitch_dialog_auto_publish

    /**
     * initWeeksData runs here, before any view exists, because it only fills the lists that
     * initRecyclerView later binds to the grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entrance = it.getInt(KEY_ENTRANCE)
            isCrossCity = it.getBoolean(KEY_CROSS_CITY)
            autoReceiveDetail = it.getSerializable(KEY_RECEIVE_DETAIL) as? AutoReceiveDetail
        }
        if (entrance == ENTRANCE_COMMON_ADDRESS){
            context?.let { progressHistory = HitchSPConfig.getCreateSpHandle(it).getInt("key_driver_comm_addr_auto_snatch_order_progress", DEFAULT_PROGRESS) }
            initWeeksData()
        }else {
            context?.let { progressHistory = HitchSPConfig.getCreateSpHandle(it).getInt("key_driver_auto_snatch_order_progress", DEFAULT_PROGRESS) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume; for example, a 2000 px screen gives a 1600 px peek height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In the common-address path the views are filled before the listeners below are attached,
        // so setting initial values does not mark anything as modified.
        getGray()
        initListeners()
    }

    /**
     * Both branches perform the same steps. The non-common-address branch runs inside a coroutine
     * launched on coroutine and returns early if the fragment has lost its context; if coroutine
     * is null, nothing is initialised.
     */
    private fun getGray() {
        if(entrance == ENTRANCE_COMMON_ADDRESS){
            timeGray = true
            hitchRateGray = true
            initTimeView()
            initViews()
        }else {
            coroutine?.launch {
                if (context == null) {
                    return@launch
                }
                timeGray = false
                hitchRateGray = false
                initTimeView()
                initViews()
            }
        }
    }

    private fun initListeners() {
        // Wrapped in throttleClick with a 1000 ms value. The condition is built only when a
        // listener is set.
        flConfirm.setOnClickListener {
            throttleClick(CLOSE_AUTO_ORDER_DIALOG_DELAY) {
                onConfirmClickListener?.let {
                    val condition = AutoReceiveCondition()
                    condition.acceptTime = getCheckedAcceptTime()
                    // With timeGray set, acceptTime is 0 and the window goes out as
                    // epoch-millisecond strings; otherwise both window fields are empty strings.
                    condition.acceptStartTime = if(timeGray) selectedStartTime.millis.toString() else ""
                    condition.acceptEndTime = if(timeGray) selectedEndTime.millis.toString() else ""
                    condition.seatCount = getCheckedSeatCount()
                    // Converts the bar back to a rate: minHitchRate 50 with progress 30 sends 80.
                    condition.hitchRate = seekBar.progress + minHitchRate
                    condition.function = when {
                        entrance == ENTRANCE_PUBLISH -> FUNCTION_PUBLISH_OPEN
                        autoReceiveDetail?.hasReceiveOpen == false -> FUNCTION_MATCH_OPEN
                        getIsModify() -> FUNCTION_MATCH_MODIFY
                        else -> FUNCTION_MATCH_CLOSE
                    }
                    if (entrance == ENTRANCE_COMMON_ADDRESS) {
                        // Weekday flags become 1-based day numbers; flags true at indexes 0 and 4
                        // give [1, 5].
                        condition.weeks = selectedWeeks.mapIndexedNotNull { index, willSet ->
                            if (willSet) {
                                index + 1
                            } else null
                        }.toMutableList()
                    }
                    condition.phoneNotice = phoneNoticeChecked ?: PHONE_NOTICE_CLOSE
                    // The listener's status goes straight to setLoadingConfirmBtnText.
                    it.onConfirmClick(condition, this, object : LoadingStatusCallback {
                        override fun callback(status: Int) {
                            setLoadingConfirmBtnText(status)
                        }
                    })
                }
            }
        }

        ivClose.setOnClickListener { dismiss() }
        // Gives the picker the range, the current window, both intervals and the entrance. Its
        // callback sets the start/end modify flag only when either time has changed, and shows
        // HH:mm-HH:mm for common-address or a formatted range otherwise.
        llStartEndTime.setOnClickListener {
            val dialog = HitchAutoTakeOrderDateDialog.newInstance()
            dialog.startTime = startTime
            dialog.endTime = endTime
            dialog.selectedStartTime = selectedStartTime
            dialog.selectedEndTime = selectedEndTime
            dialog.startTimeInterval = timeInterval
            dialog.endTimeInterval = timeIntervalEnd
            dialog.entrance = entrance
            dialog.timeCallback = { startTimeSelected, endTimeSelected ->
                if(selectedStartTime != startTimeSelected || selectedEndTime != endTimeSelected){
                    modifyList[ACCEPT_TIME_START_END_INDEX] = true
                }
                selectedStartTime = startTimeSelected
                selectedEndTime = endTimeSelected
                tvAcceptDate?.text = if (entrance == ENTRANCE_COMMON_ADDRESS) selectedStartTime.toString("HH:mm") + "-" + selectedEndTime.toString("HH:mm") else HitchDateUtils.formatRange(selectedStartTime.millis, selectedEndTime.millis)
                setConfirmBtnText()
            }
            // Casts context to AppCompatActivity, so the dialog must be hosted by one.
            dialog.show((context as AppCompatActivity).supportFragmentManager)
        }
        /** 电话通知 **/
        swPhoneNotice.setOnCheckedChangeListener { _, isChecked ->
            val wasClosed = autoReceiveDetail?.phoneNotice == PHONE_NOTICE_CLOSE
            // Marked modified when the switch differs from the stored state. A stored '0' with the
            // switch on gives true != false, which is modified; a null detail counts as stored
            // open.
            modifyList[PHONE_NOTICE_MODIFY_INDEX] = isChecked != !wasClosed
            setConfirmBtnText()
            phoneNoticeChecked = if (isChecked) PHONE_NOTICE_OPEN else PHONE_NOTICE_CLOSE
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            /** 防抖动 **/
            private val doubleTap = DoubleTapCheck()

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The bar reports an offset from minHitchRate. The rate is compared with the
                // stored hitchRate only when auto-receive is already open on the match or
                // common-address entrance.
                val progressChanged = progress + minHitchRate
                updateProgress(progressChanged)
                if ((entrance == ENTRANCE_MATCH || entrance== ENTRANCE_COMMON_ADDRESS) && autoReceiveDetail?.hasReceiveOpen == true) {
                    autoReceiveDetail?.let {
                        modifyList[PROGRESS_MODIFY_INDEX] = (progressChanged != it.hitchRate)
                        setConfirmBtnText()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                doubleTap.canClick()
            }
        })
    }

    /**
     * Four columns, so the seven day items take two rows. A click on a disabled day does nothing;
     * otherwise it toggles that day, refreshes that one cell and recomputes the weeks flag and the
     * confirm state.
     */
    private fun initRecyclerView() {
        llSelectDate.show()
        val layoutManager = GridLayoutManager(activity, 4)
        dateRecyclerView.layoutManager = layoutManager
        dateRecyclerView.adapter = hitchSelectDateAdapter
        dateRecyclerView.addItemDecoration(
            HitchGridSpaceDecoration.Builder()
                .setIncludeEdge(false)
                .setSpanCount(layoutManager.spanCount)
                .setSpace(DeviceUtil.dp2px(activity, 8f))
                .build()
        )
        hitchSelectDateAdapter.setNewData(dataList)
        hitchSelectDateAdapter.setOnItemClickListener { _, _, position ->
            val item = hitchSelectDateAdapter.getItem(position)
            if (item != null && !item.isEnable) {
                return@setOnItemClickListener
            }
            updateDataList(position)
            hitchSelectDateAdapter.notifyItemChanged(position)
            updateIsModify()
        }
    }

    private fun initSeekBar() {
        // splitTrack exists only from API 21; setting it false keeps the track unbroken behind the
        // thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.splitTrack = false
        }
    }


    /**
     * Example, in-city (15/30) on the match entrance with driverTime 10:00 and now 9:00: range
     * 9:00–11:00, window 9:45 to min(11:00, 10:15) = 10:15. If now is 9:50, both starts clamp to
     * 9:50 and the window ends at 10:20. The common-address entrance skips the clamp. A null
     * driverTime leaves all four times unchanged.
     */
    private fun initAcceptStartEndTime(driverTime: DateTime?) {
        driverTime?.let {
            startTime = driverTime.minusMinutes(TIME_60)
            selectedStartTime = driverTime.minusMinutes(timeInterval)
            if(entrance != ENTRANCE_COMMON_ADDRESS){
                val currentTime = System.currentTimeMillis()
                startTime = DateTime(max(currentTime,startTime.millis))
                selectedStartTime = DateTime(max(currentTime,selectedStartTime.millis))
            }
            endTime = driverTime.plusMinutes(TIME_60)
            selectedEndTime = DateTime(min(endTime.millis,selectedStartTime.plusMinutes(timeIntervalEnd).millis))
        }
    }

    /**
     * Enables the first driverMaxSeatCount buttons; 2 enables one and two and disables three and
     * four. Zero or less leaves every button unchanged.
     */
    private fun checkEnableClick(driverMaxSeatCount: Int) {
        if (driverMaxSeatCount > 0) {
            listOf<RadioButton>(
                rbSeatOne, rbSeatTwo, rbSeatThree, rbSeatFour
            ).forEachIndexed { index, rbSeats ->
                rbSeats.isEnabled = index < driverMaxSeatCount
            }
        }
    }

    /**
     * Config values override the fallback intervals for the current city type. When auto-receive
     * is already open and both stored times are non-empty, the stored window replaces the default
     * one; an unparsable value becomes epoch 0 through toLongOrDefault(0).
     */
    private fun initTimeData(){
        val config = MainConfigMgr.getMainConfig(activity)?.autoReceiveConfig
        timeInterval = if(this.isCrossCity){
            config?.crossCityBeforeChooseTime?: CROSS_CITY_TIME_INTERVAL
        }else{
            config?.innerCityBeforeChooseTime?: IN_CITY_TIME_INTERVAL
        }

        timeIntervalEnd = if(this.isCrossCity){
            config?.crossCityAfterChooseTime?: END_CROSS_CITY_TIME_INTERVAL
        }else{
            config?.innerCityAfterChooseTime?: END_IN_CITY_TIME_INTERVAL
        }

        autoReceiveDetail?.let {
            initAcceptStartEndTime(it.orderStartDate)
            if (it.hasReceiveOpen && it.acceptStartTime.isNotEmpty() && it.acceptEndTime.isNotEmpty()) {
                selectedStartTime = DateTime(it.acceptStartTime.toLongOrDefault(0))
                selectedEndTime = DateTime(it.acceptEndTime.toLongOrDefault(0))
            }
        }
        // All four times go through HitchDateUtils.roundTime with 5. If rounding leaves the start
        // after the end, the window collapses to the start instant.
        startTime = HitchDateUtils.roundTime(startTime, 5)
        endTime = HitchDateUtils.roundTime(endTime, 5)
        selectedStartTime = HitchDateUtils.roundTime(selectedStartTime, 5)
        selectedEndTime = HitchDateUtils.roundTime(selectedEndTime, 5)
        if(selectedStartTime.isAfter(selectedEndTime)){
            selectedEndTime = selectedStartTime
        }
        tvAcceptDate?.text = if (entrance == ENTRANCE_COMMON_ADDRESS) selectedStartTime.toString("HH:mm") + "-" + selectedEndTime.toString("HH:mm") else HitchDateUtils.formatRange(selectedStartTime.millis, selectedEndTime.millis)
    }
    /**
     * When true, the start/end window picker (llTimeSlot) is shown and the window is sent. When
     * false, the fixed before/after radio group is shown and acceptTime is sent.
     */
    private var timeGray = false
    private fun initTimeView(){
        if(timeGray){
            llTime.hide()
            rgTime.hide()
            llTimeSlot.show()
            initTimeData()
        }else {
            llTime.show()
            rgTime.show()
            llTimeSlot.hide()
            setCheckableTime()
            tvAcceptTime.text = autoReceiveDetail?.orderStartTime?: ""
        }
    }

    private fun initViews() {
        // With gray on, the range is 100 minus the minimum, floored at 0 so a minimum above 100
        // cannot give a negative maximum. Otherwise 50 with minHitchRate 50 gives rates 50–100.
        seekBar.max = if(hitchRateGray){
            max(100 - minHitchRate, 0)
        }else{
            50
        }
        setConfirmBtnText()
        // A null detail passes 0, which leaves every seat button enabled.
        checkEnableClick(autoReceiveDetail?.driverMaxSeatCount ?: 0)
        val isOpen = (autoReceiveDetail?.hasReceiveOpen == true)
        tvTitle.text = if (isOpen) {
            getString(R.string.hitch_auto_snatching_orders)
        } else {
            getString(R.string.hitch_snatch_order_setting_title)
        }
        setPhoneNoticeStatus()

        when (entrance) {
            ENTRANCE_PUBLISH -> setUpPublishViews()
            ENTRANCE_MATCH -> setUpMatchViews()
            ENTRANCE_COMMON_ADDRESS -> {
                setUpMatchViews()
                initRecyclerView()
            }
        }
        initSeekBar()

        // The phone-notice row appears only when phoneNoticeFlag is 1, so a null detail hides it.
        if(entrance == ENTRANCE_MATCH || entrance == ENTRANCE_COMMON_ADDRESS || entrance == ENTRANCE_PUBLISH){
            val phoneNoticeVisible = (autoReceiveDetail?.phoneNoticeFlag == 1)
            rlAutoPhoneNotice.visibility = if (phoneNoticeVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The switch is on unless the value equals PHONE_NOTICE_CLOSE.
     */
    private fun setPhoneNoticeStatus() {
        autoReceiveDetail?.let { autoReceiveDetail ->
            phoneNoticeChecked = autoReceiveDetail.phoneNotice
        }
        swPhoneNotice.isChecked = phoneNoticeChecked != PHONE_NOTICE_CLOSE
    }

    /**
     * Starts from the remembered rate: progressHistory 80 with minHitchRate 50 gives progress 30.
     * The seat button follows the detail's seatCount, with unknown counts choosing four, or is
     * four when there is no detail.
     */
    private fun setUpPublishViews() {
        seekBar.progress = max(progressHistory - minHitchRate, 0)
        rbTimeOne.isChecked = true
        if (autoReceiveDetail != null) {
            view?.findViewById<RadioButton>(getCheckedSeatId(autoReceiveDetail!!.seatCount))?.isChecked = true
        } else {
            rbSeatFour.isChecked = true
        }
        updateProgress(progressHistory)
    }

    /**
     * Day numbers are expected in 1..7 and are written to index number − 1. When auto-receive is
     * already open, the preselected days come from week; otherwise they come from tripFrequency.
     * originalSelectedWeeks copies the starting selection for updateIsModify.
     */
    private fun initWeeksData(){
        val weeks = autoReceiveDetail?.tripFrequency
        val selectedWeeks = if (autoReceiveDetail?.hasReceiveOpen == true) {
            autoReceiveDetail?.week
        } else {
            weeks
        }
        weeks?.let { frequency->
            if (frequency.isEmpty()) return@let
            for (index in frequency) {
                enableSelectedWeeks[index - 1] = true
            }
        }
        if (!selectedWeeks.isNullOrEmpty()) {
            selectedWeeks.forEach {
                this.selectedWeeks[it - 1] = true
                this.originalSelectedWeeks[it - 1] = true
            }
        }
        // Each name is paired with index i of the seven-slot lists, so the array must have at most
        // seven entries.
        val names = resources.getStringArray(R.array.hitchSelectDate).toList()
        for (i in names.indices) {
            dataList.add(HitchSelectCountBean(names[i], this.selectedWeeks[i], enableSelectedWeeks[i]))
        }
    }

    /**
     * When already open, the bar, seat and time buttons are restored from the detail, and only
     * then are the seat/time listeners attached, so restoring does not mark them modified.
     * Otherwise the defaults are used, and a max seat count of 0 or above 3 selects four.
     */
    private fun setUpMatchViews() {
        if (autoReceiveDetail?.hasReceiveOpen == true) {
            val detail = autoReceiveDetail ?: return
            val progressVal = Math.max(detail.hitchRate - minHitchRate, 0)
            seekBar.progress = progressVal
            view?.findViewById<RadioButton>(getCheckedSeatId(detail.seatCount))?.isChecked = true
            view?.findViewById<RadioButton>(getCheckedTimeId(detail.acceptTime))?.isChecked = true
            setUpChangeListeners(detail)
            updateProgress(detail.hitchRate)
        } else {
            seekBar.progress = Math.max(progressHistory - minHitchRate, 0)
            view?.findViewById<RadioButton>(getCheckedSeatId(autoReceiveDetail?.driverMaxSeatCount ?: 0))?.isChecked = true
            rbTimeOne.isChecked = true
            updateProgress(progressHistory)
        }
    }

    /**
     * Matches the function-code choice on confirm: open text for publish or a not-yet-open detail,
     * modify text when any flag is set, close text otherwise.
     */
    private fun setConfirmBtnText() {
        tvConfirm?.text = if (entrance == ENTRANCE_PUBLISH) {
            getString(R.string.hitch_open_auto_snatch_orders)
        } else {
            if (autoReceiveDetail?.hasReceiveOpen == false) {
                getString(R.string.hitch_open_auto_snatch_orders)
            } else {
                getString(if (getIsModify()) R.string.hitch_confirm_modify else R.string.hitch_close_auto_taking_order)
            }
        }
    }

    /**
     * Loading and success both disable the button, so no further confirm can be sent after
     * success. Failure re-enables it and restores the normal text. Any other status value changes
     * nothing.
     */
    private fun setLoadingConfirmBtnText(status: Int) {
        when (status) {
            LoadingStatusCallback.STATUS_LOADING -> {
                flConfirm?.isClickable = false
                flConfirm?.isEnabled = false
                tvConfirm?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvConfirm?.hide()
                loadingView?.show()
            }
            LoadingStatusCallback.STATUS_SUCCESS -> {
                flConfirm?.isClickable = false
                flConfirm?.isEnabled = false
                tvConfirm?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireActivity(), R.drawable.hitch_ic_check_mark_white_with_circle), null, null, null)
                tvConfirm?.show()
                setSuccessStatusConfirmText()
                loadingView?.hide()
            }
            LoadingStatusCallback.STATUS_FAIL -> {
                flConfirm?.isClickable = true
                flConfirm?.isEnabled = true
                tvConfirm?.show()
                loadingView?.hide()
                tvConfirm?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                setConfirmBtnText()
            }
        }
    }

    private fun setSuccessStatusConfirmText() {
        tvConfirm?.text = if (entrance == ENTRANCE_PUBLISH) {
            getString(R.string.hitch_already_complete)
        } else {
            if (autoReceiveDetail?.hasReceiveOpen == false) {
                getString(R.string.hitch_already_complete)
            } else {
                getString(if (getIsModify()) R.string.hitch_already_modify else R.string.hitch_already_close)
            }
        }
    }

    /**
     * Clamps to minHitchRate and formats the degree text. Below 100 it appends '以上' at 12 dip in
     * blue: 85 shows the text plus the suffix, while 100 shows the text alone.
     */
    private fun updateProgress(progress: Int) {
        var progress = progress
        if (progress < minHitchRate) progress = minHitchRate
        val text = getString(R.string.hitch_hitch_way_degree_explain, progress.toString())
        val spanny = Spanny()
        spanny.append(text)
        if (progress < 100) {
            spanny.append(
                "以上",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(contextColor(requireActivity(), R.color.hitch_color_0b82f1))
            )
        }
        degree.text = spanny
    }

    /**
     * These labels match the minutes that getCheckedAcceptTime returns for each button.
     */
    private fun setCheckableTime() {
        if (!isCrossCity) {
            rbTimeOne.setText(R.string.hitch_before_after_15_minutes)
            rbTimeTwo.setText(R.string.hitch_before_after_30_minutes)
        } else {
            rbTimeOne.setText(R.string.hitch_before_after_30_minutes)
            rbTimeTwo.setText(R.string.hitch_before_after_45_minutes)
        }
        rbTimeThree.setText(R.string.hitch_before_after_60_minutes)
    }

    /**
     * Returns 0 when no seat button is checked.
     */
    private fun getCheckedSeatCount(): Int {
        val checkedId = rgSeat.checkedRadioButtonId
        return when (checkedId) {
            R.id.rbSeatOne -> SEAT_COUNT_ONE
            R.id.rbSeatTwo -> SEAT_COUNT_TWO
            R.id.rbSeatThree -> SEAT_COUNT_THREE
            R.id.rbSeatFour -> SEAT_COUNT_FOUR
            else -> 0
        }
    }

    private fun getCheckedSeatId(seatCount: Int): Int {
        return when (seatCount) {
            SEAT_COUNT_ONE -> R.id.rbSeatOne
            SEAT_COUNT_TWO -> R.id.rbSeatTwo
            SEAT_COUNT_THREE -> R.id.rbSeatThree
            else -> R.id.rbSeatFour
        }
    }

    /**
     * The reverse of getCheckedAcceptTime: 30 maps to the second button in-city but the first
     * cross-city. Unknown values, including 0, select the first button.
     */
    private fun getCheckedTimeId(time: Int): Int {
        return when (time) {
            TIME_15 -> R.id.rbTimeOne
            TIME_30 -> if (!isCrossCity) R.id.rbTimeTwo else R.id.rbTimeOne
            TIME_45 -> R.id.rbTimeTwo
            TIME_60 -> R.id.rbTimeThree
            else -> R.id.rbTimeOne
        }
    }

    /**
     * Returns 0 when the window picker is in use or no time button is checked.
     */
    private fun getCheckedAcceptTime(): Int {
        if(timeGray) return 0
        val checkedId = rgTime.checkedRadioButtonId
        return when (checkedId) {
            R.id.rbTimeOne -> {
                if (!isCrossCity) TIME_15 else TIME_30
            }
            R.id.rbTimeTwo -> {
                if (!isCrossCity) TIME_30 else TIME_45
            }
            R.id.rbTimeThree -> {
                TIME_60
            }
            else -> 0
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener?): AutoTakeOrderDialog {
        this.onConfirmClickListener = onConfirmClickListener
        return this
    }

    private fun setUpChangeListeners(detail: AutoReceiveDetail) {
        rgSeat.setOnCheckedChangeListener { _, checkedId ->
            modifyList[SEAT_MODIFY_INDEX] = checkedId != getCheckedSeatId(detail.seatCount)
            setConfirmBtnText()
        }

        rgTime.setOnCheckedChangeListener { _, checkedId ->
            modifyList[ACCEPT_TIME_MODIFY_INDEX] = checkedId != getCheckedTimeId(detail.acceptTime)
            setConfirmBtnText()
        }
    }

    /**
     * Toggles the day and puts a new bean built from the day-name array at that position.
     */
    private fun updateDataList(position: Int) {
        selectedWeeks[position] = !selectedWeeks[position]
        val item = resources.getStringArray(R.array.hitchSelectDate).toList()[position]
        dataList[position] = HitchSelectCountBean(item, selectedWeeks[position], enableSelectedWeeks[position])
    }

    /**
     * The weeks flag is set if any day differs from the original selection. Confirm is clickable
     * only with at least one day selected, and its background turns gray when none is.
     */
    private fun updateIsModify() {
        modifyList[SELECT_WEEK_MODIFY_INDEX] = (0 until selectedWeeks.size).any { index ->
            originalSelectedWeeks[index] != selectedWeeks[index]
        }
        val enableConfirm = selectedWeeks.any { it }
        flConfirm?.isClickable = enableConfirm
        val backgroundRes = if (enableConfirm) R.drawable.hitch_shape_blue_radis_4_bg else R.drawable.hitch_shape_gray_radius_4_bg
        flConfirm?.background = ContextCompat.getDrawable(requireActivity(), backgroundRes)
        setConfirmBtnText()
    }

    /**
     * True if any of the six slots is set; drives the button text and the function code.
     */
    private fun getIsModify() = modifyList.any { it }

    /**
     * The status values that setLoadingConfirmBtnText handles.
     */
    interface LoadingStatusCallback {
        companion object {
            /**
             * 加载出现异常
             */
            const val STATUS_FAIL = -1

            /**
             * 加载中
             */
            const val STATUS_LOADING = 1

            /**
             * 加载成功
             */
            const val STATUS_SUCCESS = 2
        }

        fun callback(status: Int)
    }
}
