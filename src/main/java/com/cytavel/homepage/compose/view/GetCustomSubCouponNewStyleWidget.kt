/*
 * Binds a coupon entity to a coupon card and shows either one coupon's detail or a horizontal
 * list, depending on whether the entity holds more than one property. Callers run initView first
 * to look up the child views and register the click listener, then call populate. populate picks
 * the single or list layout and then sets up the shared title and the "more" entry. Taps go to
 * SubCouponClickListener.onClick with one of the companion action codes, and exposure and slide
 * events go to GetCustomCouponTracker. updateDispatchCouponInfo redraws the action button later,
 * after the coupon's status changes.
 */
package com.cytavel.homepage.compose.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.ads.ext.visible
import com.cytavel.homepage.TopEnterNoDoubleClickListener
import com.cytavel.homepage.adapter.GetCouponListAdapter
import com.cytavel.homepage.compose.tracker.GetCustomCouponTracker
import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.CouponNewType
import com.cytavel.homepage.model.GetCustomNewEntity
import com.cytavel.homepage.model.ReceiveNewStatus
import com.cytavel.homepage.utils.createGradientText
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R

class GetCustomSubCouponNewStyleWidget {

  companion object{
    /**
     * Action codes passed as the type argument of SubCouponClickListener.onClick:
     * USE_COUPON_ACTION for a received coupon, GET_COUPON for one not yet received, and
     * SHOW_COUPON_LIST for the more entry.
     */
    const val USE_COUPON_ACTION = 1
    const val GET_COUPON = 2
    const val SHOW_COUPON_LIST = 3
  }

  //单个券相关
  private var couponTitleTv : TextView ?= null
  /**
   * Container of the single-coupon layout; it is shown and the RecyclerView hidden when
   * propertyList has at most one entry.
   */
  private var couponContent : View ?= null
  private var couponContentSubTitleTv : TextView ?= null
  private var couponContentTitleTv : TextView ?= null
  private var couponContentMoneyTv : TextView ?= null
  private var couponContentRmbTv : TextView ?= null
  private var couponActionTv : TextView ?= null
  private var couponActionCL : ConstraintLayout ?= null
  private var couponCountTv : TextView ?= null

  /**
   * Root passed to initView; initSingleView does nothing while it is null, and its context
   * supplies the action button strings.
   */
  private var widgetRootView : View ?= null

  //特权金相关
  private var couponContentDiscountTv : TextView ?= null

  //多个券相关
  private var couponRecyclerView : RecyclerView?= null
  /**
   * Created on the first list populate and reused after that, so it keeps the listener that was
   * set at that moment.
   */
  private var couponAdapter: GetCouponListAdapter?=null

  /**
   * Must be set before the first list populate, because the adapter receives it only when created;
   * the single-coupon button and the more entry read it at click time instead.
   */
  private var subCouponClickListener : SubCouponClickListener? = null

  private var decoration: RecyclerView.ItemDecoration?=null//对应多样式优惠券的分割线

  //是否需要上报滑动埋点
     private var scrollFlag = true
  /**
   * Must run before populate; every view field stays null until then, and the later steps skip
   * null views.
   */
  fun initView(view: View) {
    widgetRootView = view
    couponTitleTv = view.findViewById(R.id.couponTitleTv)
    couponContent = view.findViewById(R.id.couponContent)
    couponContentSubTitleTv = view.findViewById(R.id.couponContentSubTitleTv)
    couponContentTitleTv = view.findViewById(R.id.couponContentTitleTv)
    couponContentMoneyTv = view.findViewById(R.id.couponContentMoneyTv)
    couponContentRmbTv = view.findViewById(R.id.couponContentRmbTv)
    couponActionTv = view.findViewById(R.id.couponActionTv)
    couponActionCL = view.findViewById(R.id.couponActionCL)
    couponCountTv  = view.findViewById(R.id.couponCountTv)
    couponContentDiscountTv = view.findViewById(R.id.couponContentDiscountTv)
    couponRecyclerView = view.findViewById(R.id.couponRecyclerView)
  }

