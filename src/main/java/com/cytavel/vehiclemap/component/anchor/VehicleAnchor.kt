/*
 * Hosts an inflated anchor layout that shows a text bubble and plays three chained frame
 * animations on one image to mark loading. The bubble path stores the text, measures it against
 * the title's maximum width and picks wider or narrower vertical margins. The loading path runs
 * the start animation and, when it ends, swaps to the looping middle one; stopping runs the end
 * animation, then restores the start drawable. The three drawables are built once each through
 * lazies, so background identity checks and callbacks always see the same instances. A single
 * loading flag guards the order of start and stop calls.
 */
package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.jingyao.freight.R

/**
 * The layout is inflated with attachToRoot true, so every findViewById below searches this view's
 * own children.
 */
open class VehicleAnchor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), IVehicleAnchor {

    init {
        LayoutInflater.from(context).inflate(R.layout.vehicle_anchor, this, true)
    }

    companion object {
        /**
         * Passed as the duration of every frame of all three animations.
         */
        private const val frameDuration = 40
        /**
         * Read from system resources, not this view's context, and computed once per process on
         * first use.
         */
        private val density: Float by lazy { Resources.getSystem().displayMetrics.density }
    }

    /**
     * The initializer writes the field directly, so the hook does not run for the starting value
     * "1"; only later assignments reach onBizTypeChanged.
     */
    override var bizType: String = "1"
        set(value) {
            field = value
            onBizTypeChanged(value)
        }
    override var vehiclePoi: VehiclePoi? = null

    fun getBusinessType(): String {
        return bizType
    }

    /**
     * Goes through the property setter, so onBizTypeChanged fires here too.
     */
    fun setBusinessType(type: String) {
        bizType = type
    }

    override val bubbleContainer: View
        get() = findViewById<ConstraintLayout>(R.id.clBubble)

    /**
     * Given in dp; showBubble multiplies it by density, so a subclass can override it without
     * handling pixels.
     */
    override val bubbleMargin: Int
        get() = 10

    /** Lets a subclass restyle the bubble for a business type. */
    protected open fun onBizTypeChanged(type: String) {}

    override fun hideBubble() {
        findViewById<ConstraintLayout>(R.id.clBubble).visibility = View.INVISIBLE
    }

