/*
 * Extension functions that load a URL into an ImageView through Glide. A null URL shows a gray
 * placeholder drawable instead. loadCornerImage also center-crops the image and rounds the chosen
 * corners, but only when it is given a positive radius.
 */
package com.cytavel.pegasus.ecommerce.exts

import android.widget.ImageView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.pegasus.ecommerce.utils.ECommerceCornerTransform
import com.jingyao.freight.R

/**
 * 加载图片
 */
fun ImageView.loadImage(
    url: String?
) {
    // When url is non-null, let yields the result of Glide's into(), so the placeholder branch
    // below is reached only for a null url.
    if (url?.let {
        // A failed load shows the hotel_white color resource, not the gray placeholder.
        Glide.with(this)
            .load(url)
            .error(R.color.hotel_white)
            .into(this)
    } == null) {
        setImageResource(R.drawable.ec_shape_top_gray_radius_6)
    }
}

/**
 * 加载带圆角图片
 */
fun ImageView.loadCornerImage(
    url: String?,
    cornerType: ECommerceCornerTransform.CornerType = ECommerceCornerTransform.CornerType.ALL,
    radius: Int = 0
) {
    if (url?.let {
        Glide.with(this)
            .load(url)
            .apply {
                // A radius of 0 or less skips both CenterCrop and the corner transform.
                if (radius > 0) {
                    apply(
                        RequestOptions()
                        .transform(CenterCrop(), ECommerceCornerTransform(radius, 0, cornerType)))

                }
            }
            .into(this)
    } == null) {
        setImageResource(R.drawable.ec_shape_top_gray_radius_6)
    }
}
