package com.cytavel.advertbundle.ads.homepage.banner

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.util.WebStarter
import com.jingyao.freight.R

/** The home page's banners, one picture each; a tap opens the banner's link. */
class HomeBannerListAdapter : BaseQuickAdapter<HomeBanner, BaseViewHolder>(R.layout.ad_item_home_banner) {

    init {
        setOnItemClickListener { adapter, view, position ->
            val banner = adapter.getItem(position) as? HomeBanner ?: return@setOnItemClickListener
            val link = banner.link ?: return@setOnItemClickListener
            Advert.start(view.context, WebStarter.with(view.context).setUrl(link))
        }
    }

    override fun convert(helper: BaseViewHolder, item: HomeBanner?) {
        val image = helper.getView<AdvertImageView>(R.id.ad_home_banner_image)
        // the banner gives width / height, the view takes height / width
        image.ratio = item?.ratio?.takeIf { it > 0f }?.let { 1.0 / it } ?: 0.0
        Glide.with(mContext).load(item?.imageUrl).placeholder(R.drawable.hb_ad_icon_image_default).into(image)
    }
}
