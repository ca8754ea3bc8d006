package com.cytavel.magiccube.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.TypeName
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 * Shows a MagicCube card: a template fetched from an address, filled with the data given. Taps on
 * links in the card go to the click listener; node types registered with
 * [registerCustomerTemplate] are drawn by the caller's views.
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val customTemplates = LinkedHashMap<String, MagicCubeCustomerFactoryTemplate>()
    private val card by lazy { MagicCard(this) }

    init {
        StyleManager.init(context)
    }

    /** Draws nodes of the type named by the template's [TypeName] with [template]'s views. */
    fun registerCustomerTemplate(template: MagicCubeCustomerFactoryTemplate) {
        val name = template.javaClass.getAnnotation(TypeName::class.java)?.name ?: return
        customTemplates[name] = template
    }

    /**
     * Loads the template at [url] with [data]; [listener] hears the outcome, [onClickListener]
     * the links tapped; [magicInfo] carries the countdown listener.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadByUrl(
        url: String?,
        data: Map<String, *>?,
        magicInfo: MagicInfo?,
        listener: OnLoadStateListener? = null,
        onClickListener: ((String) -> Unit)? = null
    ) {
        card.setLoadStateListener(listener ?: IGNORE)
        val config = MagicConfig(url, magicInfo, onClickListener, HashMap(customTemplates))
        card.loadByUrl(url, data as Map<String, Any?>?, config)
    }

    fun loadWithStyleUrl(url: String?, data: Map<String, *>?, onClickListener: ((String) -> Unit)? = null) =
        loadByUrl(url, data, null, null, onClickListener)

    fun loadStyleUrl(url: String?, data: Map<String, *>?, onClickListener: ((String) -> Unit)? = null) =
        loadByUrl(url, data, null, null, onClickListener)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        card.onPause()
    }

    companion object {
        private val IGNORE = object : OnLoadStateListener {
            override fun onLoadSuccess() {}
            override fun onLoadFailed(code: Int, msg: String?) {}
        }

        /**
         * A template length in px: "24rpx" is 24/750 of the screen width, "12dp" / "12px" / "12"
         * are density-independent pixels.
         */
        @JvmStatic
        fun parseValue(value: String?): Int {
            val v = value?.trim()?.lowercase() ?: return 0
            val metrics = Resources.getSystem().displayMetrics
            return when {
                v.endsWith("rpx") -> {
                    val n = v.removeSuffix("rpx").toFloatOrNull() ?: return 0
                    val width = minOf(metrics.widthPixels, metrics.heightPixels)
                    Math.round(n * width / Constants.DESIGN_WIDTH)
                }
                else -> {
                    val n = v.removeSuffix("dp").removeSuffix("px").toFloatOrNull() ?: return 0
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, metrics))
                }
            }
        }
    }
}
