package com.cytavel.platform.scan.v2

import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity
import com.jingyao.freight.R

/** The newer scanning page (the classic home style asks for it): the same scanning, with the top banner. */
class NewPlatformScanActivity : PlatformScanActivity() {

    override fun getContentView(): Int = R.layout.scan_activity_platform_v2
}
