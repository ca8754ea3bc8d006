package com.cytavel.express.business.driver.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

// This excerpt shows part of ExpressDriverOrderView: the fee and time-bounty texts,
// the pool passenger view and the goods picture.
// Members used here, declared in other parts:
//   val callBack: ExpressDriverOrderCallBack?

/**
 *@Description: 司机端代表乘客信息卡片View
 */
class ExpressDriverOrderView : LinearLayout {

    var nowShowPaxInfo: DriverPaxJourney? = null
    var orderStatus: Int = 0

 companion object {
 /**
  * Tracks the click even when callBack is null; the order status is logged as its string form.
  */
 private fun setDetailData(orderView:ExpressDriverOrderView,paxJourney: DriverPaxJourney,view: View){
            orderView.callBack?.clickContactSender()

            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                "status" to paxJourney.orderStatus.toString()
            )
        }
}

    private fun setFeeTipsTimeBountyText(
        hasFeeTips: Boolean = true,
        text: String = ""
    ){
        // With fee tips the bounty icon goes into the rich text in feeTips; otherwise the rich
        // text gets no icon and the icon is loaded into its own ImageView below.
        if (hasFeeTips){
            findViewById<TextView>(R.id.feeTips).show()
            context?.let {
                // Null tips become an empty list; the extra text is always prefixed with a space.
                SimpleRichTextUtil.formatSimpleRichText(
                    it, nowShowPaxInfo?.onTimeBountyContent?.bountyIcon.orEmpty(),
                    nowShowPaxInfo?.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(), " $text"
                ) {
                    findViewById<TextView>(R.id.feeTips)?.text = it
                }
            }
        }else{
            findViewById<LinearLayout>(R.id.timeBountyContent)?.show()
            context?.let {
                SimpleRichTextUtil.formatSimpleRichText(
                    it, "",
                    nowShowPaxInfo?.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(), " $text"
                ) {
                    findViewById<TextView>(R.id.timeBountyContentText)?.text = it
                }
                // With an empty icon no load is made, so the ImageView keeps whatever it showed
                // before.
                if (nowShowPaxInfo?.onTimeBountyContent?.bountyIcon.orEmpty().isNotEmpty()){
                    val headerView = findViewById<ImageView>(R.id.timeBountyContentIcon)
                    if (headerView != null) {
                        Glide.with(it)
                            .load(nowShowPaxInfo?.onTimeBountyContent?.bountyIcon).into(
                                headerView
                            )
                    }
                }
            }
        }
    }

    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney){
        // Keeps the journey on the row's tag so it can be read back from the view.
        findViewById<LinearLayout>(R.id.llPoolPax).tag = poolPaxJourney
        findViewById<ImageView>(R.id.ivPoolIcon).setImageResource(R.drawable.hitch_driver_pool_exchange)
        // Type 2 journeys use goods-delivery labels, the goods type name and a fixed icon; all
        // others use string resources, the pax name and their avatar.
        if (poolPaxJourney.journeyType == 2){
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                // Status 55 is mapped only for type 2; any unmapped status shows empty text.
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }
            findViewById<TextView>(R.id.tvPooLPaxName).text = poolPaxJourney.goodsInfo?.goodsTypeName
            findViewById<ImageView>(R.id.ivPoolAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        }else{
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> getViewString(R.string.hitch_wait_pay)
                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                50 -> getViewString(R.string.hitch_order_progress)
                60 -> getViewString(R.string.hitch_order_finish)
                else -> ""
            }
            findViewById<TextView>(R.id.tvPooLPaxName).text = poolPaxJourney.name
            findViewById<ImageView>(R.id.ivPoolAvatar).loadAvatar(
                poolPaxJourney.avatar,
                poolPaxJourney.avatarIndex
            )
        }

    }

    private fun setGoodsInfo(src: String = ""){
        // An empty src skips loading and leaves the current picture in place.
        if (src.isNotEmpty()){
            context?.let {
                findViewById<ImageView>(R.id.goodsPic)?.loadImage(src)
            }
        }
    }
}
