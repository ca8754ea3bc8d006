/*
 * A panel that shows a coupon offer: titles, a list of prizes drawn by AttributionCouponAdapter,
 * up to two buttons and a close icon. populate stores the entity in data, which the button click
 * handlers read later to report the click and to send the receive request. callback is handed to
 * the adapter during populate, so it must be assigned before populate for the list to see it. The
 * view's own handlers read callback when clicked. A coroutine scope is made on the first receive
 * and is destroyed, together with the adapter's timers, when the view leaves the window.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.adapter.AttributionCouponAdapter
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.model.AttributionCouponEntity
import com.cytavel.homepage.model.ButtonEntity
import com.cytavel.homepage.model.GetCustomReceiveEntity
import com.cytavel.homepage.model.PrizeEntity
import com.cytavel.homepage.presenter.HomeCommonPresenter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.jingyao.freight.R

/**
 * 首页优惠券自定义View
 */
class HomeCouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives close, receive-success and receive-failure events from this view and is also passed
     * to the list adapter.
     */
    var callback: CouponCallback? = null
    private var rootView: ConstraintLayout? = null
    /**
     * The entity from the last non-null populate call. Button clicks read it when they fire, not
     * when they are bound.
     */
    private var data: AttributionCouponEntity? = null
    private val couponAdapter = AttributionCouponAdapter()

    /**
     * Created on the first receive and reused after that. It is set to null on detach so that a
     * later receive builds a new one.
     */
    private var coroutine: CoroutineSupport? = null

    init {
        inflate(context, R.layout.home_attribution_coupon, this)
        rootView = findViewById(R.id.rootCL)
    }

    interface CouponCallback {
        /**
         * 关闭回调
         * @param toNextPage 是否跳转到下一页面
         * @param closeType 关闭类型
         * @param prizeItem 关联的优惠券
         */
        fun onClickClose(toNextPage: Boolean, closeType: Int, prizeItem: PrizeEntity? = null)
        fun onReceiveSuccess(result: GetCustomReceiveEntity?)
        fun onReceiveFailed()
    }

    /**
     * 处理非领券按钮的点击
     */
    private fun handleNoActionClick(button: ButtonEntity?) {
        // The URL takes precedence over the toast. With neither, including a null button, the
        // close type is 1. With a toast only, the close type is 2 and the toast is shown. With a
        // URL, onClickClose(true, 2) is called and then the URL is opened.
        if (button?.buttonUrl.isNullOrEmpty()) {
            if (button?.toastText.isNullOrEmpty()) {
                callback?.onClickClose(false, 1)
            } else {
                callback?.onClickClose(false, 2)
                Toast.makeText(context, button?.toastText, Toast.LENGTH_LONG).show()
            }
        } else {
            callback?.onClickClose(true, 2)
            WebStarter.with(context)
                .setUrl(button?.buttonUrl)
                .start()
        }
    }

    /**
     * 配置底部的按钮是否展示
     */
    private fun populateActionButton(btnTv: TextView?, button: ButtonEntity?) {
        // For a null button the label is null and a click falls through to handleNoActionClick,
        // which closes with type 1.
        btnTv?.let { view ->
            view.text = button?.label
            view.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    // A button with action set reports a click with type 2 and then requests the
                    // coupons. Every other button is treated as close, toast or link.
                    if (button?.action == true) {
                        HomeCommonPresenter.reportCouponClick(
                            view.context, null,
                            2, data
                        )
                        receive(view.context, data)
                    } else {
                        handleNoActionClick(button)
                    }
                }
            })
            view.visibility = View.VISIBLE
        }
    }

    /**
     * 配置背景图的位置
     */
    private fun populateBackground(coupons: List<PrizeEntity>) {
        // One or two prizes put the background 20dp below its top anchor, and three or more put it
        // 65dp below. Constraint errors are reported, not thrown.
        val cSet = ConstraintSet()
        try {
            rootView?.let { pv ->
                cSet.clone(pv)
                when (coupons.size) {
                    1, 2 -> {
                        cSet.setMargin(
                            R.id.homeCouponBgIv, ConstraintSet.TOP,
                            DeviceUtil.dp2px(pv.context, 20F)
                        )
                    }
                    else -> {
                        cSet.setMargin(
                            R.id.homeCouponBgIv, ConstraintSet.TOP,
                            DeviceUtil.dp2px(pv.context, 65F)
                        )
                    }
                }
                cSet.applyTo(pv)
            }
        } catch (e: Exception) {
            reportPointException("attr_coupon_populateBg", e)
        }
    }

    /**
     * 配置底部的按钮是否显示
     */
    private fun populateButtons(coupon: AttributionCouponEntity) {
        // Zero buttons hide both slots. One button hides the left slot and uses the right one. Two
        // or more fill left with index 0 and right with index 1, and later buttons are not shown.
        when (coupon.buttons?.size ?: 0) {
            0 -> {
                (findViewById<FrameLayout>(R.id.btnLeftFl))?.visibility = View.GONE
                (findViewById<TextView>(R.id.btnRightTv))?.visibility = View.GONE
            }
            1 -> {
                (findViewById<FrameLayout>(R.id.btnLeftFl))?.visibility = View.GONE
                (findViewById<TextView>(R.id.btnRightTv))?.let {
                    populateActionButton(it, coupon.buttons?.get(0))
                }
            }
            else -> {
                //布局需要显示两个按钮
                (findViewById<FrameLayout>(R.id.btnLeftFl))?.visibility =
                    View.VISIBLE
                (findViewById<TextView>(R.id.btnLeft))?.let {
                    populateActionButton(it, coupon.buttons?.get(0))
                }
                (findViewById<TextView>(R.id.btnRightTv))?.let {
                    populateActionButton(it, coupon.buttons?.get(1))
                }
            }
        }
    }

    private fun populateContentRv(coupons: List<PrizeEntity>) {
        // List height follows the prize count: 143dp for one, 207dp for two, and 277dp for three
        // or more.
        val lp = when (coupons.size) {
            1 -> LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(context, 143F)
            )
            2 -> LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(context, 207F)
            )
            else -> LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(context, 277F)
            )
        }
        (findViewById<RecyclerView>(R.id.contentRv))?.layoutParams = lp
    }

    /**
     * With null or empty prizes the method returns early, so background margin, list height and
     * list contents all keep their earlier state.
     */
    private fun populateCoupons(coupon: AttributionCouponEntity?) {
        val prizes = coupon?.prizes
        if (prizes.isNullOrEmpty()) {
            return
        }
        populateBackground(prizes)
        //列表高度设置
        populateContentRv(prizes)
        (findViewById<RecyclerView>(R.id.contentRv))?.let { view ->
            view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            // The adapter gets whatever callback is set at this moment. A callback assigned later
            // does not reach it unless populate runs again.
            couponAdapter.setCallback(callback)
            view.adapter = couponAdapter
            couponAdapter.updatePrizes(prizes)
        }
    }

    /**
     * 发起领券请求
     */
    private fun receive(context: Context, coupons: AttributionCouponEntity?) {
        // City and area codes come from the router's local-city service. If the service or its
        // info is missing, null codes are sent.
        val iLocalCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCityInfo = iLocalCityInfoService?.getLocalCityInfo(context)
        val scope = coroutine ?: CoroutineSupport().also { coroutine = it }
        HomeCommonPresenter.receiveCoupon(context,
            scope, coupons?.activityCode, localCityInfo?.cityCode,
            localCityInfo?.adCode, coupons?.packageCode, null, {
                // Tracking runs before the callback on both success and failure, so the event is
                // recorded even if the callback closes the view.
                trackReceive(true, coupons)
                callback?.onReceiveSuccess(it)
            }, { _, _ ->
                trackReceive(false, coupons)
                callback?.onReceiveFailed()
            })
    }

    /**
     * 领券埋点
     */
    private fun trackReceive(success: Boolean, coupons: AttributionCouponEntity?) {
        // Nothing is tracked without an entity. Missing codes or guid are sent as empty strings,
        // and success is sent as 1 or 0.
        if (coupons == null) {
            return
        }
        val event = BasePointUbtEvent("triggerExpose_cuopon", "platform")
        event.addProperty("is_success", if (success) 1 else 0)
        event.addProperty("activity_code", coupons.activityCode ?: "")
        event.addProperty("batchCode", coupons.packageCode ?: "")
        event.addProperty("guid", coupons.guid ?: "")
        HiUBT.getInstance().track(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the scope held here and clears it, so a later receive starts a fresh
        // CoroutineSupport.
        coroutine?.destroy()
        coroutine = null
        couponAdapter.releaseTimers()
    }

    fun populate(coupon: AttributionCouponEntity?) {
        // A null entity leaves the view, data and listeners unchanged.
        if (coupon == null) {
            return
        }
        this.data = coupon
        (findViewById<TextView>(R.id.mainTitleTv))?.text = coupon.mainTitle
        (findViewById<TextView>(R.id.subTitleTv))?.text = coupon.subTitle
        //处理各种展示的数据
        populateCoupons(coupon)
        // The button listeners bound here read data when clicked, which is why data is assigned
        // before this call.
        populateButtons(coupon)

        (findViewById<ImageView>(R.id.closeIv))?.setOnClickListener {
            // The close icon reports close type 4 without moving to another page.
            callback?.onClickClose(false, 4)
        }
    }
}
