package com.cytavel.hitch.business.home.view.platformDriver

import com.cytavel.hitch.business.home.view.DriverModePublishView

/** The driver-mode publish card as the recommended feed shows it ("homepage_recommend_driver"): the same card. */
class DriverRecModePublishView : DriverModePublishView()
