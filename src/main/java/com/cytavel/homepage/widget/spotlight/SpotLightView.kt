/*
 * Dims the screen except for a circle over a target view, draws a pulsing ring there, points an
 * arrow at it and places an image or Lottie explanation on the side with more room. setup must
 * come first, because it stores the config that showAtTargetViewInContainerView needs. Showing
 * waits for the target's next frame, rejects bad geometry through failedCallback, lays out every
 * piece and adds the view to the container once. currentLocationAndSize holds the last accepted
 * geometry so that unchanged repeat calls do nothing, and dismiss resets it. Clicks are passed to
 * the listener as either dismiss or click events.
 */
package com.cytavel.homepage.widget.spotlight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.homepage.loadLottieUrl
import com.cytavel.homepage.widget.SafeRatioImageView
import com.cytavel.homepage.widget.SafeRatioLottieView
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlin.math.sqrt

@Deprecated("")
class SpotLightView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISpotLightView {

    // Set by setup; while it is null every show attempt fails at once with Invalid.
    private var spotLightViewConfig: SpotLightViewConfig? = null

    // Last accepted screen position (first) and measured size (second) of the target. The -1
    // values can never equal an accepted position, because negative coordinates are rejected
    // before this is stored.
    private var currentLocationAndSize: Pair<IntArray, IntArray> = Pair(IntArray(2), IntArray(2))
        .apply {
            this.first[0] = -1
            this.first[1] = -1

            this.second[0] = -1
            this.second[1] = -1
        }

    private var listener: ISpotLightView.OnClickContentListener? = null

    private var spotLightMaskView: SpotLightMaskView? = null
    private var spotLight: ImageView? = null
    private var spotLightDynamic: ImageView? = null
    private var spotLightArrow: ImageView? = null
    private var viewContainer: ViewGroup? = null

    private var safeRatioImageView: SafeRatioImageView? = null
    private var safeRatioLottieView: SafeRatioLottieView? = null

    private var imgClose: ImageView? = null

    private var animator: ValueAnimator? = null

    // Used as the content height only when viewContainer is null. A measured height of 0 does not
    // fall back to it.
    private var defaultViewContainerHeight = 0

    init {
        // Inflates with this view as parent, so the lookups below find the children; an id missing
        // from the layout leaves a null that later ?. calls skip.
        View.inflate(context, R.layout.homepage_view_spot_light_v2, this)

        spotLightMaskView = findViewById(R.id.view_mask_spot_light)
        spotLight = findViewById(R.id.iv_spot_light)
        spotLightDynamic = findViewById(R.id.iv_spot_light_dynamic)
        spotLightArrow = findViewById(R.id.iv_spot_light_arrow)
        viewContainer = findViewById(R.id.viewContainer)
        safeRatioImageView = findViewById(R.id.iv_extra_explain)
        safeRatioLottieView = findViewById(R.id.lottie_view_extra_explain)
        imgClose = findViewById(R.id.iv_dismiss)
    }

    /**
     * @param targetView 获取位置以及尺寸的组件
     * @return 位置和组件尺寸
     */
    private fun getLocationAndSize(targetView: View?): Pair<IntArray, IntArray> {
        // Null target gives zeros. X is the smaller of the screen and window x (screen 120, window
        // 100 gives 100), and y stays in screen coordinates. The measured size is only valid after
        // layout, which is why the caller posts first.
        return targetView?.run {
            val location = IntArray(2)
            val locationInWindow = IntArray(2)
            getLocationOnScreen(location)
            getLocationInWindow(locationInWindow)
            if (location[0] > locationInWindow[0]) {
                location[0] = locationInWindow[0]
            }
            Pair(location, intArrayOf(measuredWidth, measuredHeight))
        } ?: Pair(IntArray(2), IntArray(2))
    }

    private fun showAnimator() {
        // Returns while a pulse is running, so repeated shows do not stack animators.
        animator?.let {
            if (it.isRunning) {
                return
            }
        }

        // Scale goes from 1 to 1.2 each second and alpha is (1.2 - scale) * 5: 1.0 at scale 1, 0.5
        // at 1.1, 0 at 1.2. The ring grows and fades, then restarts.
        animator = ValueAnimator.ofFloat(1f, 1.2f).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = DecelerateInterpolator(0.8F)
            addUpdateListener {
                val fraction = it.animatedValue as Float
                spotLightDynamic?.let { img ->
                    img.scaleX = fraction
                    img.scaleY = fraction
                    img.alpha = (1.2f - fraction) * 5
                }
            }
        }

