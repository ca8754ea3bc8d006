package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jingyao.freight.R

/**
 * A dialog of a title ("topic"), a content part and a row of buttons, with an optional close
 * icon. Subclasses change the parts by overriding the create... functions; the [Builder] collects
 * the [AlertParams].
 */
abstract class BaseTopicAndButtonAlertDialogProvider : IDialogContentProvider {

    private var mParams: AlertParams = AlertParams()

    val params: AlertParams
        get() = mParams

    /** The dialog being built (set before the parts are created). */
    lateinit var dialog: HMUIAlertDialog

    fun setParams(params: AlertParams) {
        mParams = params
    }

    override fun createView(context: Context, dialog: HMUIAlertDialog): View {
        this.dialog = dialog
        dialog.setCancelable(params.cancelable)
        dialog.setCanceledOnTouchOutside(params.cancelable)
        val root = RelativeLayout(context)
        setupLayout(context, root, createTitleView(context), createContentView(context), createButtonsView(context), createCloseView(context))
        return root
    }

    protected fun dp(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    /** Stacks title, content and buttons in a white card; the close icon sits above its top right. */
    open fun setupLayout(
        context: Context,
        rootView: RelativeLayout,
        topicView: View?,
        contentView: View?,
        buttonsView: View?,
        closeView: View?
    ) {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            id = View.generateViewId()
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(context, 12f).toFloat()
            }
            val pad = dp(context, 20f)
            setPadding(pad, pad, pad, dp(context, 12f))
        }
        params.icon?.let { icon ->
            card.addView(ImageView(context).apply {
                setImageDrawable(icon)
                setViewTag(this, "tag_icon_view")
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = dp(context, 12f)
            })
        }
        topicView?.let { card.addView(it) }
        contentView?.let { card.addView(it) }
        buttonsView?.let { card.addView(it) }
        rootView.addView(card, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        closeView?.let {
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            lp.addRule(RelativeLayout.ALIGN_PARENT_END)
            rootView.addView(it, lp)
        }
    }

    open fun createTitleView(context: Context): View? {
        val title = params.title ?: return null
        return TextView(context).apply {
            text = title
            setViewTag(this, "tag_title_text_view")
            setTextColor(0xFF333333.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
    }

    open fun createContentView(context: Context): View? {
        val message = params.message ?: return null
        return TextView(context).apply {
            text = message
            setViewTag(this, "tag_content_text_view")
            setTextColor(0xFF666666.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            setPadding(0, dp(context, 10f), 0, 0)
        }
    }

    /** One button per [IDialogContentProvider.ButtonParams], side by side (stacked when more than two or when asked). */
    open fun createButtonsView(context: Context): View? {
        if (params.buttons.isEmpty()) return null
        val stacked = params.stackButtons || params.buttons.size > 2
        val row = LinearLayout(context).apply {
            orientation = if (stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            setPadding(0, dp(context, 18f), 0, 0)
        }
        params.buttons.forEachIndexed { index, button ->
            val view = TextView(context).apply {
                text = button.text
                setViewTag(this, "tag_button_$index")
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                val primary = button.style == IDialogContentProvider.ButtonParams.STYLE_PRIMARY
                setTextColor(if (primary) Color.WHITE else 0xFF333333.toInt())
                background = GradientDrawable().apply {
                    setColor(if (primary) 0xFF0B82F1.toInt() else 0xFFF2F3F5.toInt())
                    cornerRadius = dp(context, 22f).toFloat()
                }
                val v = dp(context, 10f)
                setPadding(0, v, 0, v)
                setOnClickListener { clicked ->
                    button.onClickListener?.onClick(clicked)
                    if (button.isAutoDismiss || button.onClickListener == null) dialog.dismiss()
                }
            }
            val lp = if (stacked) {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    if (index > 0) topMargin = dp(context, 10f)
                }
            } else {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (index > 0) marginStart = dp(context, 12f)
                }
            }
            row.addView(view, lp)
        }
        return row
    }

    open fun createCloseView(context: Context): View? {
        if (!params.isShowClose) return null
        return TextView(context).apply {
            text = "\u00d7"
            setViewTag(this, "tag_button_close")
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            setTextColor(0xFF999999.toInt())
            val pad = dp(context, 8f)
            setPadding(pad, 0, pad, 0)
            setOnClickListener { dialog.dismiss() }
        }
    }

    fun setViewTag(view: View, tag: String) {
        view.tag = tag
    }

    open class AlertParams {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var icon: Drawable? = null
        var isShowClose: Boolean = false
        var cancelable: Boolean = true
        /** Buttons one under the other instead of side by side. */
        var stackButtons: Boolean = false
        val buttons: MutableList<IDialogContentProvider.ButtonParams> = mutableListOf()
    }

    /**
     * Collects what the dialog shows; build() makes the dialog (not yet shown).
     */
    open class Builder(val context: Context) {

        /** The look of the dialog (subclasses set their own). */
        var style: Int = 0

        val params: AlertParams = this.createAlertParams()

        open fun createAlertParams(): AlertParams = AlertParams()

        open fun setTitle(title: CharSequence?): Builder {
            params.title = title
            return this
        }

        open fun setMessage(message: CharSequence?): Builder {
            params.message = message
            return this
        }

        open fun addButton(button: IDialogContentProvider.ButtonParams): Builder {
            params.buttons.add(button)
            return this
        }

        open fun setShowClose(show: Boolean): Builder {
            params.isShowClose = show
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        open fun build(): HMUIAlertDialog {
            val provider = object : BaseTopicAndButtonAlertDialogProvider() {}
            provider.setParams(params)
            return HMUIAlertDialog(context, provider)
        }
    }
}
