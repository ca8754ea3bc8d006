/*
 * A full-screen overlay that draws a circle around a point on the home page, dims the rest with a
 * mask, and shows promotion content below the circle. That content is an image, a Lottie animation
 * or a coupon card with a countdown. setArgument is the entry point: it calls showDialogDetail,
 * which runs computeViewXY first to set realCircleRadius, realLocationX and realLocationY. One of
 * the three fill methods then reads those values, and a looping pulse animator starts.
 * clickListener sends clicks through safeDismiss and then to the ClickContentListener. onDestroy
 * releases the timer and the animator.
 */
package com.cytavel.homepage.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.loadLottieUrl
import com.cytavel.homepage.model.HomeCrossSpotLight
import com.cytavel.homepage.model.PopupWindowShowData
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R
import java.text.DecimalFormat

class HomePageSpotLightView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private var argument: PopupWindowShowData? = null

  /**
   * With a null argument, the cache check is skipped and showDialogDetail does nothing, because it
   * reads the null field. Click listeners are still set, and jumps then pass a null URL.
   */
  fun setArgument(argument: PopupWindowShowData?) {
    this.argument = argument
    argument?.let {
      // A repeat with the same guid, position and size returns here. The spot light is then not
      // redrawn, but the click listeners are set up again with the new data.
      if (lastGuid == it.guid &&
          lastLocationX == it.locationX &&
          lastLocationY == it.locationY &&
          lastMaxSideLength == it.maxSideLength
      ) {
        clickListener(it)
        return
      }
      // The key is stored before drawing, so the next call with the same guid, position and size
      // takes the early return.
      lastGuid = it.guid
      lastLocationX = it.locationX
      lastLocationY = it.locationY
      lastMaxSideLength = it.maxSideLength
    }
    showDialogDetail()
    clickListener(argument)
  }

  /**
   * Click type codes passed to the listener: grid 0, extra explain 1, mask 2, close button 3.
   */
  private val CLICK_EXTRA_EXPLAIN = 0X01
  private val CLICK_GRID = 0X00
  private val CLICK_MASK = 0X02
  private val CLICK_CLOSE_BUTTON = 0X03

  /**
   * Smallest circle radius, 42dp converted to pixels when the view is built. computeViewXY only
   * uses a larger radius when the target is wider than twice this value.
   */
  private var circleRadius = dp2px(42f)
  private var realCircleRadius = 0f       // 真实半径
  private var realLocationX = 0f          // 光圈矫正后X
  private var realLocationY = 0f          // 光圈矫正后Y
  private var animator: ValueAnimator? = null
  /**
   * Subtracted from the incoming Y in getRealLocation.
   */
  private var topBarHeight: Int = 0
  /**
   * Converts dp to pixels with the display density. For example, at density 3, 42dp becomes 126px.
   * Returns 0 when no context is available.
   */
  fun dp2px(dpVal: Float): Float {
    return context?.let {
      TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, dpVal,
          context.resources.displayMetrics)
    } ?: 0f
  }

  interface ClickContentListener {
    fun dismiss(@HomePopupWindowShowDetailView.ClickPosition clickType: Int)
    fun jumpClick(gridUrl: String?, @HomePopupWindowShowDetailView.ClickPosition clickType: Int)
  }

  private var listener: ClickContentListener? = null
  private var lastGuid = ""
  private var couponTimer: CountDownTimer? = null

  init {
    // Every findViewById below depends on the ids from this inflated layout.
    View.inflate(context, R.layout.homepage_view_spot_light, this)

  }

  private var lastLocationX = 0
  private var lastLocationY = 0
  private var lastMaxSideLength = 0

  /**
   * The countdown and the animator are released here.
   */
  fun onDestroy() {
    // The animator is cancelled but not cleared. showAnimator then sees it is not running and
    // builds a new one.
    couponTimer?.cancel()
    couponTimer = null
    animator?.cancel()
  }

  /**
   * Hides the whole overlay and stops the pulse. An exception while cancelling is sent as a
   * tracking event instead of being thrown. The coupon timer keeps running here.
   */
  fun safeDismiss() {
    visibility = View.GONE
    try {
      animator?.cancel()
    } catch (e: Exception) {
      HiUBT.getInstance().track(CustomUbtEvent("safeDismiss: ${e.message}", "show_home_popup_window_exception"))
    }
  }

  fun setOnClickContentListener(clickContentListener: ClickContentListener) {
    listener = clickContentListener
  }

  private fun showDialogDetail() {
    argument?.let { data ->
      computeViewXY(data)
      // The card is used only when isCrossSpotLight is true and crossSpotLight is non-null.
      // Otherwise a "json" suffix selects Lottie, and any other suffix selects a plain image.
      val crossSpotLightInfo = data.takeIf { it.isCrossSpotLight }?.crossSpotLight
      if (crossSpotLightInfo != null) {
        fillCrossSpotLightView(crossSpotLightInfo)
      } else if (data.suffix == "json") {
        fillLottieView(data)
      } else {
        fillImageView(data)
      }
      // The pulse starts in all three branches.
      showAnimator()
    }
  }

  private fun fillCrossSpotLightView(crossSpotLightInfo: HomeCrossSpotLight) {
    //隐藏老光圈的依附view
    findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.invisible()
    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.invisible()
    findViewById<ImageView>(R.id.iv_dismiss)?.hide()
    // 填充视图
    if (findViewById<ViewStub>(R.id.crossSpotLightView)?.parent != null) {
      findViewById<ViewStub>(R.id.crossSpotLightView)?.inflate()
    }
    findViewById<ConstraintLayout>(R.id.layoutContainer)?.apply {
      // Uses realLocationY, so computeViewXY must run before this method.
      translationY = realLocationY
    }
    findViewById<AppCompatTextView>(R.id.tvSpotLightName)?.apply {
      text = crossSpotLightInfo.spotLightName
      paint.isFakeBoldText = true
    }
    findViewById<AppCompatTextView>(R.id.tvHighSpotLightName)?.apply {
      text = crossSpotLightInfo.hightLightText
      paint.isFakeBoldText = true
    }
    findViewById<AppCompatTextView>(R.id.tvWorth)?.apply {
      text = crossSpotLightInfo.worth
      typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
    }
    findViewById<AppCompatTextView>(R.id.tvThresholdDesc)?.apply {
      text = crossSpotLightInfo.thresholdDesc
    }
    findViewById<AppCompatTextView>(R.id.tvPriceName)?.apply {
      text = crossSpotLightInfo.prizeName
    }
    findViewById<AppCompatTextView>(R.id.tvBottomText)?.apply {
      text = crossSpotLightInfo.bottomText
    }
    findViewById<AppCompatImageView>(R.id.ivDismiss)?.setOnClickListener {
      closeSpotLight()
    }
    findViewById<AppCompatTextView>(R.id.tvCancel)?.setOnClickListener {
      closeSpotLight()
    }
    findViewById<AppCompatTextView>(R.id.tvConfirm)?.setOnClickListener {
      clickJump(crossSpotLightInfo.targetUrl,
          CLICK_EXTRA_EXPLAIN)
    }
    val effectiveEndDate = crossSpotLightInfo.effectiveEndDate
    // With no end date, the time row is hidden and prizeDesc is shown. With any end date, a
    // countdown runs instead.
    if (effectiveEndDate.isNullOrEmpty()) {
      findViewById<ConstraintLayout>(R.id.layoutPrizeTime)?.hide()
      findViewById<AppCompatTextView>(R.id.tvPrizeDesc)?.apply {
        text = crossSpotLightInfo.prizeDesc
      }
    } else {
      findViewById<ConstraintLayout>(R.id.layoutPrizeTime)?.show()
      findViewById<AppCompatTextView>(R.id.tvPrizeDesc)?.apply {
        text = "距失效还剩："
      }
      // The old timer is cancelled first, so two timers never write to the same text views.
      couponTimer?.cancel()
      // Counts down one hour from start, ticking each second. The end date text is only checked
      // for emptiness, and its value does not set the duration.
      couponTimer = object : CountDownTimer(60 * 60 * 1000L, 1000) {
        override fun onFinish() {
          findViewById<AppCompatTextView>(R.id.tvPrizeHour).text = "00"
          findViewById<AppCompatTextView>(R.id.tvPrizeMinute).text = "00"
          findViewById<AppCompatTextView>(R.id.tvPrizeSecond).text = "00"
        }

        override fun onTick(millisUntilFinished: Long) {
          val activity = context
          // Skips the update when the context is not an Activity or the Activity is finishing.
          if (activity !is Activity || activity.isFinishing) return
          // Example: 1,865,400 ms left gives minute 31 and second (1,865,400 − 1,860,000) / 1000 =
          // 5, shown as "31" and "05". The hour stays "00". The first tick can show minute 60.
          val minute = millisUntilFinished / (60 * 1000)
          val second = (millisUntilFinished - minute * (60 * 1000L)) / 1000
          findViewById<AppCompatTextView>(R.id.tvPrizeHour).text = "00"
          findViewById<AppCompatTextView>(R.id.tvPrizeMinute).text = decimalFormat.format(minute)
          findViewById<AppCompatTextView>(R.id.tvPrizeSecond).text = decimalFormat.format(second)
        }
      }
      couponTimer?.start()
    }
  }

  /**
   * The "00" pattern pads to two digits, so 5 is formatted as "05".
   */
  var decimalFormat = DecimalFormat("00");
  private fun closeSpotLight() {
    safeDismiss()
    listener?.dismiss(CLICK_CLOSE_BUTTON)
  }

  private fun fillImageView(data: PopupWindowShowData) {
    // 1、 隐藏lottie 填充图片
    findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.show()
    // A non-null cached value is drawn at once. Otherwise imgPath is loaded fit-center, with the
    // logo shown as placeholder and as error image.
    if (data.mixResourceCache?.get() != null) {
      // 2、不为空, 直接展示缓存
      findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.apply {
        setImageDrawable(data.mixResourceCache?.get()?.drawable)
      }
    } else {
      val strategy = ImageStrategy.Builder()
          .placeholder(R.drawable.homepage_placeholder_logo)
          .error(R.drawable.homepage_placeholder_logo)
          .scale(Config.SCALE.FIT_CENTER)
          .load(data.imgPath)
      findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.apply {
        loadImage(strategy)
      }
    }

    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
      hide()
    }
  }

  private fun fillLottieView(data: PopupWindowShowData) {
    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
      scaleType = ImageView.ScaleType.FIT_CENTER
    }
    // 1、隐藏 图片 展示 lottie
    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.show()
    // 2、清空 lottie 再设置新的lottie
    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
      // The running animation is stopped before a new URL is loaded into the same view.
      cancelAnimation()
    }
    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
      val lottieTask = loadLottieUrl(data.imgPath)
      // When the load task's listener fires, the view's background is cleared.
      lottieTask?.addListener {
        findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
          background = null
        }
      }
    }
    findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.invisible()

  }

  /**
   * This runs again on every setArgument call, including the early return, so each lambda captures
   * the latest argument. A tap on the root view counts as a mask click.
   */
  private fun clickListener(argument: PopupWindowShowData?) {
    setOnClickListener {
      safeDismiss()
      listener?.dismiss(CLICK_MASK)
    }

    findViewById<ImageView>(R.id.iv_dismiss)?.apply {
      setOnClickListener {
        closeSpotLight()
      }
    }

    findViewById<ImageView>(R.id.iv_spot_light)?.apply {
      setOnClickListener {
        clickJump(argument?.gridUrl, CLICK_GRID)
      }
    }

    findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
      setOnClickListener {
        clickJump(argument?.gridUrl, CLICK_GRID)
      }
    }

    findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.apply {
      setOnClickListener {
        clickJump(argument?.gridUrl, CLICK_EXTRA_EXPLAIN)
      }
    }

    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
      setOnClickListener {
        clickJump(argument?.gridUrl, CLICK_EXTRA_EXPLAIN)
      }
    }
  }

  /**
   * The overlay always hides before the listener is told where to go.
   */
  private fun clickJump(gridUrl: String?, @HomePopupWindowShowDetailView.ClickPosition type: Int) {
    safeDismiss()
    listener?.jumpClick(gridUrl, type)
  }

  private fun showAnimator() {
    // A running animator is kept, so repeated calls do not stack pulses.
    if (animator != null && animator?.isRunning == true) return
    // The pulse scales from 1 to 1.2 each second. Alpha is (1.2 − v) × 5, so v = 1 gives 1, v =
    // 1.1 gives 0.5 and v = 1.2 gives 0: the ring fades as it grows.
    animator = ValueAnimator.ofFloat(1f, 1.2f)
    animator?.duration = 1000
    animator?.repeatCount = ValueAnimator.INFINITE
    animator?.repeatMode = ValueAnimator.RESTART
    animator?.interpolator = DecelerateInterpolator(0.8f)
    animator?.addUpdateListener {
      val value = it.animatedValue as Float
      findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
        scaleX = value
      }
      findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
        scaleY = value
      }
      findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
        alpha = (1.2f - value) * 5
      }
    }
    animator?.start()
  }

  private fun computeViewXY(data: PopupWindowShowData) {
    // 计算聚光灯位置
    // 矫正区域
    realCircleRadius = if (data.maxSideLength > 2 * circleRadius) {
      data.maxSideLength / 2f
    } else {
      circleRadius
    }

    // 计算矫正x,y坐标
    getRealLocation(data.locationX, data.locationY)
    // 光圈实际位置
    findViewById<ImageView>(R.id.iv_spot_light)?.apply {
      x = realLocationX
    }
    findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
      x = realLocationX
    }
    findViewById<ImageView>(R.id.iv_spot_light)?.apply {
      y = realLocationY
    }
    findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
      y = realLocationY
    }

    // The radius is truncated before doubling, so 150.7 becomes a size of 300.
    val size = realCircleRadius.toInt() * 2
    findViewById<ImageView>(R.id.iv_spot_light)?.apply {
      layoutParams = layoutParams?.apply {
        width = size
        height = size
      }
    }
    findViewById<ImageView>(R.id.iv_spot_light_dynamic)?.apply {
      layoutParams = layoutParams?.apply {
        width = size
        height = size
      }
    }
    // 箭头
    findViewById<ImageView>(R.id.iv_spot_light_arrow)?.apply {
      // Puts the arrow 10dp in from the circle's right edge. Example: x 350, radius 150 and 30px
      // for 10dp give 470.
      translationX = realLocationX + realCircleRadius - dp2px(10f)
    }
    findViewById<ImageView>(R.id.iv_spot_light_arrow)?.apply {
      translationY = realLocationY
    }

    // 底部组件
    findViewById<SafeRatioImageView>(R.id.iv_extra_explain)?.apply {
      translationY = realLocationY
    }

    findViewById<SafeRatioLottieView>(R.id.lottie_view_extra_explain)?.apply {
      translationY = realLocationY
    }

    findViewById<ImageView>(R.id.iv_dismiss)?.apply {
      translationY = realLocationY
    }

    // The mask cut-out gets the same position and radius as the circle images.
    findViewById<SpotLightMaskView>(R.id.view_mask_spot_light)?.apply {
      updateCircleLocation(realLocationX, realLocationY, realCircleRadius)
    }
  }

  /**
   * locationX and locationY are treated as the circle's center and turned into its top-left
   * corner. Example: X 500 and radius 150 give 350; Y 800 with topBarHeight 0 gives 650.
   */
  private fun getRealLocation(locationX: Int, locationY: Int) {
    // 计算聚光灯位置
    realLocationX = locationX - realCircleRadius
    realLocationY = locationY - topBarHeight - realCircleRadius
  }
}
