/*
 * Supplies a fixed list of fifteen top entry grid items, each pairing a display name, a bundled
 * mipmap icon and a link to open. Nothing is loaded or cached: the list is built in code, in the
 * order it appears here, and callers get it only through createMockEntries.
 */
package com.cytavel.homepage.config

import com.cytavel.homepage.model.TopEnterEntity
import com.jingyao.freight.R

object TopEnterMockDataConfig {
    /**
     * Each call builds new TopEnterEntity objects through apply, so a caller that edits one entry
     * does not change the list that another call returns.
     */
    fun createMockEntries(): List<TopEnterEntity> {
        return listOf(
            TopEnterEntity().apply {
                // localImg takes a compiled R.mipmap resource id rather than an address.
                gridName = "打车"
                localImg = R.mipmap.homepage_topenter_icon_dache
                deepLink = "app://app.example/eco_pax_home?adsource=appmain&from_type=0"
            },
            TopEnterEntity().apply {
                gridName = "顺风车"
                localImg = R.mipmap.homepage_topenter_icon_shunfengche
                deepLink = "app://app.example/hitchhome"
            },
            TopEnterEntity().apply {
                gridName = "骑行"
                localImg = R.mipmap.homepage_topenter_icon_qixing
                deepLink = "app://app.example/hb/ride/page/home?isFlutter=1"
            },
            TopEnterEntity().apply {
                gridName = "买电动车"
                localImg = R.mipmap.homepage_topenter_icon_maidiandongche
                deepLink = "app://app.example/quatazo/main?source=1"
            },
            TopEnterEntity().apply {
                gridName = "火车票"
                localImg = R.mipmap.homepage_topenter_icon_huochepiao
                deepLink = "app://app.example/train_ticket/home?adsource=mainbutton"
            },
            TopEnterEntity().apply {
                gridName = "车主服务"
                localImg = R.mipmap.homepage_topenter_icon_chezhu
                deepLink = "app://app.example/app_driver_service_vc"
            },
            TopEnterEntity().apply {
                gridName = "酒店"
                localImg = R.mipmap.homepage_topenter_icon_jiudian
                // The page parameter is percent-encoded, which keeps its slashes and question mark
                // inside that single query value instead of splitting the address.
                deepLink =
                    "app://app.example/bifrost?appId=YOUR_APP_ID&page=pages%2FmainPackages%2Fhome%2Findex%3F10000003"
            },
            TopEnterEntity().apply {
                gridName = "租车"
                localImg = R.mipmap.homepage_topenter_icon_zhuche
                // The https pages carry a navigation bar flag, spelled hiddenNavigationBar here
                // and in the next two https entries.
                deepLink =
                    "https://m.app.example/AppRentCarH5/latest/index.html#/home?adSource=android&hiddenNavigationBar=1"
            },
            TopEnterEntity().apply {
                gridName = "景点门票"
                localImg = R.mipmap.homepage_topenter_icon_jingdianmenpiao
                deepLink =
                    "https://m.app.example/AppTicketsH5/latest/index.html#/home?adsource=icon&hiddenNavigationBar=1"
            },
            TopEnterEntity().apply {
                gridName = "送货"
                localImg = R.mipmap.homepage_topenter_icon_songhuo
                // Opens the same hitchhome target as the 顺风车 entry; only the tab and from query
                // values set it apart.
                deepLink = "app://app.example/hitchhome?tab=5&from=1"
            },
            TopEnterEntity().apply {
                gridName = "优选商城"
                localImg = R.mipmap.homepage_topenter_icon_haluoshancheng
                deepLink =
                    "https://m.app.example/AppHelloMallH5/latest/index.html#/hellogoods/c/home?hiddenNavigationBar=1&source=0"
            },
            TopEnterEntity().apply {
                gridName = "有哈有车"
                localImg = R.mipmap.homepage_topenter_icon_youhayouche
                // This entry and the last one spell the flag hiddenNavBar instead.
                deepLink = "https://m.app.example/AppBikeGameH5/latest/index.html?hiddenNavBar=1&from=SY"
            },
            TopEnterEntity().apply {
                gridName = "民宿公寓"
                localImg = R.mipmap.homepage_topenter_icon_minsugongyu
                deepLink = "app://app.example/hotel/hotel_home?tab=1"
            },
            TopEnterEntity().apply {
                gridName = "红包车"
                localImg = R.mipmap.homepage_topenter_icon_hongbaoche
                deepLink = "app://app.example/bike_red_packet_mode?isOho=1"
            },
            TopEnterEntity().apply {
                gridName = "卡券商城"
                localImg = R.mipmap.homepage_topenter_icon_kaquanshancheng
                deepLink = "https://m.app.example/AppBikeMallH5/latest/index.html?from=0&hiddenNavBar=1"
            },
        )
    }
}
