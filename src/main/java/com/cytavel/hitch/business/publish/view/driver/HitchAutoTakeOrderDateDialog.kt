/*
 * A two-step bottom-sheet picker where the user first chooses a start time and then an end time,
 * and the pair is handed back through timeCallback on the final confirm. The caller sets the
 * bounds, preselected values, endTimeInterval and entrance before the dialog is shown, because
 * initViews reads them in onViewCreated. Scrolling the start wheel recomputes selectedEndTime, and
 * the end wheel is then configured from that start. isSecondStep tracks which step the shared
 * confirm button acts on, and entrance 3 switches every label to a month-day plus hour-minute
 * format.
 */
package com.cytavel.hitch.business.publish.view.driver

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.publicbundle.utils.DeviceUtil

import com.jingyao.freight.R

import kotlinx.android.synthetic.main.hitch_dialog_pax_publish_date_time.*

import org.joda.time.DateTime

import kotlin.math.min

class HitchAutoTakeOrderDateDialog : HitchBaseDialog() {

    companion object {

        fun newInstance(): HitchAutoTakeOrderDateDialog {
            return HitchAutoTakeOrderDateDialog()
        }
    }

    private var isSecondStep: Boolean = false
    private var isModified = false
    /**
     * Invoked only from the second-step confirm, right after dismiss, with the current selected
     * start and end.
     */
    var timeCallback: ((startTime: DateTime, endTime: DateTime) -> Unit)? = null
    var startTimeInterval: Int = 0
    var endTimeInterval: Int = 0
    var startTime = DateTime()
    var endTime = DateTime()
    var selectedStartTime = DateTime()
    var selectedEndTime = DateTime()
    /**
     * Value 3 selects "MM-dd" day labels and "MM-dd HH:mm" time text; any other value uses
     * HitchDateUtils.formatDate.
     */
    var entrance: Int = 1

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_publish_date_time
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()

        // Peek height is four fifths of the screen, for example 1600 px on a 2000 px tall screen.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCanceledOnTouchOutside(true)

        initViews()
        initListeners()
    }

    private fun initViews() {
        tvPickerTitle.text = getString(R.string.hitch_pax_departure_time)

        tvSubTitle.hide()
        layoutTimeChoose?.setVisible(true)

        startTimeView
            ?.apply {
                if (entrance == 3) {
                    setDayformater { day -> day.toString("MM-dd") }
                }

                setSupportToday(false)
                // The start wheel spans startTime to endTime, with selectedStartTime as its
                // initial position.
                setData(startTime, endTime, selectedStartTime)

                setCallback { time ->
                    modifyStartTime(time)
                }

            }
        tvConfirm.text = getString(R.string.hitch_next_step)
    }

    private fun initListeners() {
        tvPickerCancel?.setOnClickListener {
            dismiss()
        }

        llStartTime?.setOnClickListener {
            selectedStartTime()
        }
        llEndTime?.setOnClickListener {
            selectedEndTime()
        }

        // On step one this only advances to the end picker; the callback fires only after step two
        // is reached.
        tvConfirm.setOnClickListener {
            if (isSecondStep) {
                dismiss()
                timeCallback?.invoke(selectedStartTime, selectedEndTime)
            } else {
                selectedEndTime()
            }
        }

        tvLastStep.setOnClickListener {
            selectedStartTime()
        }
    }

    /**
     * The first wheel callback is skipped, so the preset selections survive it. Later changes set
     * the end to the earlier of endTime and start plus endTimeInterval minutes, then raise it to
     * the start if it would fall before. For example, a start of 10:00 with a 60-minute interval
     * and an endTime of 10:30 gives 10:30, and an endTime of 9:50 gives 10:00.
     */
    private fun modifyStartTime(time: HitchDateWheelView.Time) {
        // the first callback is ignored
        if (!isModified) {
            isModified = true
        } else {
            selectedStartTime = DateTime(time.dateTime)

            selectedEndTime = DateTime(
                min(endTime.millis, selectedStartTime.plusMinutes(endTimeInterval).millis)
            )
            if (selectedStartTime.isAfter(selectedEndTime)) {
                selectedEndTime = selectedStartTime
            }
        }

        // Runs on the skipped call as well, so the labels show the preset start and end.
        updateStartEndTime()
    }

    private fun modifyEndTime(time: HitchDateWheelView.Time) {
        // The label updates wait until the dialog's lifecycle is at least resumed.
        lifecycleScope.launchWhenResumed {
            selectedEndTime = DateTime(time.dateTime)


            if (entrance == 3) {
                tvEndTime.text =
                    HitchDateUtils.formatTime(selectedEndTime.millis, "MM-dd HH:mm")
                // The confirm text carries the formatted start-to-end range so the user sees both
                // values before confirming.
                tvConfirm.text =
                    "确定" + "(" + HitchDateUtils.formatTimeRange(selectedStartTime.millis, selectedEndTime.millis) + ")"
            } else {
                tvEndTime.text =
                    HitchDateUtils.formatDate(selectedEndTime.millis)
                tvConfirm.text =
                    "确定" + "(" + HitchDateUtils.formatTimeRange(selectedStartTime.millis, selectedEndTime.millis) + ")"
            }

        }
    }

    /**
     * Enters step two and rebuilds the end wheel each time it is shown. Its range begins at the
     * current selectedStartTime, so a start changed on step one carries over into the end range.
     */
    private fun selectedEndTime() {
        isSecondStep = true
        tvLastStep.show()
        startTimeView?.invisible()
        endTimeView?.show()

        cbEndTime?.isChecked = true
        tvEndTime?.isChecked = true
        cbStartTime?.isChecked = false
        tvStartTime?.isChecked = false

        endTimeView
            ?.apply {

                if (entrance == 3) {
                    setDayformater { day -> day.toString("MM-dd") }
                }

                setSupportToday(false)
                setData(selectedStartTime, endTime, selectedEndTime)

                setCallback { time ->
                    modifyEndTime(time)
                }
            }
    }

    /**
     * Returns to step one by toggling only visibility, check states and the confirm text; the
     * start wheel keeps its earlier setup and position.
     */
    private fun selectedStartTime() {
        isSecondStep = false
        tvLastStep.hide()
        startTimeView?.show()
        endTimeView?.invisible()

        cbStartTime?.isChecked = true
        tvStartTime?.isChecked = true
        cbEndTime?.isChecked = false
        tvEndTime?.isChecked = false

        tvConfirm.text = getString(R.string.hitch_next_step)
    }

    private fun updateStartEndTime() {
        if (entrance == 3) {
            tvStartTime?.text = HitchDateUtils.formatTime(selectedStartTime.millis, "MM-dd HH:mm")
            tvEndTime?.text = HitchDateUtils.formatTime(selectedEndTime.millis, "MM-dd HH:mm")
        } else {
            tvStartTime?.text = HitchDateUtils.formatDate(selectedStartTime.millis)
            tvEndTime?.text = HitchDateUtils.formatDate(selectedEndTime.millis)
        }
    }


}
