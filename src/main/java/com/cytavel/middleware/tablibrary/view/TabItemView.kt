/*
 * Renders one bottom-tab entry as a FrameLayout: a title, a badge, and either a static resource
 * icon, a remote picture loaded through Glide, or a Lottie animation, all chosen from a
 * RegisterItemData. At construction it inflates one of two layouts depending on the
 * "common_alpha_ui" config flag and caches the child views, so every view access is null-safe.
 * setNewStyleData is the entry point: it stores the data, styles the title, then fills the badge
 * and the image by the data's showType. Small versus big icon and Lottie slots are chosen by
 * showSmallImg == 0. showInsideImageAnimation may be called later; it only acts once
 * setTabDefaultImage has flagged the stored data as having inside icons.
 */
package com.cytavel.middleware.tablibrary.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper
import com.cytavel.middleware.tablibrary.helper.loadLottie
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import java.lang.ref.WeakReference

/**
 * Tab 控件（新样式）
 */
class TabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var tabIconContainer: RelativeLayout? = null
    private var tabBigIconContainer: RelativeLayout? = null
    /**
     * The small icon sits with the title; the big icon replaces both when showSmallImg is not 0,
     * and it also carries the background image in inside-icon mode.
     */
    private var ivTabIcon: ImageView? = null
    private var ivTabIconBig: ImageView? = null
    // 底部文字
    private var tvTabText: TextView? = null
    // 标红的view
    private var badgeView: MsgCountDotView? = null

    /**
     * These mirror the small/big icon pair; showLottieViewVisible makes at most one of them
     * visible.
     */
    private var lottieViewBig: TabSafeLottieAnimationView? = null
    private var lottieViewSmall: TabSafeLottieAnimationView? = null

    /**
     * The two inner icons are stacked vertically; showInsideImageAnimation slides both by 44dp so
     * one replaces the other.
     */
    private var ivTabInsideIconUp: ImageView? = null
    private var ivTabInsideIconDown: ImageView? = null

    /**
     * This holds the last data passed to setNewStyleData; its isInsideImgNeedShow flag is written
     * by fillImgWithShowType and setTabDefaultImage and read by showInsideImageAnimation.
     */
    private var mRegisterItemData: RegisterItemData? = null
    /**
     * It is set to true when an animation ends and is never reset here, so later calls to
     * setTabDefaultImage also show the lower inside icon.
     */
    private var isInsideScrollUp = false //内部图标是否已执行过滚动动画
    //消息的颜色
    @ColorInt
    private var msgCountColor = Color.RED
    /**
     * This is the duration of the inside-icon slide in milliseconds.
     */
    private var TAB_ANIM_DURATION: Long = 250

    init {
        // Any exception is swallowed, which leaves the view fields null; every later access
        // therefore uses safe calls.
        try {
            removeAllViews()
            // The layout is chosen once, here, but fillImgWithShowType reads the same flag again
            // on each call.
            val view = if (isUseSelectableUI()) {
                LayoutInflater.from(context).inflate(R.layout.item_view_tab_v4, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_view_tab_style3, null)
            }
            // The height is fixed at 50dp; for example, at density 3.0 it becomes 150.5, which
            // toInt truncates to 150 px.
            view?.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            dip2px(50f).toInt()
                    )
            )
            addView(view)
            findView()
        } catch (e: Exception) {

        }
    }


    /**
     * An id that is missing from the inflated layout leaves its field null.
     */
    private fun findView() {
        ivTabIcon = findViewById(R.id.iv_tab_icon)
        tvTabText = findViewById(R.id.tv_tab_text)
        badgeView = findViewById(R.id.view_badge)

        ivTabIconBig = findViewById(R.id.iv_tab_icon_big)

        lottieViewBig = findViewById(R.id.lottie_view_big)
        lottieViewSmall = findViewById(R.id.lottie_view_small)

        ivTabInsideIconUp = findViewById(R.id.iv_tab_inside_icon_up)
        ivTabInsideIconDown = findViewById(R.id.iv_tab_inside_icon_down)


        tabBigIconContainer = findViewById(R.id.tabBigIconContainer)
        tabIconContainer = findViewById(R.id.tabIconContainer)

    }

    /**
     * This calls showImgViewVisible(data, true), which also switches visibility as a side effect.
     * It then returns the small icon when showSmallImg == 0 and the big icon otherwise.
     */
    private fun getTabIcon(data: RegisterItemData): ImageView? {
        return if (showImgViewVisible(data, true)) {
            ivTabIcon
        } else ivTabIconBig
    }

    /**
     * Only the top margin changes, converted from dp.
     */
    private fun changeImageViewSize(imageView: ImageView?, marginTopValue: Float) {
        val params = imageView?.layoutParams as? RelativeLayout.LayoutParams
        params?.topMargin = dip2px(marginTopValue).toInt()
        imageView?.layoutParams = params
    }

    // alwaysShow 为 1 时总是展示；为 0 时仅在缓存中尚未展示过时展示
    private fun RegisterItemData.isItemNeedShow(): Boolean {
        // Any alwaysShow value other than 0 or 1 yields false.
        return (alwaysShow == 0 && !TabCacheHelper.hasShown(context, guid))
                || alwaysShow == 1
    }

    private fun isShowSmallImg(data: RegisterItemData): Boolean {
        // A value of 0 selects the small icon and keeps the title; any other value selects the big
        // icon.
        return data.showSmallImg == 0
    }

    private fun dip2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel once callers truncate with toInt. For example,
        // 4dp at density 2.75 gives 11.5, which becomes 11.
        return dpValue * scale + 0.5f
    }

    /**
     * This reads the boolean config "common_alpha_ui", defaulting to false. It picks the layout
     * and decides whether default images and pictures are applied after DISPLAY_IMG_DELAY.
     */
    private fun isUseSelectableUI() = ConfigCenterManager.Companion.getInstance().getConfig().getProperty("common_alpha_ui", false).getValue()

    /*展示内部图标的上下滚动动画*/
    fun showInsideImageAnimation(scrollUp: Boolean) {
        // Nothing happens if there is no data, the inside icons are not flagged, or the upper
        // inside icon is missing.
        mRegisterItemData ?: return
        if (mRegisterItemData?.isInsideImgNeedShow != true) {
            return
        }
        if (ivTabInsideIconUp == null || ivTabInsideIconUp?.context == null) return
        try {
            // The big icon's translationY is the baseline for both inner icons; without the big
            // icon there is no animation.
            val translationY = ivTabIconBig?.translationY ?: return
            val scrollMax = DeviceUtil.dp2px(context, 44f)
            // Take baseline 0 and scrollMax 132 px. When scrolling up, from=0 and to=132, so the
            // upper icon moves from 0 to -132 and the lower icon from 132 to 0. When scrolling
            // down, from=-132 and to=0, so the upper icon moves from -132 to 0 and the lower icon
            // from 0 to 132.
            val fromImageTranslationY = if (scrollUp) {
                translationY
            } else {
                translationY - scrollMax
            }
            val toImageTranslationY = if (scrollUp) {
                translationY + scrollMax
            } else {
                translationY
            }
            val animator = ValueAnimator.ofFloat(0f, scrollMax.toFloat())
            animator.duration = TAB_ANIM_DURATION
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addListener(object : AnimatorListenerAdapter() {
                // The end callback pins the same final positions as the last frame and records
                // that a scroll has happened.
                override fun onAnimationEnd(animation: Animator) {
                    if (animation == null) return
                    isInsideScrollUp = true
                    if (scrollUp) {
                        ivTabInsideIconUp?.translationY = translationY - scrollMax.toFloat()
                        ivTabInsideIconDown?.translationY = translationY
                    } else {
                        ivTabInsideIconUp?.translationY = translationY
                        ivTabInsideIconDown?.translationY = translationY + scrollMax.toFloat()
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    if (animation == null) return
                    // The lower icon is made visible at the start so it is seen sliding into
                    // place.
                    ivTabInsideIconDown?.show()
                }
            })
            animator.addUpdateListener { valueAnimator ->
                if (valueAnimator == null) return@addUpdateListener
                if (scrollUp) {
                    ivTabInsideIconUp?.translationY = fromImageTranslationY - (valueAnimator.animatedValue as Float)
                    ivTabInsideIconDown?.translationY = toImageTranslationY - (valueAnimator.animatedValue as Float)
                } else {
                    ivTabInsideIconUp?.translationY = fromImageTranslationY + (valueAnimator.animatedValue as Float)
                    ivTabInsideIconDown?.translationY = toImageTranslationY + (valueAnimator.animatedValue as Float)
                }
            }
            animator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setNewStyleData(data: RegisterItemData) {
        mRegisterItemData = data
        //底部文字
        tvTabText?.text = if (TextUtils.isEmpty(data.newStyleTitle)) "" else data.newStyleTitle
        tvTabText?.setTextColor(if (data.color == 0) data.newStyleColor else data.color)
        val defaultSize = 10
        tvTabText?.textSize = (if (data.newStyleSize == 0) defaultSize else data.newStyleSize).toFloat()
        badgeView?.setMsgCountColor(msgCountColor)
        // The badge is filled before the image.
        data.run {
            fillBadgeViewWithShowType(data)
            fillImgWithShowType(data)
        }
    }

    /**
     * 展示角标
     */
    private fun RegisterItemData.fillBadgeViewWithShowType(data: RegisterItemData) {

        badgeView?.run {
            // bigBLog is true only when showMomentRedPoint is exactly true; null counts as false.
            val bigBLog = data.showMomentRedPoint == true
            when (showType) {
                ShowTypeEnum.PICTURE.name -> {
                    // A dot shows only when the moment red point is requested and not globally
                    // disabled. The suffix must also not be "json", or the item must no longer
                    // need showing, so no dot appears while a Lottie is still due.
                    if (bigBLog && !TabStatusConstant.isRedPointDisabled() && ((!isItemNeedShow() && suffix.equals("json", true)) || (!suffix.equals("json", true)))) {
                        showDotStyle(data)
                    } else {
                        hide()
                    }
                }
                ShowTypeEnum.BUBBLE.name -> {
                    when {
                        // A bubble (style 2) with labelContent appears only for small-image tabs
                        // that still need showing; otherwise the moment red point decides between
                        // a dot and hiding.
                        isItemNeedShow() && isShowSmallImg(data) -> {
                            show()
                            setBubbleContent(data.labelContent)
                            setShowStyle(2)
                        }
                        bigBLog && !TabStatusConstant.isRedPointDisabled() -> {
                            showDotStyle(data)
                        }
                        else -> {
                            hide()
                        }
                    }
                }
                ShowTypeEnum.RED_POINT.name -> {
                    // Because && binds tighter than ||, a dot shows whenever the item needs
                    // showing; the disabled check only gates the moment-red-point case.
                    if (isItemNeedShow() || bigBLog && !TabStatusConstant.isRedPointDisabled()) {
                        showDotStyle(data)
                    } else {
                        hide()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * A dot (style 1) with empty content is used for small-image tabs only; big-image tabs hide
     * the badge.
     */
    private fun showDotStyle(data: RegisterItemData) {
        badgeView?.run {
            if (isShowSmallImg(data)) {
                show()
                setShowStyle(1)
                setBubbleContent("")
            } else {
                hide()
            }
        }
    }

    /**
     * 展示图片,lottie
     */
    private fun RegisterItemData.fillImgWithShowType(data: RegisterItemData) {
        // The selectable-UI flag doubles as the delay flag for applying images.
        val selectableUI = isUseSelectableUI()
        when (showType) {
            ShowTypeEnum.PICTURE.name -> {
                if (picUrl != null && isItemNeedShow()) {
                    // The remote content replaces any inside icons, so the flag is cleared and
                    // showInsideImageAnimation stays inactive.
                    isInsideImgNeedShow = false
                    if ("json".equals(suffix, ignoreCase = true)) { //lottie
                        showImgViewVisible(data, false)
                        showLottieViewVisible(data, picUrl!!, true)
                    } else {//pic
                        showLottieViewVisible(data, null, false)
                        showPic(data, selectableUI)
                    }
                } else {
                    // With no URL, or an item already shown, the tab falls back to its default
                    // resource, with a 4dp top margin on the small icon.
                    showLottieViewVisible(data, null, false)
                    showImageView(data, 4f, selectableUI)
                }
            }
            ShowTypeEnum.BUBBLE.name,
            ShowTypeEnum.RED_POINT.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4f, selectableUI)
            }
            else -> {
            }
        }
    }

    /**
     * The small Lottie keeps the title visible, while the big one hides it. A null picUrl changes
     * visibility only. The return value is the small-slot flag in every path.
     */
    private fun showLottieViewVisible(data: RegisterItemData, picUrl: String?, isShow: Boolean): Boolean {
        val isShowSmall = isShowSmallImg(data)
        if (!isShow) {
            lottieViewBig?.hide()
            lottieViewSmall?.hide()
        } else {
            if (isShowSmall) {
                tvTabText?.show()
                lottieViewSmall?.show()
                lottieViewBig?.hide()
            } else {
                tvTabText?.hide()
                lottieViewSmall?.hide()
                lottieViewBig?.show()
            }
            val lottieView = (if (isShowSmall) lottieViewSmall else lottieViewBig) ?: return isShowSmall
            lottieView.showLottie(data, picUrl ?: return isShowSmall)
        }
        return isShowSmall
    }


    /**
     * getTabIcon also updates the icon visibility before the picture loads.
     */
    private fun showPic(data: RegisterItemData, delayImg: Boolean = false) {
        val imageView = getTabIcon(data) ?: return
        loadPic(data, imageView, delayImg)
    }

    /**
     * When hiding, icons become invisible and keep their layout space, while the inside icons are
     * hidden. The return value is the small-slot flag.
     */
    private fun showImgViewVisible(data: RegisterItemData, isShow: Boolean): Boolean {

        val isShowSmall = isShowSmallImg(data)
        if (!isShow) {
            ivTabIcon?.invisible()
            ivTabIconBig?.invisible()
            ivTabInsideIconUp?.hide()
            ivTabInsideIconDown?.hide()
        } else {
            if (isShowSmall) {
                tvTabText?.show()
                ivTabIcon?.show()
                ivTabIconBig?.invisible()
            } else {
                tvTabText?.invisible()
                ivTabIcon?.invisible()
                ivTabIconBig?.show()
            }
        }
        return isShowSmall
    }

    private fun showImageView(data: RegisterItemData, marginTopValue: Float, delayImg: Boolean = false) {
        val imageView = getTabIcon(data) ?: return
        // The big icon gets a 0 top margin, and the small icon gets marginTopValue.
        changeImageViewSize(imageView, if (isShowSmallImg(data).not()) 0f else marginTopValue)
        if (delayImg) {
            // When delayed, the image is applied after DISPLAY_IMG_DELAY via a runnable that holds
            // the view weakly.
            imageView.postDelayed(ImageResRunnable(imageView, data), DISPLAY_IMG_DELAY)
        } else {
            setTabDefaultImage(imageView, data)
        }
    }

    /**
     * If the view has been collected by the time this runs, setTabDefaultImage receives null and
     * only updates the inside icons.
     */
    inner class ImageResRunnable(view: ImageView?, private val data: RegisterItemData) : Runnable {
        private val wv: WeakReference<ImageView?> = WeakReference(view)

        override fun run() {
            setTabDefaultImage(wv.get(), data)
        }
    }

    /**
     * Any running animation is cancelled before the new file loads. The callback given to
     * loadLottie switches back to the default static icon.
     */
    private fun TabSafeLottieAnimationView.showLottie(data: RegisterItemData, lottiePicUrl: String) {

        visibility = View.VISIBLE
        scaleType = ImageView.ScaleType.FIT_CENTER
        cancelAnimation()
        loadLottie(this, lottiePicUrl) {
            val selectableUI = isUseSelectableUI()
            showLottieViewVisible(data, null, false)
            showImageView(data, 4f, selectableUI)
        }
    }

    /**
     * Inside icons are hidden because a remote picture replaces them. Both listener callbacks
     * return true, so the image is applied only by this listener, onto the weakly held view, while
     * preload() keeps Glide from binding a target view. A failed load falls back to newStyleResId,
     * and with delayImg either outcome is posted after DISPLAY_IMG_DELAY.
     */
    private fun loadPic(data: RegisterItemData, img: ImageView, delayImg: Boolean = false): Target<Drawable> {
        ivTabInsideIconUp?.hide()
        ivTabInsideIconDown?.hide()

        return Glide.with(context).load(data.picUrl).diskCacheStrategy(DiskCacheStrategy.ALL).listener(object : RequestListener<Drawable> {
            val pic = WeakReference(img)
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                if (delayImg) {
                    this@TabItemView.postDelayed({ loadImgBaseFailed() }, DISPLAY_IMG_DELAY)
                } else {
                    loadImgBaseFailed()
                }
                return true
            }

            private fun loadImgBaseFailed() {
                pic.get()?.setImageResource(data.newStyleResId)
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (delayImg) {
                    this@TabItemView.postDelayed({ loadImgBaseSuccess(resource) }, DISPLAY_IMG_DELAY)
                } else {
                    loadImgBaseSuccess(resource)
                }
                return true
            }

            private fun loadImgBaseSuccess(resource: Drawable?) {
                pic.get()?.setImageDrawable(resource)
            }

        }).preload()

    }


    fun setTabDefaultImage(it: ImageView?, data: RegisterItemData) {
        // Inside mode needs all three ids to be non-zero. The background always goes on the big
        // icon, whatever view is passed in. The lower icon shows only if an inside scroll has
        // already finished.
        if (data.insideResUpId != 0 && data.insideResDownId != 0 && data.insideResBgId != 0) {
            mRegisterItemData?.isInsideImgNeedShow = true
            ivTabInsideIconUp?.setImageResource(data.insideResUpId)
            ivTabInsideIconDown?.setImageResource(data.insideResDownId)
            ivTabIconBig?.setImageResource(data.insideResBgId)
            ivTabInsideIconUp?.show()
            if (isInsideScrollUp) {
                ivTabInsideIconDown?.show()
            }
        } else {
            mRegisterItemData?.isInsideImgNeedShow = false
            // In plain mode, newStyleResId goes on the given view and both inside icons are
            // hidden.
            it?.setImageResource(data.newStyleResId)
            ivTabInsideIconUp?.hide()
            ivTabInsideIconDown?.hide()
        }
    }

    companion object {
        /**
         * This is the delay in milliseconds before deferred images are applied.
         */
        private val DISPLAY_IMG_DELAY = 40L
    }
}
