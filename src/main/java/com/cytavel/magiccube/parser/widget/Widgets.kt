package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glideMock.Glide
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.SpanText
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.spans.LineThroughSpan
import com.cytavel.magiccube.v2.click.ICountDownResultAdapter
import com.cytavel.magiccube.v2.click.IOnCardCountDownListener
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

private fun isBold(weight: String?) = weight == "bold" || (weight?.toIntOrNull() ?: 0) >= 600

/** A `text` node. */
open class TextWidget(context: Context) : BaseWidget() {
    override val view: TextView = TextView(context)

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        super.doRender(viewModel, template)
        val style = viewModel.style
        view.text = (viewModel as? TextViewModel)?.let { value(it.text) } ?: ""
        parseColor(value(style?.color))?.let { view.setTextColor(it) }
        value(style?.fontSize)?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue(it).toFloat()) }
        view.typeface = if (isBold(value(style?.fontWeight))) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        view.gravity = when (value(style?.textAlign)) {
            "center" -> Gravity.CENTER
            "right", "end" -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.START or Gravity.CENTER_VERTICAL
        }
        value(style?.maxRows)?.toIntOrNull()?.let {
            view.maxLines = it
            view.ellipsize = TextUtils.TruncateAt.END
        }
    }
}

/** A `span` node: its text, with the keywords styled on their own. */
class SpanWidget(context: Context) : TextWidget(context) {
    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        super.doRender(viewModel, template)
        val span = viewModel as? SpanViewModel ?: return
        val main = span.text ?: return
        val content = value(main.content) ?: ""
        val builder = SpannableStringBuilder(content)
        style(builder, 0, content.length, main)
        span.keywords.forEach { keyword ->
            val word = value(keyword.content)
            if (word.isNullOrEmpty()) return@forEach
            var start = content.indexOf(word)
            while (start >= 0) {
                style(builder, start, start + word.length, keyword)
                start = content.indexOf(word, start + word.length)
            }
        }
        view.text = builder
        value(span.maxRows)?.toIntOrNull()?.let {
            view.maxLines = it
            view.ellipsize = TextUtils.TruncateAt.END
        }
    }

    private fun style(builder: SpannableStringBuilder, start: Int, end: Int, text: SpanText) {
        if (start >= end) return
        val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        parseColor(value(text.color))?.let { builder.setSpan(ForegroundColorSpan(it), start, end, flags) }
        value(text.fontSize)?.let { builder.setSpan(AbsoluteSizeSpan(MagicBoxLayout.parseValue(it)), start, end, flags) }
        if (isBold(value(text.fontWeight))) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, flags)
        if (text.lineThrough) builder.setSpan(LineThroughSpan(), start, end, flags)
    }
}

/** An `image` node, loaded from its `src`. */
class ImageWidget(context: Context) : BaseWidget() {
    override val view: ImageView = ImageView(context)
    private var loaded: String? = null

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        super.doRender(viewModel, template)
        val image = viewModel as? ImageViewModel ?: return
        view.scaleType = scaleType(value(image.fit))
        val src = value(image.src)
        if (src.isNullOrBlank() || src == loaded) return
        loaded = src
        Glide.with(view.context).load(src).into(view)
    }
}

internal fun scaleType(fit: String?) = when (fit) {
    "contain" -> ImageView.ScaleType.FIT_CENTER
    "fill" -> ImageView.ScaleType.FIT_XY
    else -> ImageView.ScaleType.CENTER_CROP
}

/** A `lottie` node, played in a loop from its `src`. */
class LottieWidget(context: Context) : BaseWidget() {
    override val view: LottieAnimationView = LottieAnimationView(context)
    private var loaded: String? = null

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        super.doRender(viewModel, template)
        val lottie = viewModel as? LottieViewModel ?: return
        view.scaleType = scaleType(value(lottie.fit))
        val src = value(lottie.src)
        if (src.isNullOrBlank() || src == loaded) return
        loaded = src
        view.setFailureListener { }
        view.setAnimationFromUrl(src)
        view.repeatCount = LottieDrawable.INFINITE
        view.playAnimation()
    }
}

/** A `countdown` node: a container that tells the card's owner when its count ends. */
class CountDownWidget(context: Context, private val node: VNode) : ContainerWidget(context), IOnCardCountDownListener {

    private fun result() = object : ICountDownResultAdapter {
        override fun getNodeId(): String? = node.viewModel.id
        override fun getData(): Map<String, Any?>? = node.data?.originHashMapData()
    }

    override fun onFinish() {
        cardContext?.magicConfig?.magicInfo?.countDownListener?.onCountDownFinish(result())
    }

    override fun onExpire() {
        cardContext?.magicConfig?.magicInfo?.countDownListener?.onCountDownExpire(result())
    }
}

/** A node of a type the card's owner draws ([MagicCubeCustomerFactoryTemplate]). */
class CustomWidget(
    private val context: Context,
    private val typeName: String,
    private val factory: MagicCubeCustomerFactoryTemplate,
    private val node: VNode
) : BaseWidget() {
    private var custom: View? = null

    @Suppress("UNCHECKED_CAST")
    private fun allData(): Map<String, Any> = (node.data?.originHashMapData()?.filterValues { it != null } ?: emptyMap<String, Any>()) as Map<String, Any>

    @Suppress("UNCHECKED_CAST")
    private fun scopeData(): Map<String, Any> = (node.scopeData?.originHashMapData()?.filterValues { it != null } ?: emptyMap<String, Any>()) as Map<String, Any>

    override val view: View
        get() = custom ?: factory.createView(context, typeName, allData(), scopeData()).also { custom = it }

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        val existing = custom
        super.doRender(viewModel, template)
        if (existing != null) factory.updateView(existing, allData(), scopeData())
    }
}

/** Marks where an `if` / `for` node's children go; draws nothing. */
class AnchorWidget(context: Context) : BaseWidget() {
    override val view: View = View(context).apply { visibility = View.GONE }

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        this.template = template
        view.layoutParams = android.view.ViewGroup.LayoutParams(0, 0)
        view.visibility = View.GONE
    }
}
