package com.cytavel.atlas.business.portal.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jingyao.freight.R

/**
 * Shown by the home page instead of loading it after several failed starts: the user chooses to
 * repair the app (true) or to continue as is (false).
 */
class DisasterRecoveryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onClickRecover: ((Boolean) -> Unit)? = null
    private val title = TextView(context)
    private val recover = Button(context)
    private val proceed = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(0xFFFFFFFF.toInt())
        title.gravity = Gravity.CENTER
        title.textSize = 16f
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        recover.setText(R.string.start_recovery_button)
        recover.setOnClickListener { onClickRecover?.invoke(true) }
        addView(recover, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        proceed.setText(R.string.start_recovery_continue)
        proceed.setOnClickListener { onClickRecover?.invoke(false) }
        addView(proceed, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun displayCrashed() {
        title.setText(R.string.start_recovery_title)
    }

    fun setOnClickRecover(listener: (Boolean) -> Unit) {
        onClickRecover = listener
    }
}
