package com.cytavel.magiccube.v2

import android.content.Context
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.widget.AnchorWidget
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.CountDownWidget
import com.cytavel.magiccube.parser.widget.CustomWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.parser.widget.SpanWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VForNode
import com.cytavel.magiccube.v2.node.VIfNode
import com.cytavel.magiccube.v2.node.VNode

/** Makes the widget that draws a node, by its type (custom types first). */
object WidgetFactory {
    @JvmStatic
    fun create(context: Context, node: VNode, cardContext: CardContext?, config: MagicConfig?): IWidget? {
        if (node is VIfNode || node is VForNode) return AnchorWidget(context)
        val type = node.type
        (config ?: cardContext?.magicConfig)?.customTemplates?.get(type)?.let {
            return CustomWidget(context, type, it, node)
        }
        return when (type) {
            "text" -> TextWidget(context)
            "span" -> SpanWidget(context)
            "image" -> ImageWidget(context)
            "lottie" -> LottieWidget(context)
            "countdown" -> CountDownWidget(context, node)
            else -> ContainerWidget(context).apply { useEngine(Engine.of(node.viewModel.getEngine())) }
        }
    }
}