        animator?.start()
    }

    fun onDestroy() {
    }

    // Hides the view, stops the pulse and forgets the last position, but leaves it attached to
    // its container.
    override fun dismiss() {
        visibility = View.GONE
        // Resetting to -1 lets the next show with the same geometry go ahead rather than be
        // skipped as unchanged.
        currentLocationAndSize.first.fill(-1)
        currentLocationAndSize.second.fill(-1)
        try {
            animator?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setOnClickContentListener(clickContentListener: ISpotLightView.OnClickContentListener?) {
        listener = clickContentListener
    }

    override fun setup(spotLightViewConfig: SpotLightViewConfig?) {
        this.spotLightViewConfig = spotLightViewConfig

        // Missing config values fall back to a 1.675 width/height ratio and a width of 0.89 of the
        // screen, for both content views.
        safeRatioLottieView?.widthHeightRatio = spotLightViewConfig?.spotLightContentWidthHeightRatio ?: 1_675f / 1_000f
        safeRatioImageView?.widthHeightRatio = spotLightViewConfig?.spotLightContentWidthHeightRatio ?: 1_675f / 1_000f

        safeRatioLottieView?.widthRatioBaseScreen = spotLightViewConfig?.spotLightContentWidthRatioBaseScreen ?: 89f / 100f
        safeRatioImageView?.widthRatioBaseScreen = spotLightViewConfig?.spotLightContentWidthRatioBaseScreen ?: 89f / 100f

        // Always uses the default ratios, even when the config supplies others; for example,
        // screen width 1080 gives 1080 * 0.89 / 1.675 = 573.85, stored as 573.
        defaultViewContainerHeight =
            (ScreenUtils.getScreenWidth(context) * (89f / 100f) / (1_675f / 1_000f)).toInt()
        Logger.debug("homedialog", "defaultViewContainerHeight:$defaultViewContainerHeight")
    }

    override fun showAtTargetViewInContainerView(
        targetView: View?,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (SpotLightError) -> Unit
    ) {
        Logger.debug("homedialog", "showAtTargetViewInContainerView")
        // These failures are reported at once; every later outcome is reported from the posted
        // block.
        if (spotLightViewConfig == null || targetView == null || containerView == null) {
            failedCallback(SpotLightError.Invalid)
            return
        }

        // Posting waits until pending layout is done, so the target's size and position are real;
        // callbacks therefore run later on the UI thread.
        targetView.post {
            if (!targetView.isShown) {
                failedCallback(SpotLightError.TargetViewIsNotShown)
                return@post
            }

            val screenHeight = ScreenUtils.getScreenHeight(context)
            val screenWidth = ScreenUtils.getScreenWidth(context)
            val locationAndSize = getLocationAndSize(targetView)
            // Only the top-left corner is checked, so a target that extends past the right or
            // bottom edge still passes.
            if (locationAndSize.first[0] < 0 || locationAndSize.first[0] > screenWidth
                || locationAndSize.first[1] < 0 || locationAndSize.first[1] > screenHeight
            ) {
                // 如果不在屏幕边界内
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return@post
            }

            // Unchanged geometry returns without calling either callback.
            if (currentLocationAndSize.first[0] == locationAndSize.first[0] && currentLocationAndSize.first[1] == locationAndSize.first[1]
                && currentLocationAndSize.second[0] == locationAndSize.second[0] && currentLocationAndSize.second[1] == locationAndSize.second[1]
            ) {
                Logger.debug("homedialog", "坐标没有改变")
                // 位置和尺寸没有改变，直接返回
                return@post
            }

            // Example: a target at (100, 400) sized 200x100 gives centre (200, 450) using integer
            // halves. Its diagonal is sqrt(40000 + 10000) ≈ 223.6, so with ratio 1 the radius is
            // 111.8, left 88.2, top 338.2 and size 223.
            val centerX = locationAndSize.first[0] + locationAndSize.second[0] / 2
            val centerY = locationAndSize.first[1] + locationAndSize.second[1] / 2
            val spotLightSide = sqrt((locationAndSize.second[0] * locationAndSize.second[0] + locationAndSize.second[1] * locationAndSize.second[1]).toDouble()).toFloat() * (spotLightViewConfig?.spotLightDiameterRatio ?: 1f)
            val spotlightRadius = spotLightSide / 2
            // Offset index 0 shifts x and index 1 shifts y, after the circle is centred; a null
            // offset adds nothing.
            val spotlightLeft = centerX - spotlightRadius + (spotLightViewConfig?.spotLightOffset?.get(0)?:0)
            val spotlightTop = centerY - spotlightRadius + (spotLightViewConfig?.spotLightOffset?.get(1)?:0)
            val spotlightSize = spotLightSide.toInt()

            // 三角形的宽和高，这里设计成死值了
            val triangleHeight = DeviceUtil.dp2px(context, ARROW_HEIGHT)
            val triangleWidth = DeviceUtil.dp2px(context, ARROW_WIDTH)

            // The circle, the arrow and the content are stacked on one side, so together they must
            // fit in half the screen height.
            val contentHeight = spotlightSize + triangleHeight + (viewContainer?.measuredHeight
                ?: 0)
            if (contentHeight > (screenHeight / 2)) {
                failedCallback(SpotLightError.ContentNotEnough)
                return@post
            }

            // Stored only after the checks pass, so a failed show does not block a retry with the
            // same position and size.
            currentLocationAndSize = locationAndSize

            // The static and pulsing rings share one box, so the pulse scales around the same
            // centre.
            spotLight?.x = spotlightLeft
            spotLight?.y = spotlightTop
            spotLightDynamic?.x= spotlightLeft
            spotLightDynamic?.y= spotlightTop
            spotLight?.let {
                it.layoutParams = it.layoutParams?.apply {
                    this.width = spotlightSize
                    this.height = spotlightSize
                }
            }
            spotLightDynamic?.let {
                it.layoutParams = it.layoutParams?.apply {
                    this.width = spotlightSize
                    this.height = spotlightSize
                }
            }

            // The mask cuts its hole with the same left, top and radius as the rings.
            spotLightMaskView?.updateCircleLocation(spotlightLeft, spotlightTop, spotlightRadius)

            when {
                // A circle in the top half gets the arrow and content below it, with the arrow
                // unrotated. Otherwise the arrow is flipped 180 degrees and sits above the circle,
                // with the content stacked above the arrow. Both branches shift the close button
                // left by 5% of the screen width.
                spotlightTop <= (screenHeight / 2) -> {
                    spotLightArrow?.translationX = spotlightLeft + spotlightRadius - triangleWidth / 2
                    spotLightArrow?.translationY = spotlightSize + spotlightTop
                    spotLightArrow?.rotation = 0.0f
                    viewContainer?.translationY = spotlightTop + spotlightSize + triangleHeight
                    imgClose?.translationX = -ScreenUtils.getScreenWidth(context) * 0.05f
                }
                else -> {
                    spotLightArrow?.translationX = spotlightLeft + spotlightRadius - triangleWidth / 2
                    spotLightArrow?.translationY = spotlightTop - triangleHeight
                    spotLightArrow?.rotation = 180.0f
                    // The content is placed so its bottom edge meets the arrow's top; this uses
                    // the container's measured height from its last layout.
                    viewContainer?.translationY = spotlightTop - triangleHeight - (viewContainer?.measuredHeight
                        ?: defaultViewContainerHeight)
                    imgClose?.translationX = -ScreenUtils.getScreenWidth(context) * 0.05f
                }
            }

            // A null resourceStyle leaves both content views as they were.
            spotLightViewConfig?.resourceStyle?.let {
                when (it) {
                    SpotLightViewConfig.ResourceStyle.ImageResource -> {
                        // Image mode shows the image, loads the config URL into it with a logo
                        // placeholder and error image, and hides the Lottie view.
                        safeRatioImageView?.show()
                        safeRatioImageView?.scaleType = ImageView.ScaleType.FIT_XY
                        safeRatioImageView?.loadImage(
                            ImageStrategy.Builder()
                                .placeholder(R.drawable.homepage_placeholder_logo)
                                .error(R.drawable.homepage_placeholder_logo)
                                .scale(Config.SCALE.FIT_CENTER)
                                .load(spotLightViewConfig?.resourceUrl)
                        )
                        safeRatioLottieView?.hide()
                    }
                    SpotLightViewConfig.ResourceStyle.LottieResource -> {
                        safeRatioLottieView?.scaleType = ImageView.ScaleType.FIT_XY
                        safeRatioLottieView?.show()
                        // Cancels any earlier animation before loading again. Load failure is
                        // reported through failedCallback by the view's failure listener,
                        // separately from the success path below.
                        safeRatioLottieView?.cancelAnimation()
                        safeRatioLottieView?.setFailureListener {
                            failedCallback(SpotLightError.LottieLoadFailed)
                        }
                        safeRatioLottieView?.loadLottieUrl(spotLightViewConfig?.resourceUrl)?.addListener {
                            safeRatioLottieView?.background = null
                        }
                        // Made invisible rather than hidden, so the image view keeps its place in
                        // the layout.
                        safeRatioImageView?.invisible()
                    }
                }
            }

            // A click that no child consumes lands on the mask and is reported as a dismiss. The
            // close button also dismisses, while the rings and content report clicks.
            setOnClickListener {
                listener?.onDismiss(this, ISpotLightView.CLICK_MASK)
            }

            imgClose?.setOnClickListener {
                listener?.onDismiss(this, ISpotLightView.CLICK_CLOSE_BUTTON)
            }

            spotLight?.setOnClickListener {
                listener?.onClick(this, ISpotLightView.CLICK_SPOT_LIGHT)
            }

            spotLightDynamic?.setOnClickListener {
                listener?.onClick(this, ISpotLightView.CLICK_SPOT_LIGHT)
            }

            safeRatioImageView?.setOnClickListener {
                listener?.onClick(this, ISpotLightView.CLICK_CONTENT)
            }

            safeRatioLottieView?.setOnClickListener {
                listener?.onClick(this, ISpotLightView.CLICK_CONTENT)
            }

            // Starts the pulse unless one is already running.
            showAnimator()

            visibility = View.VISIBLE
            // The view is added, tagged and reported as a success only when the container has no
            // view with this tag. Later calls with new geometry just move the pieces and call
            // neither callback.
            if (containerView.findViewWithTag<SpotLightView>(R.id.layout_spot_light) == null) {
                tag = R.id.layout_spot_light
                containerView.addView(this)
                successCallback()
            }
        }
    }

    companion object {
        // 三角形的宽和高，这里设计成死值了
        const val ARROW_HEIGHT = 47f
        /**
         * Both values are in dp and are converted to pixels when the arrow is placed.
         */
        const val ARROW_WIDTH = 20f
    }
}
