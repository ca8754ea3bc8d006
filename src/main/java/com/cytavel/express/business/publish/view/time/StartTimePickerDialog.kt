/*
 * Shows a bottom-sheet date wheel for choosing a pickup start time inside a given window, and logs
 * page enter and exit events tagged with the source. Callers set the public fields before the view
 * is built, because onViewCreated reads them once to set up the wheel. Each wheel change updates
 * selectFlag and selectTime, passes them to timeChanged and swaps the title and button labels by
 * flag. The confirm button closes the sheet, then passes the current flag and time to
 * actionNextOrSure.
 */
package com.cytavel.express.business.publish.view.time

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import org.joda.time.DateTime

class StartTimePickerDialog(source: Int = 0) : HitchBaseDialog() {

    // Kept in the arguments, so the picker the system rebuilds tracks the same source.
    var source: Int
        get() = arguments?.getInt("source") ?: 0
        set(value) {
            // Creates a Bundle when none exists yet, so setting source works on a fresh dialog and
            // keeps any other arguments already stored.
            arguments = (arguments ?: Bundle()).apply { putInt("source", value) }
        }

    init {
        // The property has no backing field, so this call goes through the setter and writes the
        // value into the arguments.
        this.source = source
    }

    companion object {
        const val TAG = "StartTimePickerDialog"
        fun newInstance(source: Int): StartTimePickerDialog {
            return StartTimePickerDialog(source)
        }
    }

    override fun getContentViewId(): Int =
            R.layout.express_start_time_picker

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    /**
     * Receives the flag and time that are current when the confirm button is pressed.
     */
    var actionNextOrSure: ((Int, DateTime) -> Unit)? = null//下一步点击

    /**
     * These three times are only read in onViewCreated; changing them later does not update a
     * wheel that is already built.
     */
    var timeEarliest: DateTime = DateTime()//起始时间
    var timeLatest: DateTime = DateTime()//截至时间
    var selectTime: DateTime = DateTime()//默认选中时间

    var timeStep = 10
    var timeChanged: ((Int, DateTime) -> Unit)? = null

    var isInCity: Boolean = true//是否同城
    var supportNow: Boolean = false//是否显示【立即】tab
    var supportNowText: String = "立即取件"//【立即取件】
    /**
     * The wheel callback may change this value. A value of 1 switches the labels to the
     * immediate-pickup wording.
     */
    var selectFlag: Int = 0//0：提早取件【最早可取件时间】；1：立即取件

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event is tracked only when putBusinessInfo returns a non-null event; the exit event
        // in onDismiss follows the same rule.
        PageView.earliestPlanPickupTime.putBusinessInfo("earliest_plan_pickup_time_source", source)?.let { event ->
            HiUBT.getInstance().track(event)

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PageViewOut.earliestPlanPickupTime.putBusinessInfo("earliest_plan_pickup_time_source", source)?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the peek height to four fifths of the screen height. For example, a 2000 px screen
        // gives 1600 px.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setCanceledOnTouchOutside(true)

        val v = requireView().findViewById<HitchDateWheelView>(R.id.startTimeView)

        v.setSupportToday(supportNow)
        v.setSupportTodayText(supportNowText)
        v.setMinuteStep(timeStep)
        v.setData(timeEarliest, timeLatest, selectTime, selectFlag)
        v.setCallback {
            selectFlag = it.flag
            // Stores a new DateTime built from the wheel's value, so later changes to that value
            // do not reach selectTime.
            selectTime = DateTime(it.dateTime)
            timeChanged?.invoke(selectFlag, selectTime)
            Logger.log(TAG, "start time: ${it.dateTime}")
            if (selectFlag == 1) {
                getView()?.findViewById<TextView>(R.id.tvTitle)?.setText("取件时间")
                getView()?.findViewById<TextView>(R.id.tvNextOrSure)?.setText("确定")
            } else {
                getView()?.findViewById<TextView>(R.id.tvTitle)?.setText("最早可取件时间")
                getView()?.findViewById<TextView>(R.id.tvNextOrSure)?.setText("下一步")
            }
        }

        getView()?.findViewById<ImageView>(R.id.tvCancel)?.setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvNextOrSure).setOnClickListener {
            // The sheet is dismissed before the callback runs, so any dialog the callback opens
            // appears after this one has started to close.
            dismiss()
            actionNextOrSure?.invoke(selectFlag, selectTime)
            Logger.log(TAG, "actionNext: $selectTime")
        }

    }

}
