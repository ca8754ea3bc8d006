/*
 * Shows a bottom-sheet picker with three time options (today, tomorrow, a dated day) and reports
 * the user's pick to a callback the caller sets. newInstance stores the preselected type in the
 * arguments and onCreate reads it back. onViewCreated then checks the matching radio button,
 * labels the date option and binds the clicks. Each option click passes its type constant and
 * display text to onSelectedListener, then dismisses; the close icon only dismisses.
 */
package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

class TimeFilterDialog : HitchBaseDialog() {
    companion object {
        private const val KEY_INTENT_TYPE_SELECTED = "intent_type_selected"

        @JvmField
        val TYPE_TODAY = 1

        @JvmField
        val TYPE_TOMORROW = 2

        @JvmField
        val TYPE_DATE = 3

        /**
         * Passing the type through arguments rather than a field lets onCreate read it again when
         * the system re-creates the dialog.
         */
        fun newInstance(selectedType: Int) = TimeFilterDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_INTENT_TYPE_SELECTED, selectedType)
            }
        }
    }

    override fun getContentViewId() = R.layout.hitch_dialog_time_filter

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet() = true

    /**
     * Receives one of the TYPE_ constants and the option's text; while it is null, clicks only
     * dismiss.
     */
    var onSelectedListener: ((selectedType: Int, selectedStr: String) -> Unit)? = null

    private var selectedType = TYPE_TODAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this falls back to TYPE_TODAY. If the arguments lack the key, getInt
        // yields 0, which matches no branch in initRadioButtons, so no option starts checked.
        selectedType = arguments?.getInt(KEY_INTENT_TYPE_SELECTED) ?: TYPE_TODAY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        initRadioButtons()
        bindClickListeners()
    }

    /**
     * Checks the preselected option, then labels the date option from the current time plus two
     * days, passed to getMonthDay as a millisecond string; the label is set whichever option is
     * checked.
     */
    private fun initRadioButtons() {
        when (selectedType) {
            TYPE_TODAY -> {
                (view?.findViewById<View>(R.id.rbToday) as RadioButton).isChecked = true
            }

            TYPE_TOMORROW -> {
                (view?.findViewById<View>(R.id.rbTomorrow) as RadioButton).isChecked = true
            }

            TYPE_DATE -> {
                (view?.findViewById<View>(R.id.rbDate) as RadioButton).isChecked = true
            }
        }

        (view?.findViewById<View>(R.id.rbDate) as RadioButton).text =
            HitchDateUtils.getMonthDay(org.joda.time.DateTime().plusDays(2).millis.toString())
    }

    private fun bindClickListeners() {
        (view?.findViewById<View>(R.id.rbToday) as RadioButton).setOnClickListener(::onTodayClicked)
        (view?.findViewById<View>(R.id.rbTomorrow) as RadioButton).setOnClickListener(::onTomorrowClicked)
        (view?.findViewById<View>(R.id.rbDate) as RadioButton).setOnClickListener(::onDateClicked)
        (view?.findViewById<View>(R.id.imgClose) as IconFontTextView).setOnClickListener(::onCloseClicked)
    }

    private fun onTodayClicked(view: View) {
        onSelectedListener?.invoke(TYPE_TODAY, getString(R.string.hitch_today))
        dismiss()
    }

    private fun onTomorrowClicked(view: View) {
        onSelectedListener?.invoke(TYPE_TOMORROW, getString(R.string.hitch_tomorrow))
        dismiss()
    }

    private fun onDateClicked(view: View) {
        // This reads back the date label set in initRadioButtons, so the listener gets
        // exactly the text shown.
        onSelectedListener?.invoke(TYPE_DATE, (this.view?.findViewById<View>(R.id.rbDate) as RadioButton).text.toString())
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }
}
