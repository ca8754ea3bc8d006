/*
 * A home-page card that loads a custom coupon for the user's local city, asks the presenter which
 * coupon to show, and fills in titles, price and value. It also wires the action button either to
 * claim the coupon or to use it. A refresh goes through show and showView to getData, which
 * requests the list on IO and returns to Main. There, getBusinessDisplay picks the entity, and
 * then initView binds it and trackExpose reports it. The fetch in getData and the claim in
 * getCoupon share one taskJob, so while one is running the other is skipped.
 */
package com.cytavel.homepage.compose

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.GetCustomCouponListRequest
import com.cytavel.homepage.api.request.GetCustomCouponParam
import com.cytavel.homepage.api.request.GetCustomCouponRequest
import com.cytavel.homepage.compose.presenter.GetCustomPresenterImpl
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.CouponEntity
import com.cytavel.homepage.model.GetCustomEntity
import com.cytavel.homepage.model.ReceiveStatus
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.CenterSpan
import com.cytavel.homepage.widget.LinearGradientFontSpan
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

import com.blankj.utilcode.util.ToastUtils
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class GetCustomCouponView : BaseAsyncView() {

    /**
     * Created on first use, so the presenter reads context only when showView or a button tap
     * first needs it.
     */
    private val presenter by lazy { GetCustomPresenterImpl(context) }

    /**
     * Shared by getData and getCoupon. While either job is active, both methods return at once and
     * do nothing, so a claim tap made during a fetch is dropped.
     */
    private var taskJob: Job? = null
    /**
     * Launches both network jobs and is destroyed in onDestroy.
     */
    private val coroutine = CoroutineSupport()

    private var view: View? = null
    private var couponAction: TextView? = null
    private var couponTitle: TextView? = null
    private var couponSubtitleFrom: TextView? = null
    private var couponSubTag: TextView? = null
    private var couponSubMoney: TextView? = null
    private var couponContentTitle: TextView? = null
    private var couponContentSubTitle: TextView? = null
    private var couponContentMoney: TextView? = null
    private var couponContentRmb: TextView? = null

    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    override fun getLayoutId(): Int {
       return R.layout.homepage_view_get_custom_coupon_style3
    }

    /**
     * Caches the card's views. initView reaches them only through safe calls, so binding before
     * this point does nothing.
     */
    override fun onViewCreate(view: View) {
        this.view = view
        couponTitle = view.findViewById(R.id.couponTitle)
        couponSubtitleFrom = view.findViewById(R.id.couponSubtitleFrom)
        couponSubTag = view.findViewById(R.id.couponSubTag)
        couponSubMoney = view.findViewById(R.id.couponSubMoney)
        couponContentTitle = view.findViewById(R.id.couponContentTitle)
        couponContentSubTitle = view.findViewById(R.id.couponContentSubTitle)
        couponContentMoney = view.findViewById(R.id.couponContentMoney)
        couponContentRmb = view.findViewById(R.id.couponContentRmb)
        couponAction = view.findViewById(R.id.couponAction)
    }

    override fun onDataRefresh() {
        show {
            super.onDataRefresh()
            // Runs inside the show block after the base refresh.
            showView()
        }
    }

    private fun showView() {
        // This catch covers only the launch itself. The callback runs later inside getData's
        // coroutine, so an exception thrown by initView is reported there under the request key.
        try {
            getData { data ->
                val couponEntity = presenter.getBusinessDisplay(data)
                // With no displayable coupon the card is hidden and no exposure is tracked.
                if (couponEntity == null) {
                    simpleAdapter.setShowView(false)
                    return@getData
                }
                simpleAdapter.setShowView(true)
                initView(data, couponEntity)
                trackExpose(couponEntity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getData(block: (GetCustomEntity) -> Unit) {
        // A refresh that arrives while a fetch or claim is running is ignored, and the block is
        // not called.
        if (taskJob?.isActive == true) return
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val localCityInfoService =
                    HelloRouter.getService(ILocalCityInfoService::class.java)
                // If the service or the city info is missing, every request field is sent as null.
                val localCityInfo = localCityInfoService?.getLocalCityInfo(context)
                val response = HomePageClient.createService(HomePageService::class.java)
                    .getCustomCouponList(
                        GetCustomCouponListRequest(
                            localCityInfo?.adCode,
                            localCityInfo?.cityCode,
                            localCityInfo?.longitude,
                            localCityInfo?.latitude
                        )
                    ).await()
                // Switches back to Main because the block and setShowView touch views.
                withContext(Dispatchers.Main) {
                    // A failed response or missing data hides the card. An exception only reports
                    // and leaves visibility unchanged.
                    if (response.isSuccess && response.data != null) {
                        block(response.data!!)
                    } else {
                        simpleAdapter.setShowView(false)
                    }
                }
            } catch (e: Exception) {
                reportException("homepage_get_coupon_request", e)
            }
        }
    }

    private val mainTitleSplitKey = "·"
    private fun initView(data: GetCustomEntity, couponEntity: CouponEntity) {
        view?.run {
            // 主标题
            val textColor = Color.parseColor("#242729")
            // Colors the title from its start through the split key. For example, "AB·CD" gives
            // splitIndex 2, so the span covers 0 to 3, which is "AB·".
            if (couponEntity.mainTitle?.contains(mainTitleSplitKey) == true) {
                val spannableString = SpannableString(couponEntity.mainTitle)
                val splitIndex = couponEntity.mainTitle?.indexOf(mainTitleSplitKey) ?: 3
                spannableString.setSpan(
                    ForegroundColorSpan(textColor),
                    0,
                    (splitIndex + 1),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                couponTitle?.text = spannableString
            } else {
                couponTitle?.text = couponEntity.mainTitle
            }

            // Fake bold applies to the whole title in both branches.
            couponTitle?.paint?.apply {
                isFakeBoldText = true
            }

            // 副标题
            couponSubtitleFrom?.text = couponEntity.subtitle
            // A blank tag hides the tag view.
            couponSubTag?.setTextOrHide(couponEntity.tag)
            // 副标题价格处理
            if (couponEntity.price.isNullOrBlank()) {
                couponSubMoney?.visibility = View.GONE
            } else {
                couponSubMoney?.visibility = View.VISIBLE
                // The first price character gets a 12dp CenterSpan, and the rest gets a
                // normal-style span. For a three-character price, character 0 is centered and
                // characters 1 and 2 are normal.
                val sss = StyleSpan(Typeface.NORMAL)
                val spannableString = SpannableString(couponEntity.price)
                spannableString.setSpan(sss, 1, couponEntity.price!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val fontSizeSpan = CenterSpan(DeviceUtil.dp2px(context, 12.0f), textColor)
                spannableString.setSpan(fontSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                couponSubMoney?.setText(spannableString)
            }

            couponContentSubTitle?.text = couponEntity.comments
            couponContentTitle?.text = couponEntity.prizeName

            // Worth and the "¥" label share one red-to-orange gradient. A null or empty worth sets
            // null text and clears the view.
            val startColor = Color.parseColor("#F41700")
            val endColor = Color.parseColor("#FF793C")
            couponContentMoney?.typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
            couponContentMoney?.text = getRadiusGradientSpan(couponEntity.worth, startColor, endColor)
            couponContentRmb?.typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
            couponContentRmb?.text = getRadiusGradientSpan("¥", startColor, endColor)

            // Received coupons open their URL on tap, and the prize code is passed to
            // saveBusinessDisplay.
            if (couponEntity.receiveStatus == ReceiveStatus.Received.status) {
                // 已经领取
                couponAction?.text = context.getString(R.string.homepage_get_custom_use_coupon)
                couponAction?.setOnClickListener {
                    useCouponAction(couponEntity)
                    couponEntity.prizeCode?.let { code ->
                        presenter.saveBusinessDisplay(code)
                    }
                }
            } else {
                // 未领取
                couponAction?.text = context.getString(R.string.homepage_get_custom_get_coupon)
                // Unclaimed coupons start a claim on tap. trackClick runs right after the launch,
                // before the claim finishes, so it still reads the unclaimed status and records
                // the "get coupon" label.
                couponAction?.setOnClickListener {
                    getCoupon(
                        data.activityCode,
                        data.componentKey,
                        data.methodName,
                        couponEntity,
                        couponAction
                    )
                    trackClick(couponEntity)
                }
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise the gradient covers the whole string.
     */
    private fun getRadiusGradientSpan(string: String?, startColor: Int, endColor: Int): SpannableStringBuilder? {
        if (string.isNullOrEmpty()) return null
        val spannableString = SpannableStringBuilder(string)
        spannableString.setSpan(LinearGradientFontSpan(startColor, endColor), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun getCoupon(
        activityCode: String?,
        componentKey: String?,
        methodKey: String?,
        couponEntity: CouponEntity, couponAction: TextView?
    ) {
        // Uses the same guard as getData, so a tap during a fetch or another claim is silently
        // ignored.
        if (taskJob?.isActive == true) return
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val response = HomePageClient.getService(HomePageService::class.java)
                    .getCustomCoupon(
                        GetCustomCouponRequest(activityCode, methodKey,
                        JsonUtils.toJson(GetCustomCouponParam(activityCode, componentKey, couponEntity.prizeCode))))
                    .await()
                withContext<Unit>(Dispatchers.Main) {
                    if (response.isSuccess) {
                        ToastUtils.showShort(context?.getString(R.string.homepage_get_coupon_success))
                        couponAction?.text = context?.getString(R.string.homepage_get_custom_use_coupon)
                        // Updates the entity and the listener in place, so the button turns into
                        // the use action without another fetch.
                        couponEntity.receiveStatus = "0"
                        couponAction?.setOnClickListener {
                            useCouponAction(couponEntity)
                        }
                    } else {
                        // A failure shows the server message only when it is non-blank; otherwise
                        // nothing is shown.
                        if (response.msg.isNullOrBlank().not()) {
                            ToastUtils.showShort(response.msg)
                        }
                    }
                }
            } catch (e: Exception) {
                // Claim exceptions are reported under the same key as the list fetch.
                reportException("homepage_get_coupon_request", e)
            }
        }
    }

    /**
     * Opens the coupon's URL, records the prize code with the presenter, then tracks the click.
     */
    private fun useCouponAction(couponEntity: CouponEntity) {
        WebStarter.with(context)
            .setUrl(couponEntity.url)
            .start()
        presenter.saveBusinessDisplay(couponEntity.prizeCode)
        trackClick(couponEntity)
    }

    /**
     * Blank content hides the view; anything else is shown and made visible.
     */
    private fun TextView.setTextOrHide(content: String?) {
        if (content.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            text = content
            visibility = View.VISIBLE
        }
    }

    /**
     * The button label is read from receiveStatus at call time, so it matches the state the user
     * saw when tapping.
     */
    private fun trackClick(item: CouponEntity) {
        val event = ClickButtonEvent("platform", "app_home_new", "platform_coupon_subtitle")
        event.putBusinessInfo("element_link", item.url)
        val isCouponReceivedStatus = item.receiveStatus == ReceiveStatus.Received.status
        val couponStatus =
            context?.getString(if (isCouponReceivedStatus) R.string.homepage_get_custom_use_coupon else R.string.homepage_get_custom_get_coupon)
        event.putBusinessInfo("button", couponStatus)
        event.putBusinessInfo("service_name", item.businessName)
        HiUBT.getInstance().track(event)
    }

    /**
     * Fires once for each successful display in showView, with the same label logic as trackClick.
     */
    private fun trackExpose(item: CouponEntity) {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_coupon_subtitle",
            "platform_coupon_subtitle", 1
        )
        val isCouponReceivedStatus = item.receiveStatus == ReceiveStatus.Received.status
        val couponStatus =
            context?.getString(if (isCouponReceivedStatus) R.string.homepage_get_custom_use_coupon else R.string.homepage_get_custom_get_coupon)
        event.putBusinessInfo("button", couponStatus)
        event.putBusinessInfo("service_name", item.businessName)
        HiUBT.getInstance().track(event)
    }
}
