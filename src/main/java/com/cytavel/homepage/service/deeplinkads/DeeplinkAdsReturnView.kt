/*
 * Floating return button for a deeplink ad: it inflates its layout, takes every touch for itself,
 * lets the user drag it vertically, and treats a short release as a tap. ACTION_DOWN records the
 * start point and the tap threshold, ACTION_MOVE shifts translationY inside screen bounds, and
 * ACTION_UP either closes the button through dismissAndOpen or leaves it at its new spot. setup
 * should run before the first tap so the button text and jumpUrl are set. On every release the
 * distance from the screen bottom is passed to DeeplinkAdsManager.
 */
package com.cytavel.homepage.service.deeplinkads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.jingyao.freight.R
import kotlin.math.abs

class DeeplinkAdsReturnView : FrameLayout {

    private var returnView: View? = null
    private var returnTextView: TextView? = null


    /**
     * Translation captured at ACTION_DOWN; on release it is compared with the current one to tell
     * a tap from a drag.
     */
    private var startTranslationY: Int = 0
    private var touchDownY: Int = 0
    private var lastWindowY: Int = 0
    private var dismissThreshold: Int = 0
    private var jumpUrl: String? = null
    private var minTopY: Int = 0
    private var maxTranslationY: Int = 0

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.homepage_deeplink_ads_return, this, true)

        returnView = findViewById(R.id.deeplinkAdsReturnView)
        returnTextView = findViewById(R.id.tvReturn)
        // 60dp at density 3 is 180px; a move whose raw Y is above this is ignored.
        minTopY = DeviceUtil.dp2px(context, (60).toFloat())
        // 拖动允许的最大Y坐标（不含自身高度）
        maxTranslationY = ScreenUtils.getScreenHeight(context) - minTopY
    }

    /**
     * Returning true routes every gesture to this view's onTouchEvent, so child views never
     * receive clicks.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    /**
     * 拖动时改变TranslationY；手指抬起时若位移<阈值（视为点击），
     * 则关闭视图并打开jumpUrl，同时保存当前的底部距离
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val touchY = event?.y?.toInt() ?: 0
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = touchY
                startTranslationY = translationY.toInt()
                // Half the inner view's height, e.g. 120px gives 60; a release that moved less
                // than that counts as a tap. Before measurement the threshold is 0, so no release
                // counts as a tap.
                dismissThreshold = (returnView?.measuredHeight ?: 0) / 2
            }

            MotionEvent.ACTION_MOVE -> {
                // Allowed raw Y runs from minTopY to screen height minus minTopY plus own height:
                // with a 2000px screen, 180px minTopY and 100px height that is 180..1920, and
                // anything outside drops the move.
                if (event!!.rawY < minTopY || event.rawY > (height + maxTranslationY)) return false
                val dy = touchY - touchDownY
                translationY += dy
                val locations = IntArray(2)
                getLocationInWindow(locations)
                lastWindowY = locations[1]
            }

            MotionEvent.ACTION_UP -> {
                val locations = IntArray(2)
                getLocationInWindow(locations)
                lastWindowY = locations[1]
                // A tap closes the button, and the margin below is still saved afterwards.
                if (abs(translationY - startTranslationY) < dismissThreshold) {
                    dismissAndOpen()
                }
                // lastWindowY is the view's top at release. Example: screen height 2000, window Y
                // 1500 and view height 100 give 400 before DeviceUtil.px2dp converts it.
                val newBottomMargin = DeviceUtil.px2dp(context, ScreenUtils.getScreenHeight(context) - lastWindowY - height)
                DeeplinkAdsManager.setBottomMarginDp(newBottomMargin.toFloat())
            }
        }
        return true
    }

    private fun dismissAndOpen() {
        try {
            DeeplinkAdsManager.release(context)
            (parent as ViewGroup).removeView(this)
            // Release and removal happen first, so a null or empty URL still closes the button
            // without opening anything.
            if (jumpUrl.isNullOrEmpty()) return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl!!))
            // Only this scheme gets the new-task flag; other URLs start from the view's context
            // without it.
            if (jumpUrl!!.startsWith("snssdk1112://")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("Deeplink", e.message)
        }
    }

    fun setup(entity: DeeplinkAdsEntity?) {
        // A null entity clears both the text and jumpUrl, so a tap then only closes the button.
        returnTextView?.text = entity?.buttonName
        this.jumpUrl = entity?.backurl
    }
}
