package com.cytavel.hitch.utils

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Picks the weekdays (1 Monday .. 7 Sunday) a commute reminder is for. "Confirm" hands the chosen days, in order,
 * to the days listener, then calls the confirm listener; "cancel" only calls the cancel listener.
 */
class HitchPassengerChooseWeekDialog : HitchBaseDialog() {

    companion object {
        private const val KEY_DAYS = "key_selected_days"

        @JvmStatic
        fun newInstance(selectedDays: ArrayList<Int>) = HitchPassengerChooseWeekDialog().apply {
            arguments = Bundle().apply { putIntegerArrayList(KEY_DAYS, selectedDays) }
        }
    }

    private var onDaysSelected: ((ArrayList<Int>) -> Unit)? = null
    private var onConfirmClick: (() -> Unit)? = null
    private var onCancelClick: (() -> Unit)? = null
    private val boxes = ArrayList<CheckBox>()

    fun setOnDaysSelected(listener: (ArrayList<Int>) -> Unit) {
        onDaysSelected = listener
    }

    fun setOnConfirmClick(listener: () -> Unit) {
        onConfirmClick = listener
    }

    fun setOnCancelClick(listener: () -> Unit) {
        onCancelClick = listener
    }

    override fun useBottomSheet(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = 16.dpToPxInt()
        val selected = arguments?.getIntegerArrayList(KEY_DAYS).orEmpty()
        val names = context.resources.getStringArray(R.array.hitch_weekday_names)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        bar.addView(TextView(context).apply {
            id = R.id.tvCancel
            setText(R.string.hitch_cancel)
            setOnClickListener {
                dismissAllowingStateLoss()
                onCancelClick?.invoke()
            }
        })
        bar.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.hitch_choose_week_title)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(context).apply {
            id = R.id.tvConfirm
            setText(R.string.hitch_confirm)
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener {
                val days = ArrayList<Int>()
                boxes.forEachIndexed { index, box -> if (box.isChecked) days.add(index + 1) }
                dismissAllowingStateLoss()
                onDaysSelected?.invoke(days)
                onConfirmClick?.invoke()
            }
        })
        root.addView(bar)
        names.forEachIndexed { index, name ->
            val box = CheckBox(context).apply {
                text = name
                isChecked = selected.contains(index + 1)
            }
            boxes.add(box)
            root.addView(box)
        }
        return root
    }
}
