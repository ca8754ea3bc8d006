package com.cytavel.magiccube.parser.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutStyle
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.ext.d
import com.cytavel.magiccube.v2.template.Grammar
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.MagicBoxLayout

/** What every widget does with a node's style, size and tap. */
abstract class BaseWidget : IWidget {
    protected var cardContext: CardContext? = null
    protected var template: Template? = null
    private var parent: ContainerWidget? = null
    private var adapter: NodeAdapter? = null

    override fun bindCardContext(cardContext: CardContext?) {
        this.cardContext = cardContext
    }

    override fun bindTemplate(template: Template?) {
        this.template = template
    }

    override fun attachToParent(parent: ContainerWidget?) {
        this.parent = parent
    }

    override fun getParentWidget(): ContainerWidget? = parent

    override fun removeViewFromParent() {
        (view.parent as? ViewGroup)?.removeView(view)
        parent?.forget(this)
    }

    override fun getNodeAdapter(): NodeAdapter? = adapter

    protected fun value(raw: String?): String? = template?.resolve(raw)?.stringValue() ?: raw?.takeIf {
        !Grammar.isFieldTemplate(it) && !Grammar.isJsTemplate(it)
    }

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        this.template = template
        val style = viewModel.style
        applyLayout(style)
        applyBackground(style)
        view.visibility = if (value(style?.display) == "none") View.GONE else View.VISIBLE
        applyClick(viewModel)
    }

    private fun size(raw: String?): Int {
        val v = value(raw)?.trim()
        return when {
            v.isNullOrEmpty() || v == "auto" || v == "wrap" -> ViewGroup.LayoutParams.WRAP_CONTENT
            v == "100%" || v == "match" || v == "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> MagicBoxLayout.parseValue(v)
        }
    }

    /** "a", "a b", "a b c d" as in CSS: left, top, right, bottom in px. */
    protected fun box(raw: String?): IntArray {
        val parts = value(raw)?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }?.map { MagicBoxLayout.parseValue(it) }
            ?: return IntArray(4)
        return when (parts.size) {
            0 -> IntArray(4)
            1 -> intArrayOf(parts[0], parts[0], parts[0], parts[0])
            2, 3 -> intArrayOf(parts[1], parts[0], parts[1], parts.getOrElse(2) { parts[0] })
            else -> intArrayOf(parts[3], parts[0], parts[1], parts[2])
        }
    }

    private fun applyLayout(style: LayoutStyle?) {
        val width = size(style?.width)
        val height = size(style?.height)
        val margin = box(style?.margin)
        val params: ViewGroup.MarginLayoutParams = when (parent?.view) {
            is LinearLayout -> LinearLayout.LayoutParams(width, height).apply {
                value(style?.weight)?.toFloatOrNull()?.let { weight = it }
                gravity = gravityOf(value(style?.alignItems))
            }
            is FrameLayout -> FrameLayout.LayoutParams(width, height).apply { gravity = gravityOf(value(style?.alignItems)) }
            else -> ViewGroup.MarginLayoutParams(width, height)
        }
        params.setMargins(margin[0], margin[1], margin[2], margin[3])
        view.layoutParams = params
        adapter = NodeAdapter(margin[0].toFloat(), margin[1].toFloat(), margin[2].toFloat(), margin[3].toFloat())
        val padding = box(style?.padding)
        view.setPadding(padding[0], padding[1], padding[2], padding[3])
    }

    protected fun gravityOf(value: String?): Int = when (value) {
        "center" -> Gravity.CENTER
        "end", "right", "bottom" -> Gravity.END or Gravity.BOTTOM
        "start", "left", "top" -> Gravity.START or Gravity.TOP
        else -> Gravity.NO_GRAVITY
    }

    private fun applyBackground(style: LayoutStyle?) {
        val color = parseColor(value(style?.backgroundColor))
        val radius = value(style?.borderRadius)?.let { MagicBoxLayout.parseValue(it) } ?: 0
        val borderColor = parseColor(value(style?.borderColor))
        if (color == null && borderColor == null) {
            view.background = null
            return
        }
        view.background = GradientDrawable().apply {
            setColor(color ?: Color.TRANSPARENT)
            cornerRadius = radius.toFloat()
            if (borderColor != null) {
                setStroke(value(style?.borderWidth)?.let { MagicBoxLayout.parseValue(it) } ?: 1, borderColor)
            }
        }
    }

    private fun applyClick(viewModel: BaseViewModel) {
        val raw = viewModel.click
        if (raw.isNullOrBlank()) {
            view.setOnClickListener(null)
            view.isClickable = false
            return
        }
        view.setOnClickListener { onClick(raw) }
    }

    /** Runs the tap: a script function, or a link handed to the card's owner. */
    protected fun onClick(raw: String) {
        val context = cardContext
        if (Grammar.isJsFunction(raw)) {
            val descriptor = template?.parseFunction(raw) ?: return
            val engine = context?.jsEngine ?: return
            if (engine.callFunction(descriptor.funcName, descriptor.params) == null) d("click function ${descriptor.funcName} gave nothing")
            return
        }
        val url = value(raw)
        if (!url.isNullOrBlank()) context?.magicConfig?.onClickListener?.invoke(url)
    }

    companion object {
        fun parseColor(value: String?): Int? = try {
            if (value.isNullOrBlank()) null else Color.parseColor(value.trim())
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