  fun populate(getCustomEntity: GetCustomNewEntity, entity: CouponNewEntity) {
    // An absent propertyList counts as 0, so a null list or a single entry both take the
    // single-coupon path, while two or more properties show the list.
    if (getCustomEntity.propertyList?.size?:0 > 1) {
      //多个类型券
      couponRecyclerView?.show()
      couponContent?.hide()
      initMutiView(getCustomEntity)

    } else {
      //单个类型券
      couponRecyclerView?.hide()
      couponContent?.show()
      initSingleView(entity, getCustomEntity)
    }
    // Runs for both layouts, after the layout-specific setup.
    initCommonView(getCustomEntity)

  }

  private fun initCommonView(getCustomEntity : GetCustomNewEntity) {
    couponTitleTv?.text =
      couponTitleTv?.context?.getString(R.string.homepage_get_coupon_business_type_desc)
    couponTitleTv?.paint?.isFakeBoldText = true
    // The listener is replaced on every populate, so the more entry reports the latest entity, and
    // the more exposure is reported each time populate runs while this view exists.
    couponCountTv?.let {
      it.setOnClickListener(object : TopEnterNoDoubleClickListener(){
        override fun onNoDoubleClick(v: View?) {
          subCouponClickListener?.onClick(SHOW_COUPON_LIST, getCustomEntity, null, false)

        }
      })
      GetCustomCouponTracker.exposeCouponMore()
    }

  }

