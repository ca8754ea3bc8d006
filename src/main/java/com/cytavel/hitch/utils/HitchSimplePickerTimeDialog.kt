/*
 * Shows a bottom-sheet time picker with an hour wheel (0–23) and a minute wheel in 5-minute steps,
 * and reports the chosen time through callback properties. createInstance stores the last selected
 * time and a scene code in the arguments. onViewCreated reads them, sets up the wheels, restores
 * the selection and then attaches the wheel listeners. Each wheel change updates the selected
 * index and string fields and re-checks whether the current time lies in the configured forbidden
 * window, which disables the confirm button.
 */
package com.cytavel.hitch.utils

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.widget.date.adapter.WheelArrayAdapter
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_simple_picker_time_dialog.*

class HitchSimplePickerTimeDialog : HitchBaseDialog() {

    // Called with "H:MM" on confirm, or with the "不设置" marker when the user picks the not-set
    // button.
    var onTimeSelected: ((time: String) -> Unit)? = null

    var onNotSet: (() -> Unit)? = null

    var onConfirm: (() -> Unit)? = null

    var onClose: (() -> Unit)? = null

    // Wheel indices equal hour values because hours is 0..23 in order.
    private var selectedHourIndex = 8

    private var selectedMinuteIndex = 0

    private val hours: ArrayList<Int> = ArrayList((0..23).toList()) // 小时
    private val minutes: ArrayList<Int> = arrayListOf(0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55) // 分钟数组

    private var selectedTime = "8:00"
    private val hourAdapter: WheelArrayAdapter<String> by lazy {
        WheelArrayAdapter(hours.map {
            "${it}点"
        })
    }

    private val minuteAdapter: WheelArrayAdapter<String> by lazy {
        WheelArrayAdapter(minutes.map {
            "${if (it == 0 || it == 5) "0" else ""}${it}分"
        })
    }

    private var selectedHour = "8"
    private var selectedMinute = "00"

    // Scene 2 makes 18 the default hour, and any other scene makes it 8.
    private var scene = 1

    override fun useBottomSheet() = true

    private val mainConfig by lazy {
        MainConfigMgr.getMainConfig(activity)
    }

    private val forbidStartHour by lazy {
        mainConfig?.receiveOrderConfig?.getForbidReceiveStartHour ?: 1
    }

    private val forbidEndHour by lazy {
        ((mainConfig?.receiveOrderConfig?.getForbidReceiveEndHour ?: 3) + 1)
    }

