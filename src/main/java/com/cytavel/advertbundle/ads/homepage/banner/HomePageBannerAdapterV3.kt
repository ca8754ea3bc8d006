package com.cytavel.advertbundle.ads.homepage.banner

/** The "homepage_banner_3" module of the 3.0 home page: the same banners as [HomePageBannerAdapterImp]. */
class HomePageBannerAdapterV3 : HomePageBannerAdapterImp()
