package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isGone
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var filterVisible = false
    private var inCityRoute = false
    private var entranceFlag = false
    private var crossFilterVisible = false
    private var areaFilterSelected = false

    /**
     * This holds a Lazy, not the presenter. Reading value builds the presenter on first access.
     */
    private val presenter = lazy { HitchDriverSuccessPresenterNew(this) }

    private fun initMarketing() {
        // The coroutine is tied to the fragment's lifecycle. Any failure in the request or the
        // parsing is swallowed, so the page keeps its defaults.
        lifecycleScope.launch {
            try {
                val response = ServiceFactory.getApiService().loadAds(HBAdRequest(null, arrayOf("46b158c5cc0343fe9eda306d3074e149")))
                val adContent = response.data as? HBAdContent
                if (response.isSuccess && adContent != null) {
                    // first throws when no item carries the requested impid, and the outer catch
                    // then drops all marketing for this load. A null adm list skips it without
                    // throwing.
                    val admItem = adContent.adm?.first { item ->
                        item.impid == "46b158c5cc0343fe9eda306d3074e149"
                    }
                    val creative = admItem?.creative
                    if (creative != null) {
                        var hasMapMarketing = false
                        var hasTaskMarketing = false
                        var hasButtonMarketing = false
                        for (item in creative) {
                            // Creatives whose segment has no "data" map are skipped.
                            val hbData = (item.segment?.get("data") as? Map<String, Any>) ?: continue

                            //banner背景，使用 headImage、headLeftColor、headRightColor
                            if (!hasMapMarketing && (hbData.containsKey("headImage")
                                    || hbData.containsKey("headLeftColor")
                                    || hbData.containsKey("headRightColor"))
                            ) {
                                val headImage = hbData["headImage"] as? String
                                var leftColor: Int? = null
                                var rightColor: Int? = null
                                try {
                                    leftColor = Color.parseColor(hbData["headLeftColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                try {
                                    rightColor = Color.parseColor(hbData["headRightColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                // A missing or unparsable color copies the other one, so both ends
                                // match. When both fail, both stay null.
                                if (rightColor == null) rightColor = leftColor else if (leftColor == null) leftColor = rightColor
                                updateMapPosition(headImage, leftColor, rightColor)
                                // Only the first creative with banner keys is used. Later
                                // creatives cannot override it.
                                hasMapMarketing = true
                            }

                            //广告点击跳转链接，使用 middleImage、link，Pair(first = task_id, second = child_task_id)
                            if (!hasTaskMarketing && hbData.containsKey("middleImage")) {
                                val marketingImgUrl = hbData["middleImage"] as? String
                                val marketingImgUrlLink = item.link
                                // A missing tracker gives empty task ids instead of null.
                                val marketingTracker =
                                    Pair(first = item.tracker?.task_id ?: "", second = item.tracker?.child_task_id ?: "")
                                updateRouteInfo(
                                    0.65f,
                                    marketingImgUrl,
                                    marketingImgUrlLink,
                                    marketingTracker)
                                hasTaskMarketing = true

                            }

                            //发布行程按钮，使用 leftColor、rightColor
                            if (!hasButtonMarketing && (hbData.containsKey("leftColor")
                                    || hbData.containsKey("rightColor"))
                            ) {
                                var leftColor: Int? = null
                                var rightColor: Int? = null
                                try {
                                    leftColor = Color.parseColor(hbData["leftColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                try {
                                    rightColor = Color.parseColor(hbData["rightColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                // Same rule as the banner: one valid color is used for both ends
                                // of the button gradient.
                                if (rightColor == null) rightColor = leftColor else if (leftColor == null) leftColor = rightColor
                                // The view is null once it has been destroyed. The button is then
                                // left unstyled, but the slot still counts as filled.
                                val publishView = view?.findViewById<HitchDriverPublishViewNew?>(R.id.publishView)
                                publishView?.setPublishButtonGradientBg(leftColor, rightColor)
                                hasButtonMarketing = true
                            }
                            // Stop scanning once each of the three slots has been filled by some
                            // creative.
                            if (hasMapMarketing && hasTaskMarketing && hasButtonMarketing) {
                                break
                            }
                        }
                    }
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    private var adsLoaded = false
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var addressText: String? = null
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null
    private fun switchTabBackground() {
        // A non-empty image address takes precedence. The gradient colors are used only when it is
        // empty.
        if (addressText.isNotNullOrEmpty()) {
            context?.let {
                Glide.with(it).load(addressText).asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (resource != null) {
                                //添加异常处理
                                handler.post {
                                    try {
                                        fun applyBackground() {
                                            activity?.findViewById<View?>(R.id.statusBarNew)?.let {
                                                val matrix = Matrix()
                                                // The two axes scale independently, so the bitmap is
                                                // stretched to the view's exact size. For example, a
                                                // 1080x300 view and a 540x200 bitmap give 2.0 by
                                                // 1.5. A view not yet laid out has width 0, which
                                                // gives a zero scale.
                                                matrix.postScale(it.width / resource.width.toFloat(), it.height / resource.height.toFloat())
                                                val background = createDrawable(resource, matrix)
                                                it.background = background

                                                //将背景信息存储下来
                                                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setDriveBackground(
                                                    background
                                                )
                                            }

                                            (activity as? HitchMainActivityNew)?.let { mainActivity ->
                                                if (mainActivity.isTitleImageShown()) {
                                                    activity?.findViewById<ImageView>(R.id.home_iv_title)?.let {
                                                        val matrix = Matrix()
                                                        matrix.postScale(it.width / resource.width.toFloat(), it.height / resource.height.toFloat())
                                                        val background = createDrawable(resource, matrix)
                                                        it.setImageDrawable(background)
                                                    }
                                                } else {
                                                    activity?.findViewById<View?>(R.id.rl_title)?.let {
                                                        val matrix = Matrix()
                                                        matrix.postScale(it.width / resource.width.toFloat(), it.height / resource.height.toFloat())
                                                        val background = createDrawable(resource, matrix)
                                                        it.background = background
                                                    }
                                                }
                                            }
                                        }
                                        applyBackground()
                                    } catch (ignore: Throwable) {
                                    }
                                }
                            }
                        }
                    })
            }
        } else {
            // Both ends are required. With either one null, no background is changed.
            if (gradientStartColor != null && gradientEndColor != null) {
                val gradientDrawable = GradientDrawable()
                // The same drawable instance is set on the status bar, the title and the stored
                // background.
                gradientDrawable.setColors(intArrayOf(gradientStartColor!!, gradientEndColor!!))
                gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                activity?.findViewById<View?>(R.id.statusBarNew)?.background = gradientDrawable

                //将背景信息存储下来
                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setDriveBackground(gradientDrawable)

                (activity as? HitchMainActivityNew)?.let { mainActivity ->
                    if (mainActivity.isTitleImageShown()) {
                        activity?.findViewById<ImageView>(R.id.home_iv_title)?.setImageDrawable(gradientDrawable)
                    } else {
                        activity?.findViewById<View?>(R.id.rl_title)?.background = gradientDrawable
                    }
                }
            }
        }
    }


    private fun showQuickFilter() {
        val divider = requireView().findViewById<View>(R.id.divider)
        divider.show()
        val llQuickFilter = requireView().findViewById<View>(R.id.llQuickFilter)
        // Only gone views are shown, so a view that is already visible is left untouched.
        if (llQuickFilter.isGone()) {
            requireView().findViewById<View>(R.id.llQuickFilter).show()
        }
        val llQuickFilterCross = requireView().findViewById<View>(R.id.llQuickFilterCross)
        if (llQuickFilterCross.isGone()) {
            requireView().findViewById<View>(R.id.llQuickFilterCross).show()
        }
        // The raised card style is undone in hideQuickFilter by zeroing radius, alpha and
        // elevation.
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).apply {
            setRadius(8.dpToPxInt())
            setShadowAlpha(0.4f)
            setShadowElevation(6.dpToPxInt())
        }
    }

    private var cityName: String? = null
    private fun hideQuickFilter() {
        val divider = requireView().findViewById<View>(R.id.divider)
        divider.hide()
        // In the city route, the filters swap only when the cross filter is meant to be visible.
        // Otherwise both keep their current visibility.
        if (inCityRoute) {
            if (crossFilterVisible) {
                val cityView = requireView().findViewById<View>(R.id.llQuickFilter)
                cityView.hide()
                val crossRouteView = requireView().findViewById<View>(R.id.llQuickFilterCross)
                crossRouteView.show()
            }
        } else {
            // Outside the city route, the swap happens only when the entrance flag is set.
            if (entranceFlag) {
                val crossView = requireView().findViewById<View>(R.id.llQuickFilterCross)
                crossView.hide()
                val entranceView = requireView().findViewById<View>(R.id.llQuickFilter)
                entranceView.show()
            }
        }

        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).apply {
            setRadius(0)
            setShadowAlpha(0f)
            setShadowElevation(0)
        }
    }

    private fun hideAcrossPaxDestination() {
        val acrossPaxDestinationView = requireView().findViewById<View>(R.id.acrossPaxDestinationView)
        acrossPaxDestinationView.show()
        toggleBottomView(true)
    }
}
