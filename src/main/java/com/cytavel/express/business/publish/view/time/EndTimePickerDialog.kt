/*
 * Bottom-sheet dialog that lets the user pick a latest end time on a date wheel and reports it
 * through callbacks. The caller sets the range, minute step, initial selection and callbacks on
 * the public fields before the view is created, because onViewCreated reads them once to configure
 * the wheel. Each wheel change overwrites selectTime and fires timeChanged. The sure button
 * dismisses and passes the current selectTime to actionSure, while previous dismisses and calls
 * actionPrevious. Creation and dismissal each send a page event tagged with source.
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

class EndTimePickerDialog(var source: Int) : HitchBaseDialog() {

    companion object {
        const val TAG = "EndTimePickerDialog"
        fun newInstance(source: Int): EndTimePickerDialog {
            return EndTimePickerDialog(source)
        }
    }

    /**
     * Each default is the time this dialog object was built, so an unset range or selection
     * collapses to that instant.
     */
    var timeEarliest: DateTime = DateTime()
    var timeLatest: DateTime = DateTime()
    var timeStep = 10
    var selectTime: DateTime = DateTime() //当前选择时间
    var isInCity = true

    var actionPrevious: (() -> Unit)? = null
    var actionSure: ((DateTime) -> Unit)? = null
    var timeChanged: ((DateTime) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // putBusinessInfo may return null, and the event is tracked only when it does not.
        PageView.latestPlanPickupTime.putBusinessInfo("latest_plan_pickup_time_source", source)?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PageViewOut.latestPlanPickupTime.putBusinessInfo("latest_plan_pickup_time_source", source)?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Peek height is four fifths of screen height in integer math, multiplying first: 2001 px
        // gives 8004 / 5 = 1600 px.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        val endTimeView = view.findViewById<HitchDateWheelView>(R.id.endTimeView)
        endTimeView.setSupportToday(false)
        endTimeView.setMinuteStep(timeStep)
        endTimeView.setData(timeEarliest, timeLatest, selectTime)
        endTimeView.setCallback { time ->
            val selectTimeTmp = time.dateTime
            selectTime = DateTime(selectTimeTmp)
            timeChanged?.invoke(selectTime)
            Logger.debug(TAG, "end time: $selectTime")
        }

        view.findViewById<ImageView>(R.id.tvCancel)?.setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvPrevious)?.setOnClickListener {
            dismiss()
            actionPrevious?.invoke()
        }
        view.findViewById<TextView>(R.id.tvSure)?.setOnClickListener {
            // Dismiss is requested before the callback runs; actionSure gets the last wheel value,
            // or the initial selectTime if the wheel never moved.
            dismiss()
            actionSure?.invoke(selectTime)
        }
    }

    override fun getContentViewId() = R.layout.express_end_time_picker

    override fun useBottomSheet() = true

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme
}
