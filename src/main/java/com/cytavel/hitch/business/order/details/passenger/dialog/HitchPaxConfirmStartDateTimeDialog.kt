/*
 * Lets the passenger pick a start date and time on a HitchDateWheelView whose range runs from
 * startDateTime to endDateTime, inside a bottom sheet. Both bounds are read and written through
 * the fragment arguments, and the constructor values are stored there in init. The wheel's
 * callback keeps the latest pick in selectedDateTime. Confirm passes that pick to callback and
 * dismisses, while close and outside taps only dismiss.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * Built through newInstance; the start and end times bound the wheel's range. The defaults give
 * the no-argument constructor the system uses to make the dialog again.
 */
class HitchPaxConfirmStartDateTimeDialog(
    startDateTime: DateTime = DateTime(0L),
    endDateTime: DateTime = DateTime(0L)
) : HitchBaseDialog() {

    // Kept in the arguments, so the dialog the system makes again offers the same range.
    var startDateTime: DateTime
        get() = arguments?.getSerializable("startDateTime") as DateTime
        set(value) {
            // Reuses the existing Bundle so setting one bound keeps the other; a new Bundle is
            // made only on the first write.
            arguments = (arguments ?: Bundle()).apply { putSerializable("startDateTime", value) }
        }
    var endDateTime: DateTime
        get() = arguments?.getSerializable("endDateTime") as DateTime
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("endDateTime", value) }
        }

    /**
     * Sends the constructor values through the setters, so they are stored in the arguments rather
     * than in fields.
     */
    init {
        this.startDateTime = startDateTime
        this.endDateTime = endDateTime
    }

    /**
     * Receives the wheel's last pick on confirm; close and outside taps never call it.
     */
    var callback: ((selectStartDateTime: MutableDateTime) -> Unit)? = null

    /**
     * Stays null until the wheel reports a pick, and while it is null confirm only dismisses.
     */
    private var selectedDateTime: MutableDateTime? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_confirm_start_date_time
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps close the sheet without calling callback.
        setCanceledOnTouchOutside(true)
        initView()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        selectedDateTime?.apply {
            callback?.invoke(this)
        }
        dismiss()
    }

    private fun initView() {
        getView()?.findViewById<IconFontTextView?>(R.id.ivClose)?.apply {
            setOnClickListener {
                onCloseClick(it)
            }
        }
        getView()
            ?.findViewById<HitchDateWheelView?>(R.id.startTimeView)
            ?.run {
                // An exception here stops the setup where it happened; if it comes before
                // setCallback, no pick is ever stored and confirm only dismisses.
                try {
                    setSupportToday(false)
                    setData(
                        startDateTime,
                        endDateTime
                    )
                    setTextStyleCenter(Typeface.DEFAULT_BOLD)
                    setTextSizeCenter(20F)
                    setLineSpacingMultiplier(3.0F)
                    setDividerColor(Color.TRANSPARENT)
                    // Shows three rows with wide spacing and no visible dividers, with the centre
                    // row bold at size 20.
                    setItemsVisibleCount(3)
                    setCallback {
                        selectedDateTime = it.dateTime
                    }

                } catch (e: Exception) {
                    // wheel setup errors are ignored
                }
            }

        getView()?.findViewById<AppCompatTextView?>(R.id.tvConfirm)?.apply {
            setOnClickListener {
                onConfirmClick(it)
            }
        }
    }

    companion object {
        /**
         * Callers pass both bounds here; the wheel reads them back from the arguments in initView.
         */
        fun newInstance(startDateTime: DateTime, endDateTime: DateTime) =
            HitchPaxConfirmStartDateTimeDialog(
                startDateTime = startDateTime,
                endDateTime = endDateTime
            )
    }
}
