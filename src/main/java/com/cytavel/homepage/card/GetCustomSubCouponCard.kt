/*
 * Reuses the parent coupon card's view holder but hides its subtitle and resets the container's
 * padding, depending on isNewStyle().
 */
package com.cytavel.homepage.card

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.layout.HMUIRelativeLayout
import com.jingyao.freight.R

/**
 * 隐藏副标题并调整内边距的领券卡片
 */

class GetCustomSubCouponCard : GetCustomCouponCard() {

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(viewType)
        holder.itemView.apply {
            //隐藏副标题
            findViewById<ConstraintLayout>(R.id.couponSubtitleLayout).visibility = View.GONE

            //调整样式
            if (isNewStyle()) {
                // In the new style the container is an HMUIRelativeLayout, padded 16 dp on the
                // sides and bottom and 12 dp on top.
                findViewById<HMUIRelativeLayout>(R.id.container).apply {
                    val margin = DeviceUtil.dp2px(holder.itemView.context, 16f)
                    setPadding(
                        margin,
                        DeviceUtil.dp2px(holder.itemView.context, 12f),
                        margin,
                        margin
                    )
                }
            } else {
                // Otherwise the container is a ConstraintLayout padded 16 dp on every side, with
                // dp2px converting each value for the device.
                findViewById<ConstraintLayout>(R.id.container).apply {
                    val margin = DeviceUtil.dp2px(holder.itemView.context, 16f)

                    setPadding(
                        margin,
                        margin,
                        margin,
                        margin
                    )
                }
            }
        }

        return holder
    }
}
