/*
 * Bottom-sheet dialog where the user picks an arrival date and time on a wheel and the choice is
 * passed back to the caller. The range, preselected time and style are kept in the fragment
 * arguments through the four properties, which init fills from the constructor. initView, run from
 * onViewCreated, sets up the buttons for the style and wires the wheel, whose callback stores
 * selectedDateTime and refreshes the subtitle. Confirm, cancel and close each call their own
 * listener, if one is set, and then dismiss.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * Built through newInstance. The date range, preselected time and style are kept in the
 * arguments, and the defaults give the no-argument constructor the system uses to make the
 * dialog again.
 */
class HitchPaxRemarkArriveDateTimeDialog(startDateTime: DateTime = DateTime(0L), endDateTime: DateTime = DateTime(0L), currentDateTime: DateTime? = null, style: Int = TYPE_REMARK) : HitchBaseDialog() {

    /**
     * Each of these properties reads from and writes to the arguments bundle, and creates the
     * bundle on the first write, so the values are kept with the fragment's arguments.
     */
    var startDateTime: DateTime
        get() = arguments?.getSerializable("startDateTime") as DateTime
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("startDateTime", value) }
        }
    var endDateTime: DateTime
        get() = arguments?.getSerializable("endDateTime") as DateTime
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("endDateTime", value) }
        }
    var currentDateTime: DateTime?
        get() = arguments?.getSerializable("currentDateTime") as DateTime?
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("currentDateTime", value) }
        }
    /**
     * getInt returns 0 for a missing key, and 0 equals TYPE_REMARK, so a bundle without a style
     * acts as a remark dialog; the elvis only covers a null bundle.
     */
    var style: Int
        get() = arguments?.getInt("style") ?: TYPE_REMARK
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putInt("style", value) }
        }

    /**
     * Pushes the constructor values through the setters into the bundle; with the defaults this
     * stores DateTime(0L) for both bounds, a null current time and TYPE_REMARK.
     */
    init {
        this.startDateTime = startDateTime
        this.endDateTime = endDateTime
        this.currentDateTime = currentDateTime
        this.style = style
    }

    companion object {
        const val TYPE_MODIFY = 1
        const val TYPE_REMARK = 0

        fun newInstance(startDateTime: DateTime, endDateTime: DateTime, currentDateTime: DateTime?, style: Int)
                : HitchPaxRemarkArriveDateTimeDialog {
            return HitchPaxRemarkArriveDateTimeDialog(startDateTime, endDateTime, currentDateTime, style)
        }
    }

    /**
     * Only the wheel callback sets this, so it stays null until the wheel reports a selection.
     */
    private var selectedDateTime: MutableDateTime? = null
    /**
     * The listeners are plain fields rather than arguments, so a dialog the system remakes has
     * none until the caller sets them again.
     */
    var onConfirmListener: ((MutableDateTime) -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isCancelable false blocks the back press and outside taps are turned off as well, so the
        // dialog is left through its own close, confirm or cancel buttons.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun onCloseClick(view: View) {
        onCloseListener?.invoke()
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // If the wheel never reported a value, the dialog closes without calling
        // onConfirmListener.
        selectedDateTime?.let {
            onConfirmListener?.invoke(it)
        }
        dismiss()
    }

    private fun onCancelClick(view: View) {
        onCancelListener?.invoke()
        dismiss()

    }


    // Shows the latest arrival time as rich text, or clears the subtitle when there is none
    private fun updateSubTitle(it: String) {
        // Nothing is updated when the fragment is detached, because context is then null.
        context?.let { ctx ->
            val subTitle = HitchDateUtils.formatDate(it)
            view?.findViewById<TextView>(R.id.tvSubTitle)?.let {
                it.text = with(RichText) {
                    // An empty formatted date clears the text; otherwise the date is placed
                    // between the two fixed phrases with its own color.
                    if (subTitle.isNotEmpty()) {
                        // All three pieces share one size, 13dp converted to pixels for this
                        // device.
                        val textSize = DeviceUtil.dp2px(ctx, 13f)
                        build(listOf(
                                RichText.Content("需在", "#879099", textSize),
                                RichText.Content(subTitle, "#0098FE", textSize),
                                RichText.Content("前到达站点", "#879099", textSize)
                        ))
                    } else {
                        ""
                    }
                }
            }
        }
    }

    private fun initView() {
        context?.let {
            // TYPE_MODIFY hides cancel and gives confirm the modify label; any other style,
            // including the default 0, shows cancel and uses the remark label.
            if (style == TYPE_MODIFY) {
                view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.apply {
                    hide()
                }
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.apply {
                    text = it.getString(R.string.hitch_confirm_modify)
                }
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.apply {
                    show()
                }
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.apply {
                    text = it.getString(R.string.hitch_confirm_remark)
                }
            }

        }
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener { v ->
            onCloseClick(v)
        }

        view?.findViewById<HitchDateWheelView>(R.id.startTimeView)?.apply {
            // Exceptions thrown while the wheel is set up are caught and dropped here, so the
            // dialog still shows and the button wiring below still runs.
            try {
                setSupportWeek(false)
                setSupportToday(false)
                setTextStyleCenter(Typeface.DEFAULT_BOLD)
                setTextSizeCenter(17f)
                setLineSpacingMultiplier(3f)
                setDividerColor(Color.TRANSPARENT)
                // Each change stores the new value and redraws the subtitle from its epoch millis
                // passed as a string.
                setCallback {
                    selectedDateTime = it.dateTime
                    selectedDateTime?.apply {
                        updateSubTitle(this.millis.toString())
                    }
                }
                // When currentDateTime is null, the wheel starts at startDateTime.
                setData(startDateTime, endDateTime,
                        currentDateTime ?: startDateTime
                )
            } catch (e: Exception) {
            }
        }

        view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.setOnClickListener { v ->
            onConfirmClick(v)
        }
        view?.findViewById<AppCompatTextView>(R.id.tvCancel)?.setOnClickListener { v ->
            onCancelClick(v)

        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_remark_arrive_date_time
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }
}
