package com.cytavel.hitch.business.route.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jingyao.freight.R

/**
 * Picks the weekdays a route reminds on (1 Monday ... 7 Sunday). Confirming with no day picked keeps the days
 * there were.
 */
class RouteRateDialog : DialogFragment() {

    private var onConfirm: ((ArrayList<Int>) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val days = arguments?.getIntegerArrayList(KEY_WEEKDAYS) ?: arrayListOf()
        val checked = BooleanArray(7) { days.contains(it + 1) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.hitch_route_rate_title)
            .setMultiChoiceItems(R.array.hitch_weekday_names, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(R.string.hitch_cancel, null)
            .setPositiveButton(R.string.hitch_confirm) { _, _ ->
                val picked = ArrayList((1..7).filter { checked[it - 1] })
                if (picked.isNotEmpty()) onConfirm?.invoke(picked)
            }
            .create()
    }

    fun show(manager: FragmentManager, onConfirm: (ArrayList<Int>) -> Unit) {
        this.onConfirm = onConfirm
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "RouteRateDialog"
        private const val KEY_WEEKDAYS = "weekdays"

        fun newInstance(weekdays: List<Int>): RouteRateDialog = RouteRateDialog().apply {
            arguments = Bundle().apply { putIntegerArrayList(KEY_WEEKDAYS, ArrayList(weekdays)) }
        }
    }
}
