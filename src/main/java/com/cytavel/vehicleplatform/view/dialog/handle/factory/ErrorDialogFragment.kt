package com.cytavel.vehicleplatform.view.dialog.handle.factory

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * 通用提示弹窗：白色圆角卡片，上方标题，下方一排按钮，右上角关闭。
 * 按钮点击回调 Listeners.onConfirm（下标从 0 开始），clickAutoClose 的按钮点击后关闭弹窗。
 */
class ErrorDialogFragment : DialogFragment() {

    var data: ErrorDialogData? = null
    var listeners: Listeners? = null
    var sceneCode: String = ""

    fun show(manager: FragmentManager) {
        manager.beginTransaction().add(this, "ErrorDialog_$sceneCode").commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // 重建后数据与回调均不存在，直接关闭
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val mask = data?.mask
        dialog.setCanceledOnTouchOutside(mask?.clickToClose ?: true)
        isCancelable = mask?.clickToClose ?: true
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mask?.alpha?.let { window.setDimAmount(it.coerceIn(0f, 1f)) }
            val blur = mask?.blurRadius
            if (blur != null && blur > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                window.attributes = window.attributes.apply { blurBehindRadius = blur.toInt() }
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        val root = FrameLayout(ctx)
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(28), dp(20), dp(20))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
        }
        data?.title?.text?.takeIf { it.isNotEmpty() }?.let {
            card.addView(TextView(ctx).apply {
                text = it
                setTextColor(Color.parseColor("#242629"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val buttons = data?.buttonList.orEmpty()
        if (buttons.isNotEmpty()) {
            val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            buttons.forEachIndexed { index, button ->
                val lp = LinearLayout.LayoutParams(0, dp(44), 1f)
                if (index > 0) lp.leftMargin = dp(12)
                row.addView(buttonView(button, index), lp)
            }
            card.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(20)
            })
        }
        root.addView(card, FrameLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(TextView(ctx).apply {
            text = "×"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(Color.parseColor("#879099"))
            setPadding(dp(12), dp(4), dp(12), dp(4))
            setOnClickListener { onCloseClick() }
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        return root
    }

    private fun buttonView(button: ButtonListData, index: Int): TextView {
        return TextView(requireContext()).apply {
            text = button.title ?: ""
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (button.size > 0) button.size else 16f)
            setTextColor(parseColor(button.color, Color.parseColor("#0088FF")))
            background = GradientDrawable().apply {
                val gradient = button.gradientColors?.mapNotNull { parseColorOrNull(it) }.orEmpty()
                when {
                    gradient.size >= 2 -> {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        colors = gradient.toIntArray()
                    }
                    gradient.size == 1 -> setColor(gradient[0])
                    else -> setColor(parseColor(button.bgColor, Color.parseColor("#F0F2F5")))
                }
                cornerRadius = dp(button.cornerRadius.toInt()).toFloat()
                if (button.borderWidth > 0) {
                    setStroke(dp(button.borderWidth.toInt().coerceAtLeast(1)), parseColor(button.borderColor, Color.parseColor("#0088FF")))
                }
            }
            setOnClickListener { onButtonClick(button, index) }
        }
    }

    private fun onButtonClick(button: ButtonListData, index: Int) {
        val dialog = dialog ?: return
        listeners?.onConfirm?.invoke(dialog, index, button)
        if (button.clickAutoClose) {
            dismissAllowingStateLoss()
        }
    }

    private fun onCloseClick() {
        val dialog = dialog ?: return
        val onRightClick = listeners?.onRightClick
        if (onRightClick != null) {
            onRightClick(dialog)
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listeners?.dismissCallBack?.invoke()
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private fun parseColorOrNull(color: String?): Int? =
        try {
            if (color.isNullOrEmpty()) null else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }

    private fun parseColor(color: String?, default: Int): Int = parseColorOrNull(color) ?: default
}
