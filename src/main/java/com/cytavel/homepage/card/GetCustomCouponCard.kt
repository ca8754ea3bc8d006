/*
 * Shows a single coupon card on the home page, loaded for the user's current city, and lets the
 * user claim it or open it. A network refresh calls getData, which fetches the list off the main
 * thread. On the main thread it then stores the response, asks the presenter which coupon to
 * display, tracks exposure and calls show(). getItemCount then reports one row, and populate binds
 * that coupon and wires the action button either to the claim request or to opening the coupon
 * page. Both network calls share one job, so only one runs at a time, and the coroutine scope is
 * destroyed with the card.
 */
package com.cytavel.homepage.card

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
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
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class GetCustomCouponCard : SimpleCard() {

    /**
     * The part of the main title up to and including the first occurrence of this separator is
     * drawn in the dark text color.
     */
    private val mainTitleSplitKey = "·"

    /**
     * Derived from getCustomEntity by the presenter, and populate binds nothing unless both are
     * non-null.
     */
    private var couponData: CouponEntity? = null
    /**
     * Shared by getData and getCoupon: while either request is active, any new refresh or claim
     * tap is dropped without feedback.
     */
    private var taskJob: Job? = null
    private var getCustomEntity: GetCustomEntity? = null

    /**
     * Built on first use, so the card's context is read only when a response or click first needs
     * the presenter.
     */
    private val presenter: GetCustomPresenterImpl by lazy {
        GetCustomPresenterImpl(context)
    }
    private val coroutine = CoroutineSupport()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        populate(context, holder as? Holder)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = (LayoutInflater.from(context).inflate(R.layout.homepage_view_get_custom_coupon_style3, null))
        return Holder(view)
    }

    override fun getItemCount(): Int {
        // The card has no rows until a fetch yields a display coupon, and a failed response sets
        // it back to zero rows.
        return if (couponData == null) 0 else 1
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        // Only network refreshes trigger a fetch; other data sources leave the current coupon as
        // it is.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    private fun getData() {
        if (taskJob?.isActive == true) return
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val localCityService = HelloRouter.getService(ILocalCityInfoService::class.java)
                // If the city service is not registered, localCityInfo is null and all four
                // location fields are sent as null.
                val localCityInfo = localCityService?.getLocalCityInfo(context)
                val response = HomePageClient.createService(HomePageService::class.java).getCustomCouponList(GetCustomCouponListRequest(
                        localCityInfo?.adCode, localCityInfo?.cityCode, localCityInfo?.longitude, localCityInfo?.latitude
                )).await()
                // Card state is changed only on the main thread, so populate never sees
                // getCustomEntity and couponData out of step.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess && response.data != null) {
                        getCustomEntity = response.data
                        // The presenter picks the coupon to show from the whole entity; a null
                        // result leaves the card empty, and trackExpose then does nothing.
                        couponData = presenter.getBusinessDisplay(getCustomEntity)
                        trackExpose(couponData)
                    } else {
                        couponData = null
                    }
                    // Called on both branches so the list re-reads getItemCount, which hides the
                    // card when couponData is null.
                    show()
                }
            } catch (e: Exception) {
                // Failures are only reported; any coupon already shown stays on screen.
                reportException("homepage_get_coupon_request", e)
            }
        }
    }

    private fun populate(context: Context?, holder: Holder?) {
        context ?: return
        holder ?: return
        // These locals shadow the fields, so the click lambdas below keep the coupon and entity
        // from this bind even if a later refresh replaces the fields.
        val couponData = couponData ?: return
        val getCustomEntity = getCustomEntity ?: return

        val textColor = Color.parseColor("#242729")
        if (couponData.mainTitle?.contains(mainTitleSplitKey) == true) {
            val spannableString = SpannableString(couponData.mainTitle)
            // For a title "AB·CD" the index is 2 and the span covers 0 until 3, so "AB·" is dark
            // and "CD" keeps the layout color.
            val index = couponData.mainTitle?.indexOf(mainTitleSplitKey) ?: 3
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.title?.text = spannableString
        } else {
            holder.title?.text = couponData.mainTitle
        }

        // Bold is forced only for UI version 2; the other branch does not reset it, so the flag
        // stays as the layout set it.
        if (isNewStyle()) {
            holder.title?.paint?.isFakeBoldText = true
        }

        holder.subtitleFrom?.text = couponData.subtitle
        holder.subTag?.let {
            setTextOrHide(it, couponData.tag)
        }
        // A null or blank price hides the view, which also guarantees at least one character for
        // the spans below.
        if (couponData.price == null || couponData.price!!.isBlank()) {
            holder.subMoney?.visibility = View.GONE
        } else {
            holder.subMoney?.visibility = View.VISIBLE
            val styleSpan = StyleSpan(Typeface.NORMAL)
            val spannableString = SpannableString(couponData.price)
            // For a price of "x25", character 0 gets the 12dp CenterSpan in the text color, and
            // "25" gets a normal-style span.
            spannableString.setSpan(styleSpan, 1, couponData.price!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(CenterSpan(DeviceUtil.dp2px(context, 12F), textColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.subMoney?.text = spannableString
        }
        holder.contentSubtitle?.text = couponData.comments
        holder.contentTitle?.text = couponData.prizeName
        val startColor = Color.parseColor("#F41700")
        val endColor = Color.parseColor("#FF793C")
        holder.contentMoney?.typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        // A null or empty worth gives null text, which clears the view and does not hide it.
        holder.contentMoney?.text = getRadiusGradientSpan(couponData.worth, startColor, endColor)
        holder.contentRmb?.typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        holder.contentRmb?.text = getRadiusGradientSpan("\u00a5", startColor, endColor)
        // The receive status chooses the button: "use" opens the coupon page, and any other status
        // claims it.
        if (couponData.receiveStatus == ReceiveStatus.Received.status) {
            holder.action?.text = context.getString(R.string.homepage_get_custom_use_coupon)
            holder.action?.setOnClickListener {
                useCouponAction(couponData)
                couponData.prizeCode?.let { presenter.saveBusinessDisplay(it) }
            }
        } else {
            holder.action?.text = context.getString(R.string.homepage_get_custom_get_coupon)
            holder.action?.setOnClickListener {
                // The click is tracked right after the claim is launched, while the status is
                // still unchanged, so the event reports the "get" label.
                getCoupon(getCustomEntity.activityCode, getCustomEntity.componentKey, getCustomEntity.methodName, couponData, holder.action)
                trackClick(couponData)
            }
        }
    }

    /**
     * Null or blank content hides the view; otherwise the text is set and the view is made visible
     * again, because a recycled view may have been hidden.
     */
    private fun setTextOrHide(textView: TextView, content: String?) {
        if (content == null || content.isBlank()) {
            textView.visibility = View.GONE
        } else {
            textView.text = content
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the coupon's url in a web page, records the prize code with the presenter and tracks
     * the click.
     */
    private fun useCouponAction(entity: CouponEntity) {
        WebStarter.with(context).setUrl(entity.url).start()
        presenter.saveBusinessDisplay(entity.prizeCode)
        trackClick(entity)
    }

    private fun getCoupon(activityCode: String?, componentKey: String?, methodKey: String?, couponEntity: CouponEntity, couponAction: TextView?) {
        // Skipped while a refresh or another claim is running, because the same job guards both.
        if (taskJob?.isActive == true) return
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val response = HomePageClient.getService(HomePageService::class.java).getCustomCoupon(GetCustomCouponRequest(
                        activityCode, methodKey, JsonUtils.toJson(GetCustomCouponParam(activityCode, componentKey, couponEntity.prizeCode))
                )).await()
                withContext<Unit>(Dispatchers.Main) {
                    // On success, the entity and button are updated in place without a refetch, so
                    // the next tap opens the coupon instead of claiming it again.
                    if (response.isSuccess) {
                        ToastUtils.showShort(context?.getString(R.string.homepage_get_coupon_success))
                        couponAction?.text = context?.getString(R.string.homepage_get_custom_use_coupon)
                        couponEntity.receiveStatus = "0"
                        couponAction?.setOnClickListener { useCouponAction(couponEntity) }
                    } else {
                        // A failure with a blank message shows no toast at all.
                        if (!response.msg.isNullOrBlank()) {
                            ToastUtils.showShort(response.msg)
                        }
                    }
                }
            } catch (e: Exception) {
                reportException("homepage_get_coupon_request", e)
            }
        }
    }

    /**
     * Sends an exposure event whose button label matches the label populate will show for the
     * coupon's receive status.
     */
    fun trackExpose(item: CouponEntity?) {
        item ?: return
        ExposeEvent("platform", "app_home_new", "platform_coupon_subtitle", "platform_coupon_subtitle", 1).run {
            putBusinessInfo("button", if (item.receiveStatus == ReceiveStatus.Received.status) {
                context?.getString(R.string.homepage_get_custom_use_coupon)
            } else {
                context?.getString(R.string.homepage_get_custom_get_coupon)
            })
            putBusinessInfo("service_name", item.businessName)
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Sends a click event with the coupon's url, its current button label and its business name.
     */
    private fun trackClick(item: CouponEntity) {
        ClickButtonEvent("platform", "app_home_new", "platform_coupon_subtitle").apply {
            putBusinessInfo("element_link", item.url)
            putBusinessInfo("button", if (item.receiveStatus == ReceiveStatus.Received.status) {
                context?.getString(R.string.homepage_get_custom_use_coupon)
            } else {
                context?.getString(R.string.homepage_get_custom_get_coupon)
            })
            putBusinessInfo("service_name", item.businessName)
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Returns null for null or empty input; otherwise one gradient span covers the whole text.
     */
    private fun getRadiusGradientSpan(string: String?, startColor: Int, endColor: Int): SpannableStringBuilder? {
        string ?: return null
        if (string.isEmpty())
            return null
        val spannableStringBuilder = SpannableStringBuilder(string)
        spannableStringBuilder.setSpan(LinearGradientFontSpan(startColor, endColor), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Views are looked up once per holder, and every view is nullable, so each bind reaches them
     * through safe calls.
     */
    protected class Holder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView? = view.findViewById(R.id.couponTitle)
        var subtitleFrom: TextView? = view.findViewById(R.id.couponSubtitleFrom)
        var subTag: TextView? = view.findViewById(R.id.couponSubTag)
        var subMoney: TextView? = view.findViewById(R.id.couponSubMoney)
        var contentSubtitle: TextView? = view.findViewById(R.id.couponContentSubTitle)
        var contentTitle: TextView? = view.findViewById(R.id.couponContentTitle)
        var contentMoney: TextView? = view.findViewById(R.id.couponContentMoney)
        var contentRmb: TextView? = view.findViewById(R.id.couponContentRmb)
        var action: TextView? = view.findViewById(R.id.couponAction)
    }

    /**
     * True only when the card's UI version equals version 2.
     */
    fun isNewStyle(): Boolean {
        return uiVersion == LegoUIVersion.VERSION_2.version
    }

}