  /**
   * Fills the single-coupon card, choosing a discount or amount display by couponDTO.couponType,
   * then sets the action button by receive status and reports the exposures.
   */
  private fun initSingleView(
    couponNewEntity: CouponNewEntity,
    getCustomEntity: GetCustomNewEntity?
  ) {
    widgetRootView?.let {
      val couponEntity = couponNewEntity.couponDTO
      couponContentSubTitleTv?.text = couponNewEntity.subtitle
      couponContentTitleTv?.text = couponNewEntity.prizeName
      val colorFrom = Color.parseColor("#F41700")
      val colorTo = Color.parseColor("#FF793C")

      // The same DIN typeface is applied to both the amount and the currency sign so they match.
      if (it.context != null) {
        couponContentMoneyTv?.typeface = HMUITypefacesTool.getTypeface(it.context, TypefacesType.DIN_ALTERNATE)
        couponContentRmbTv?.typeface= HMUITypefacesTool.getTypeface(it.context, TypefacesType.DIN_ALTERNATE)
      }

      when {
        // A discount coupon shows couponDTO.discount with the discount label, no currency sign and
        // zero left margin; any other type, or a missing couponDTO, shows worth after the ¥ sign
        // with a 1dp margin.
        couponEntity != null && couponEntity.couponType == CouponNewType.Discount.type -> {
          //特权金
          couponContentRmbTv?.hide()
          couponContentDiscountTv?.visible()
          (couponContentMoneyTv?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
            DpUtils.dip2px(0f)
          couponContentMoneyTv?.text = createGradientText(
            startText = couponEntity.discount.toString(),
            startColor = colorFrom,
            endColor = colorTo
          )

        }
        else -> {
          couponContentRmbTv?.visible()
          couponContentDiscountTv?.hide()
          (couponContentMoneyTv?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
            DpUtils.dip2px(1f)
          couponContentMoneyTv?.text = createGradientText(
            startText = couponNewEntity.worth,
            startColor = colorFrom,
            endColor = colorTo
          )

        }
      }
      // The ¥ sign gets the same gradient even while it is hidden for discount coupons.
      couponContentRmbTv?.text = createGradientText(
        startText = "¥",
        startColor = colorFrom,
        endColor = colorTo
      )

      // Received coupons get the use action with a null group entity, so their click reports a
      // null getCustomEntity; other coupons get the claim action with the group entity.
      if(couponNewEntity.status == ReceiveNewStatus.Received.status){
        //立即使用
        updateCouponAction(true,null,couponNewEntity)
        GetCustomCouponTracker.exposeCouponUse(couponNewEntity.businessCode)

      }else{
        //去领取
        updateCouponAction(false,getCustomEntity,couponNewEntity)
        GetCustomCouponTracker.exposeCouponGet(couponNewEntity.businessCode)
      }

      GetCustomCouponTracker.exposeCouponAll(couponNewEntity)
    }
  }

  /**
   * Removes the previous decoration before adding a new one, so repeated populates do not stack
   * spacing; square is the property count, or 1 when the list is null. Any exception is printed,
   * and the list keeps whatever decoration is left.
   */
  private fun setItemDecoration(couponRecyclerView: RecyclerView, getCustomEntity: GetCustomNewEntity?) {
    try {
      if(decoration!=null){
        couponRecyclerView.removeItemDecoration(decoration!!)
      }
      val space = DeviceUtil.dp2px(couponRecyclerView.context, 8f)
      val square = getCustomEntity?.propertyList?.size ?: 1
      val edge = DeviceUtil.dp2px(couponRecyclerView.context, 16f)
      decoration = TopEnterSpaceDecoration(space, square,edge)
      couponRecyclerView.addItemDecoration(decoration!!)
    }catch (e: java.lang.Exception){
      e.printStackTrace()
    }
  }

  /**
   * The adapter, the horizontal LinearLayoutManager and the scroll listener are set only on the
   * first call; later calls just push the new properties and rebuild the decoration.
   */
  private fun initMutiView(getCustomEntity: GetCustomNewEntity) {
    couponRecyclerView?.apply {
      if (couponAdapter == null) {

        couponAdapter =
          GetCouponListAdapter(context, clickListener = subCouponClickListener)
        this.adapter = couponAdapter
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
          context,
          androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
          false
        )
        this.layoutManager = layoutManager
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
          override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

          }
          // Reports one slide per gesture. The first state change while scrollFlag is true reports
          // and clears the flag, later changes return early, and reaching idle sets it back; for
          // example, DRAGGING reports, SETTLING is skipped and IDLE re-arms.
          override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE && !scrollFlag) {
              scrollFlag = true
            } else {
              if(!scrollFlag){
                return
              }
              GetCustomCouponTracker.clickCouponSlide()
              scrollFlag = false

            }
          }

        })
      }
      couponAdapter?.updateItems(getCustomEntity.propertyList)
      setItemDecoration(this,getCustomEntity)
    }

  }

  /**
   * With more than one property it only refreshes the list's decoration and items; otherwise it
   * restyles the single action button and rebinds its click to use or claim.
   */
  private fun updateCouponAction(isReceiveStatus: Boolean,getCustomEntity: GetCustomNewEntity?,couponNewEntity: CouponNewEntity) {
    if(getCustomEntity?.propertyList?.size?:0 > 1){
      //多优惠券情况
      couponRecyclerView?.let {
        setItemDecoration(it, getCustomEntity)
        couponAdapter?.notifyDataSetChanged()
      }
    }else{
      couponActionTv?.let {
        // The text, text colour and background all switch together on isReceiveStatus, so the
        // button always matches the action its click reports.
        it.text = widgetRootView?.context?.getString(if (isReceiveStatus) R.string.homepage_get_custom_use_coupon else R.string.homepage_get_custom_get_coupon)
        if(isReceiveStatus){
          it.setTextColor(Color.parseColor("#ff5526"))
          it.setBackgroundResource(R.drawable.homepage_button_coupon_board_bg_13)
        }else{
          it.setTextColor(Color.parseColor("#ffffff"))
          it.setBackgroundResource(R.drawable.homepage_day_coupon_muti_action_button_13)
        }

      }
      // Replaced on every call, so the reported action code follows the latest status.
      couponActionCL?.setOnClickListener {
        subCouponClickListener?.onClick(if(isReceiveStatus) USE_COUPON_ACTION else GET_COUPON,getCustomEntity,couponNewEntity,false)
      }
    }

  }

  fun setOnClickSubCouponClickListener( listener: SubCouponClickListener){
    this.subCouponClickListener = listener
  }

  interface SubCouponClickListener {
    /**
     * type 1,立即使用 2,去领取 3,查看更多
     * @param entity 当type为1,2时候分别对应点击那张券，为3时为null
     */
    fun onClick(
      type: Int,
      getCustomEntity: GetCustomNewEntity?,
      entity: CouponNewEntity?,
      isPopup: Boolean,
      callback: () -> Unit = {}
    )
  }

  /**
   * Public entry for redrawing the action button after the coupon's receive status changes.
   */
  fun updateDispatchCouponInfo(isReceiveStatus: Boolean, getCustomEntity: GetCustomNewEntity?, entity: CouponNewEntity) {
    updateCouponAction(isReceiveStatus,getCustomEntity,entity)
  }
}