    /**
     * GONE, not INVISIBLE, so a hidden arrow takes no space in the layout.
     */
    override fun setArrowVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = visibility
    }

    /**
     * With an empty or null desc, the description row is removed and the title takes the bottom
     * margin itself, so the bubble keeps equal top and bottom padding.
     */
    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        findViewById<TextView>(R.id.tvBubble).text = text
        findViewById<TextView>(R.id.tvBubbleDesc).text = desc
        val noBottom: Boolean
        if (desc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvBubbleDesc).visibility = View.GONE
            noBottom = true
        } else {
            findViewById<TextView>(R.id.tvBubbleDesc).visibility = View.VISIBLE
            noBottom = false
        }
        // Measures the text as one unwrapped line with the title's own paint, to tell whether it
        // will fit on a single line.
        val width = findViewById<TextView>(R.id.tvBubble).paint.measureText(text.toString())

        val maxWidth = (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth

        // One dp of slack is allowed before the text counts as too wide. At density 3 with the
        // default bubbleMargin of 10, a fitting title gets 30 px margins.
        if (width <= maxWidth + density) {
            val margin = (bubbleMargin * density).toInt()
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).topMargin = margin
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = if (noBottom) margin else 0
            (findViewById<TextView>(R.id.tvBubbleDesc).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = margin
        } else {
            // Text that overflows gets tighter 6 dp margins (18 px at density 3), keeping the
            // taller wrapped bubble compact.
            val margin = (6 * density).toInt()
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).topMargin = margin
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = if (noBottom) margin else 0
            (findViewById<TextView>(R.id.tvBubbleDesc).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = margin
        }

        findViewById<ConstraintLayout>(R.id.clBubble).visibility = View.VISIBLE
    }

    /**
     * Casts to the CharSequence overload so that both entry points share one implementation.
     */
    override fun showBubble(text: String, desc: String?) {
        showBubble(text as CharSequence, desc as CharSequence?)
    }

    /**
     * Frames 00 to 09 of the start animation; the list is held lazily and reused each time
     * startAnimDrawable is built.
     */
    private val frames by lazy {
        listOf(
                R.drawable.hitch_anim_anchor00,
                R.drawable.hitch_anim_anchor01,
                R.drawable.hitch_anim_anchor02,
                R.drawable.hitch_anim_anchor03,
                R.drawable.hitch_anim_anchor04,
                R.drawable.hitch_anim_anchor05,
                R.drawable.hitch_anim_anchor06,
                R.drawable.hitch_anim_anchor07,
                R.drawable.hitch_anim_anchor08,
                R.drawable.hitch_anim_anchor09
        )

    }

    /**
     * Every read builds a new drawable, so callers use the cached startAnimDrawableX instead. The
     * start animation ends on frame 10, which is also the first frame of the middle loop, so the
     * swap shows no jump.
     */
    internal val startAnimDrawable: CallbackAnimationDrawable
        get() = CallbackAnimationDrawable().apply {
            for (res in frames) {
                addFrame(resources.getDrawable(res, context.theme), frameDuration)
            }
            // 图片复用
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor10, context.theme), frameDuration)
        }

    /**
     * The middle loop runs frames 10 to 20 and ends on 20, the frame the end animation starts
     * from.
     */
    internal val ingAnimDrawable: CallbackAnimationDrawable
        get() = CallbackAnimationDrawable().apply {
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor10, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor11, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor12, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor13, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor14, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor15, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor16, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor17, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor18, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor19, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor20, context.theme), frameDuration)

        }

    /**
     * The end animation finishes on frame 00, the first frame of the start animation, so resetting
     * the background to the start drawable afterwards is seamless.
     */
    internal val endAnimDrawable: CallbackAnimationDrawable
        get() = CallbackAnimationDrawable().apply {
            // 图片复用
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor20, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor21, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor22, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor23, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor24, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor25, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor26, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor27, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor28, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor29, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor30, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor31, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor32, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor33, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor34, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor35, context.theme), frameDuration)
            addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor00, context.theme), frameDuration)
        }

    /**
     * Each lazy builds its drawable once. Without this, the identity check in startLoading would
     * always fail, and callbacks would be set on instances that are not shown.
     */
    private val startAnimLazy = lazy { startAnimDrawable }

    private val startAnimDrawableX: CallbackAnimationDrawable by startAnimLazy
    private val ingAnimLazy = lazy { ingAnimDrawable }
    private val ingAnimDrawableX: CallbackAnimationDrawable by ingAnimLazy

    private val endAnimLazy = lazy { endAnimDrawable }
    private val endAnimDrawableX: CallbackAnimationDrawable by endAnimLazy

    /**
     * Makes startLoading and stopLoading no-ops when called twice in a row.
     */
    private var loading = false
    override fun startLoading() {
        if (loading) return
        loading = true

        // The callback is registered again on each call; when the start run ends, the middle loop
        // replaces it as background.
        startAnimDrawableX.setOnAnimationEnd {
            startAnimDrawableX.stop()
            findViewById<ImageView>(R.id.ivAnchor).background = ingAnimDrawableX
            ingAnimDrawableX.start()
        }

        when {
            // Stops any middle or end run left over from an earlier cycle before the start run is
            // shown.
            ingAnimDrawableX.isRunning -> ingAnimDrawableX.stop()
        }

        when {
            endAnimDrawableX.isRunning -> endAnimDrawableX.stop()
        }

        // Reassigns the background only when needed, for example after stopLoading has already
        // restored the start drawable.
        if (findViewById<ImageView>(R.id.ivAnchor).background != startAnimDrawableX) {
            findViewById<ImageView>(R.id.ivAnchor).background = startAnimDrawableX
        }
        startAnimDrawableX.start()
    }

    /**
     * Halts whichever of the start or middle runs is active, then always plays the full end
     * animation.
     */
    override fun stopLoading() {
        if (!loading) return
        loading = false

        when {
            startAnimDrawableX.isRunning -> startAnimDrawableX.stop()
        }

        when {
            ingAnimDrawableX.isRunning -> ingAnimDrawableX.stop()
        }


        // Once the end run finishes, the start drawable becomes the background again, ready for
        // the next startLoading.
        endAnimDrawableX.setOnAnimationEnd {
            endAnimDrawableX.stop()
            findViewById<ImageView>(R.id.ivAnchor).background = startAnimDrawableX
            findViewById<ImageView>(R.id.ivAnchor).postInvalidate()
        }
        findViewById<ImageView>(R.id.ivAnchor).background = endAnimDrawableX
        endAnimDrawableX.start()
    }

    /**
     * Clears the loading flag when the view is detached, so a later startLoading is not skipped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }
}
