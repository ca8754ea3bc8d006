/*
 * Bottom-sheet dialog in which a driver picks a departure date and time on a wheel, bounded from
 * the earliest allowed start time to the end of a set number of days later. The caller sets the
 * title, earlier picks, city mode and journey guid before the dialog is shown, and onViewCreated
 * then runs showData to wire the buttons and fill the wheel. Each wheel change stores the pick and
 * asks the presenter to check for a conflicting journey. The presenter answers through
 * setConfirmEnable, and confirm hands the pick to callback.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.publish.presenter.HitchDriverPublishDateTimePresenter
import com.cytavel.hitch.business.publish.presenter.HitchDriverPublishDateTimePresenterImpl
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R
import org.joda.time.DateTime

class HitchDriverPublishDateTimeDialog2 : HitchBaseDialog(), HitchDriverPublishDateTimePresenter.View {
    companion object {
        fun newInstance(): HitchDriverPublishDateTimeDialog2 {
            return HitchDriverPublishDateTimeDialog2()
        }

        // 同城最晚可选日期 默认3天后
        const val MAX_DAYS_IN_CITY = 3
        // 跨城最晚可选日期 默认16天后
        const val MAX_DAYS_OUT_CITY = 16
    }

    private var title: CharSequence? = null

    //上一次值 用来恢复状态
    private var lastSelectedDateTime: DateTime? = null
    // 已修改行程时上一个行程行程日期 用来初始化选中日期
    private var lastModifyOrderDate: String? = null
    //记录当前选中日期变化行为
    var callback: ((DateTime, isToday: Boolean) -> Unit)? = null
    //当前选中的日期
    private var currentDateTime: DateTime? = null
    //记录打开弹框时 默认选中日期
    private var firstShowDateTime: DateTime? = null
    /**
     * Built on first access, which is setPresenter in onViewCreated, after the fragment is
     * attached to its activity.
     */
    private val presenter: HitchDriverPublishDateTimePresenterImpl by lazy { HitchDriverPublishDateTimePresenterImpl(activity as Context, this) }

    private var maxDays = MAX_DAYS_IN_CITY
    //当前发布是否同城
    private var isInCity:Boolean = true

    // 已修改行程时上一个行程guid
    private var modifyDriverJourneyGuid = ""

    fun setTitle(title: CharSequence) {
        this.title = title
    }

    fun setLastSelectedDateTime(lastSelectedDateTime: DateTime?) {
        this.lastSelectedDateTime = lastSelectedDateTime
    }

    fun setLastModifyOrderDate(lastModifyOrderDate: String?) {
        this.lastModifyOrderDate = lastModifyOrderDate
    }

    fun isInCity(isInCity: Boolean) {
        this.isInCity = isInCity
    }

    fun setModifyDriverJourneyGuid(driverJourneyGuid: String) {
        modifyDriverJourneyGuid = driverJourneyGuid
    }

    private fun checkConflictDriverJourney(date:String){
        // An empty guid becomes null, so no guid is sent when no journey is being modified.
        presenter.checkConflict(date, modifyDriverJourneyGuid.takeIf { it.isNotEmpty() })
    }

    private fun showData() {
        // Uses the configured day interval for the current city mode, and falls back to 3 or 16
        // only when the context, the config or driverConfig is null.
        maxDays = context?.let {
            MainConfigMgr.getMainConfig(it)?.preOrderConfigInfo?.driverConfig?.let {
                config -> if (isInCity) config.innerPlanStartTimeDaysInterval else config.crossPlanStartTimeDaysInterval
            }
        }?: if (isInCity) MAX_DAYS_IN_CITY else MAX_DAYS_OUT_CITY
        // 设置弹框顶部标题文案，若为空则不设置（使用默认文案)
        title?.takeIf { it.isNotEmpty() }?.let {
            view?.findViewById<TextView>(R.id.tvTitle)?.setText(it)
        }

        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.apply {
            setOnClickListener {
                // If the wheel has never reported a value, confirm only dismisses and callback is
                // not called.
                currentDateTime?.apply content@{
                    // The second argument is true only when the confirmed time has the same millis
                    // as the first value the wheel reported.
                    callback?.invoke(this@content, this.millis == firstShowDateTime?.millis)
                }
                dismiss()
            }
        }

        view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setSupportToday(false)
        view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setItemsVisibleCount(3)
        view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setDividerColor(Color.TRANSPARENT)
        view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setLineSpacingMultiplier(2.6f)

        // Any exception from the earliest-time lookup or from filling the wheel is swallowed,
        // leaving the wheel without data.
        runCatching {
            HitchPublishTimeManager.getEarliestStartTime(
                activity as Context,
                null,
                isInCity,
                false
            ).let {
                val publishTime = it
                // Example: an earliest start on day D at 14:30 with maxDays 3 gives D+3 at 14:30,
                // then midnight of D+3, then 23:59:59.999 on D+2, so the last selectable day is
                // maxDays minus one days after D.
                val maxTime = it.plusDays(maxDays).withMillisOfDay(0).minusMillis(1)
                // Initial selection precedence: the restored last pick, then the parsed modify
                // date, then the wheel's default.
                if(lastSelectedDateTime != null){
                    view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setData(publishTime, maxTime, lastSelectedDateTime!!)
                }else{
                    if(!lastModifyOrderDate.isNullOrEmpty()){
                        lastModifyOrderDate?.let { date ->
                            kotlin.runCatching {
                                view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setData(publishTime, maxTime, HitchDateUtils.parse(date))
                            }.onFailure {
                                view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setData(publishTime, maxTime)
                            }
                        }
                    }else{
                        view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setData(publishTime, maxTime)
                    }
                }

                view?.findViewById<HitchDateWheelView>(R.id.dateTimeView)?.setCallback { pair ->
                    if (firstShowDateTime == null) firstShowDateTime = DateTime(pair.dateTime.millis)
                    currentDateTime = DateTime(pair.dateTime.millis)

                    // Minute precision string, which is the form checkConflict receives.
                    val time = pair.dateTime.toString("yyyy-MM-dd HH:mm")
                    checkConflictDriverJourney(time)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_publish_date_time2
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before showData, because the wheel callback sends conflict checks to the
        // presenter.
        setPresenter(presenter)
        setCanceledOnTouchOutside(true)
        showData()
    }

    override fun setConfirmEnable(enable: Boolean, errorMsg: String) {
        // The confirm state and the subtitle text both come from the presenter's last answer, and
        // each call replaces the subtitle with the given message.
        view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.isEnabled = enable
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = errorMsg
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
