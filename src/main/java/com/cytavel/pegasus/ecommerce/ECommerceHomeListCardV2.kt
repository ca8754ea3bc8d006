package com.cytavel.pegasus.ecommerce

/** The newer placement of the goods feed (Lego card "goods_flow_android_v2"). */
class ECommerceHomeListCardV2 : ECommerceHomeNewListView() {
    override val defaultSenseKey = "home_waterfallv2"
}