    /**
     * 更新确定按钮的状态
     */
    private fun updateConfirmButton() {
        // With the defaults, hours 1, 2 and 3 at any minute, plus 4:00 exactly, disable confirm
        // and show the subtitle; 3:55 is blocked and 4:05 is allowed.
        if (selectedHourIndex in forbidStartHour until forbidEndHour ||
            (selectedHourIndex == forbidEndHour && selectedMinuteIndex == 0)
        ) {
            subTitle?.show()
            tvButton?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
            tvButton?.isEnabled = false
        } else {
            subTitle?.hide()
            tvButton?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_007cf0_00c4fa)
            tvButton?.isEnabled = true
        }
    }

    private fun bindClickListeners() {
        tvButton?.setOnClickListener { view ->
            val time = "$selectedHour:$selectedMinute"
            onTimeSelected?.invoke(time)
            onConfirm?.invoke()
            dismiss()
        }
        tvCancelButton?.setOnClickListener { view ->
            onTimeSelected?.invoke("不设置")
            onNotSet?.invoke()
            dismiss()
        }
        icClose?.setOnClickListener { view ->
            onClose?.invoke()
            dismiss()
        }
    }

    private fun restoreSelection() {
        // An empty string or the not-set marker falls through to the scene default in the else
        // branch.
        if (selectedTime.isNotEmpty() && selectedTime != "不设置") {
            val split = selectedTime.split(":")
            val h = split.getOrNull(0) ?: if (scene == 2) "18" else "8"
            val m = split.getOrNull(1) ?: "00"
            selectedHour = h
            selectedMinute = m
            // Wheels are matched by label text, so "18:30" selects "18点" at index 18 and "30分" at
            // index 6; a value with no matching label leaves that wheel where it is, although the
            // string field still takes it.
            hourAdapter.items.forEachIndexed { index, item ->
                if (item == "${h}点") {
                    hourView?.currentItem = index
                    hourView?.onItemSelected()
                }
            }
            minuteAdapter.items.forEachIndexed { index, item ->
                if (item == "${m}分") {
                    minuteView?.currentItem = index
                    minuteView?.onItemSelected()
                }
            }
        } else {
            if (scene == 2) {
                hourView?.currentItem = 18
                hourView?.onItemSelected()
                selectedHour = "18"
            } else {
                hourView?.currentItem = 8
                hourView?.onItemSelected()
                selectedHour = "8"
            }
            selectedMinute = "00"
            minuteView?.currentItem = 0
            minuteView?.onItemSelected()
        }
    }

    private fun setupWheelViews() {
        hourView?.apply {
            this.setTextSize(16f) // 选项文字大小
            this.setLineSpacingMultiplier(2.6f) // 选项间距
            this.setCyclic(false) //是否循环滚动
            this.setDividerColor(Color.TRANSPARENT)
            this.setItemsVisibleCount(5)
            this@HitchSimplePickerTimeDialog.context?.let {
                this.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            }
            try {
                this.setTextStyleCenter(Typeface.DEFAULT_BOLD)
            } catch (e: Exception) {

            }
            this.setCenterTextSize(20f) // 选中文字大小
            // The adapter must be set here, before restoreSelection assigns currentItem.
            setAdapter(hourAdapter)
        }
        minuteView?.apply {
            this.setTextSize(16f) // 选项文字大小
            this.setLineSpacingMultiplier(2.6f) // 选项间距
            this.setCyclic(false) //是否循环滚动
            this.setDividerColor(Color.TRANSPARENT)
            this.setItemsVisibleCount(5)
            this@HitchSimplePickerTimeDialog.context?.let {
                this.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            }
            try {
                this.setTextStyleCenter(Typeface.DEFAULT_BOLD)
            } catch (e: Exception) {

            }
            this.setCenterTextSize(20f) // 选中文字大小
            setAdapter(minuteAdapter)
        }
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun getContentViewId(): Int =
            R.layout.hitch_simple_picker_time_dialog

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        arguments?.run {
            // The "8:00" default applies only when the key is absent; createInstance's default of
            // "" is stored and read back as "", which leads to the scene default.
            selectedTime = getString(keyLastSelectTime, "8:00")
            scene = getInt(keyScene, 1)
        }
        setupWheelViews()
        bindClickListeners()
        // The item-selected listeners are attached only after restoring, so the index fields are
        // then copied from the wheels directly.
        restoreSelection()
        selectedHourIndex = hourView?.currentItem ?: selectedHourIndex
        selectedMinuteIndex = minuteView?.currentItem ?: selectedMinuteIndex
        updateConfirmButton()
        hourView?.setOnItemSelectedListener { index ->
            selectedHourIndex = index
            updateConfirmButton()
            selectedHour = "${hours[index]}"
        }
        minuteView?.setOnItemSelectedListener { index ->
            selectedMinuteIndex = index
            updateConfirmButton()
            // Indices 0 and 1 (minutes 0 and 5) get a leading zero; for example, index 6 gives
            // "30".
            selectedMinute = if (index <= 1) "0${minutes[index]}" else "${minutes[index]}"
        }
    }


    companion object {

        private const val keyLastSelectTime = "key_last_select_time"
        private const val keyScene = "key_scene"

        fun createInstance(
            lastSelectTime: String = "",
            scene: Int
        ) = HitchSimplePickerTimeDialog().apply {
            arguments = Bundle().apply {
                putString(keyLastSelectTime, lastSelectTime)
                putInt(keyScene, scene)
            }
        }
    }
}
