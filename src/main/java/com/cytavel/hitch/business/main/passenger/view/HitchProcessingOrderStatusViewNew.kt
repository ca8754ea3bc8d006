/*
 * Shows a passenger's in-progress orders as a card with rounded top corners, in one of two modes
 * that setProcessingOrder picks by list size. With exactly one order it fills a title, a date line
 * and the start and end addresses. A click on that card opens a page chosen by journey type,
 * status and isMPassOrder. With any other count it shows only a count title and opens a dialog
 * listing every order. Each call resets visibility, the arrow margin and the click listener, so
 * the same view can be refilled with new data.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapterNew
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.UbtOrderInfo
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.widget.cornerlayout.RCRelativeLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * 乘客有进行中的行程
 */
class HitchProcessingOrderStatusViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RCRelativeLayout(context, attrs, defStyle) {

    /**
     * Inflates the layout into this view itself, then gives both top corners the same radius; the
     * bottom corners are left as they are.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_processing_order_status_new, this)
        val radiusTopLeft = dpToPxInt(12)
        setTopLeftRadius(radiusTopLeft)
        setTopRightRadius(radiusTopLeft)
    }

    //限制起终点地址的最大宽度后再设置地址
    private fun setSingleOrderInfo(passengerProcessingInfo: PassengerProcessingInfo) {
        //先更新下布局，让其依据父布局适应大小
        val rootLayout = findViewById<ConstraintLayout>(R.id.llRoot)
        // When the layout has no llRoot, the width limits are skipped and the addresses are still
        // set.
        if (rootLayout != null) {
            // Each address may use at most half the screen minus dpToPxInt(40). For example, a
            // 1080 px screen with dpToPxInt(40) returning 120 gives 540 - 120 = 420 px.
            val maxWidth = ScreenUtils.getScreenWidth(context) / 2 - dpToPxInt(40)
            val constraintSet = ConstraintSet()
            // Starts from a copy of the current constraints so that only the two max widths change
            // when the set is applied back.
            constraintSet.clone(rootLayout)
            findViewById<TextView>(R.id.tvStartAddress)?.apply {
                constraintSet.constrainMaxWidth(this.id, maxWidth)
            }
            findViewById<TextView>(R.id.tvEndAddress)?.apply {
                constraintSet.constrainMaxWidth(this.id, maxWidth)
            }
            constraintSet.applyTo(rootLayout)
        }

        //地址处理(起始点城市号不一致, 则一定跨城)
        val isStationToCity = passengerProcessingInfo.startPosition?.cityCode != passengerProcessingInfo.endPosition?.cityCode

        findViewById<TextView>(R.id.tvStartAddress)?.apply {
            setCityAddressText(isStationToCity, passengerProcessingInfo.startPosition?.cityName,
                passengerProcessingInfo.startPosition?.shortAddr)
        }

        findViewById<TextView>(R.id.tvEndAddress)?.apply {
            setCityAddressText(isStationToCity, passengerProcessingInfo.endPosition?.cityName,
                passengerProcessingInfo.endPosition?.shortAddr)
        }
    }

    //设置进行中的订单
    fun setProcessingOrder(orderList: List<PassengerProcessingInfo>, entrance: Int) {
        // Any size other than one, including an empty list, takes the multi-order branch.
        if (orderList.size == 1) {
            val item = orderList[0]
            //状态为60且没有后付费时不显示
            if (item.status == 60 && item.hasPostPay == 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // These rows are shown again here because the multi-order branch hides them, and
                // the view may be refilled after such a call.
                findViewById<Group>(R.id.addressConstraint)?.show()
                findViewById<TextView>(R.id.tvDate)?.show()

                //更新标题
                findViewById<TextView>(R.id.tvOrderTitle).text = HitchProcessingOrderAdapterNew.buildTitle(item, context)
                //设置箭头的位置
                (findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // The arrow sits lower (30) in this mode than in the multi-order mode (16),
                    // since the date and address rows are visible here.
                    topMargin = dpToPxInt(30)
                    // Assigning the params back makes the changed margin take effect.
                    findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams = this
                }

                val isOrderCreate = item.status == 10
                // This case shows a fixed label while status is below 50; from status 50 onward it
                // shows the formatted onBoardTime.
                val timeStr = if (item.journeyType == 2 && item.instantType == 4) {
                    if (item.status < 50) {
                        "立即取件"
                    } else {
                        HitchDateUtils.formatTime(item.onBoardTime.toString())
                    }
                } else {
                    // A range is shown only when status is 10 and both plan bounds are positive.
                    // For example, a startPlanStartTime of 0 falls through to the single
                    // planStartTime.
                    if (isOrderCreate && (item?.startPlanStartTime ?: 0L) > 0 && (item?.endPlanStartTime
                            ?: 0L) > 0
                    ) {
                        //时间范围
                        item?.let {
                            HitchDateUtils.formatRange(it?.startPlanStartTime ?: 0, it?.endPlanStartTime ?: 0)
                        } ?: ""
                    } else {
                        //非待出发，或者没有时间范围
                        HitchDateUtils.formatTime(item?.planStartTime)
                    }
                }

                findViewById<TextView>(R.id.tvDate)?.text = timeStr

                setSingleOrderInfo(item)

                // The listener captures this item and entrance and replaces any listener set by an
                // earlier call; each click is passed through throttleClick.
                findViewById<ConstraintLayout>(R.id.llRoot).setOnClickListener {
                    throttleClick {
                        // Journey type 2 goes to express pages and type 1 goes to hitch pages; any
                        // other type does nothing on click.
                        if (item.journeyType == 2) {
                            if (item.status == 10) {
                                if (item.isMPassOrder()) {
                                    ExpressConstantConfig.openMPassMatchPage(context, item.orderGuid)
                                } else {
                                    // If the router returns no IExpressService, the click has no
                                    // effect.
                                    HelloRouter.getService(IExpressService::class.java)?.startExpressSenderMatch(item.orderGuid)
                                }
                            } else {
                                if (item.isMPassOrder()) {
                                    ExpressConstantConfig.openMPassOrderPage(context, item.orderGuid)
                                } else {
                                    // The entrance value is turned into a source code before the
                                    // detail page opens: 5 gives "9", 8 gives "8", and every other
                                    // value gives "7".
                                    HelloRouter.getService(IExpressService::class.java)?.startExpressOrderDetail(item.orderGuid, when (entrance) {
                                        5 -> "9"
                                        8 -> "8"
                                        else -> "7"
                                    })
                                }
                            }
                        } else if (item.journeyType == 1) {
                            // Only journey type 1 logs this click, with the order id and status
                            // serialized as JSON.
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_GOING_ORDER, "orderInfo" to JsonUtils.toJson(UbtOrderInfo(item.orderGuid, item.status.toString())))
                            if (item.status == 10) {
                                //待出发，进入匹配页
                                CoroutineSupport().launch {
                                    HitchMatchPaxManager.startMatch(context, item.orderGuid, journeyType = item.journeyType)
                                }
                            } else {
                                // Opens order detail with this order's current status and the
                                // fixed value 201.
                                HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, item.orderGuid, item.status, 201)
                            }
                        }
                    }
                }
            }
        } else {
            visibility = View.VISIBLE
            findViewById<Group>(R.id.addressConstraint)?.hide()
            findViewById<TextView>(R.id.tvDate)?.hide()
            // The title is a formatted string that takes the number of orders.
            findViewById<TextView>(R.id.tvOrderTitle).text = context.getString(R.string.hitch_passenger_many_order_on_going, orderList.size)
            //设置箭头的位置
            (findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topMargin = dpToPxInt(16)
                findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams = this
            }

            findViewById<ConstraintLayout>(R.id.llRoot).setOnClickListener {
                throttleClick {
                    val processingList = orderList as ArrayList<PassengerProcessingInfo>
                    var orderNumberStr = ""
                    for ((index, item) in processingList.withIndex()) {
                        orderNumberStr += item.orderGuid
                        if (index < processingList.size - 1) {
                            orderNumberStr += ","
                        }
                    }
                    // Logs one entry per order, each holding the order id and status, as a JSON
                    // array.
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_GOING_ORDER, "orderInfo" to JsonUtils.toJson(processingList.map { item -> UbtOrderInfo(item.orderGuid, item.status.toString()) }))
                    // The view's context must be an AppCompatActivity, because the dialog is shown
                    // through its supportFragmentManager.
                    HitchProcessingOrderDialogNew.newInstance(processingList, entrance).show((context as AppCompatActivity).supportFragmentManager)
                }
            }
        }

    }
}
