package com.cytavel.hitch.business.main.driver.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jingyao.freight.R

/**
 * A certification prompt from the bottom of the driver tab: a text, optional choices (one may be
 * picked) and a positive and a negative button. The positive callback gets the index of the
 * picked choice (-1: none or no choices).
 */
class HitchAuthBottomSheetDialog : BottomSheetDialogFragment() {

    private var items: List<String> = emptyList()
    private var content: String = ""
    private var positiveText: String = ""
    private var negativeText: String = ""
    private var onPositiveClick: ((HitchAuthBottomSheetDialog, Int) -> Unit)? = null
    private var onNegativeClick: ((HitchAuthBottomSheetDialog) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    fun setItems(items: List<String>) {
        this.items = items
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setPositiveText(text: String) {
        positiveText = text
    }

    fun setNegativeText(text: String) {
        negativeText = text
    }

    fun setOnPositiveClick(listener: (HitchAuthBottomSheetDialog, Int) -> Unit) {
        onPositiveClick = listener
    }

    fun setOnNegativeClick(listener: (HitchAuthBottomSheetDialog) -> Unit) {
        onNegativeClick = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    fun show(manager: FragmentManager) {
        if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
        show(manager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hitch_auth_bottom_sheet_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvAuthSheetContent).text = content
        val group = view.findViewById<RadioGroup>(R.id.rgAuthSheetItems)
        group.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        items.forEachIndexed { index, item ->
            group.addView(RadioButton(view.context).apply {
                id = index + 1
                text = item
            })
        }
        view.findViewById<Button>(R.id.btnAuthSheetPositive).apply {
            text = positiveText
            setOnClickListener {
                val checked = group.checkedRadioButtonId
                onPositiveClick?.invoke(this@HitchAuthBottomSheetDialog, if (checked > 0) checked - 1 else -1)
                    ?: dismiss()
            }
        }
        view.findViewById<Button>(R.id.btnAuthSheetNegative).apply {
            text = negativeText
            visibility = if (negativeText.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                onNegativeClick?.invoke(this@HitchAuthBottomSheetDialog) ?: dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    companion object {
        private const val TAG = "HitchAuthBottomSheetDialog"
        private const val KEY_TYPE = "key_auth_sheet_type"

        /** [type]: the kind of prompt (1: the driver's two cars do not match). */
        @JvmStatic
        fun newInstance(type: Int): HitchAuthBottomSheetDialog = HitchAuthBottomSheetDialog().apply {
            arguments = Bundle().apply { putInt(KEY_TYPE, type) }
        }
    }
}
