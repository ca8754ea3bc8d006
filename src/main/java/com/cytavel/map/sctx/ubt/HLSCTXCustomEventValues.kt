package com.cytavel.map.sctx.ubt

import com.cytavel.map.ubt.event.HLMapCustomEvent

/** The shared-trip map's usage events. */
object HLSCTXCustomEventValues {
    private const val CATEGORY = "map_sctx"

    @JvmField val HL_SCTX_DRIVER_START = HLMapCustomEvent("sctx.driver.start", CATEGORY)
    @JvmField val HL_SCTX_DRIVER_STOP = HLMapCustomEvent("sctx.driver.stop", CATEGORY)
    @JvmField val HL_SCTX_DRIVER_LOCATION_ERROR = HLMapCustomEvent("sctx.driver.location.error", CATEGORY)
    @JvmField val HL_SCTX_DRIVER_UPLOAD_ROUTE = HLMapCustomEvent("sctx.driver.upload.route", CATEGORY)
    @JvmField val HL_SCTX_PAX_START = HLMapCustomEvent("sctx.pax.start", CATEGORY)
    @JvmField val HL_SCTX_PAX_START_HLSCTX = HLMapCustomEvent("sctx.pax.start.hlsctx", CATEGORY)
    @JvmField val HL_SCTX_PAX_STOP = HLMapCustomEvent("sctx.pax.stop", CATEGORY)
    @JvmField val HL_SCTX_PAX_AMAP_ERROR = HLMapCustomEvent("sctx.pax.amap.error", CATEGORY)
    @JvmField val HL_SCTX_PAX_DOWNGRADE = HLMapCustomEvent("sctx.pax.downgrade", CATEGORY)
    @JvmField val HL_SCTX_PAX_GD_DOWNGRADE = HLMapCustomEvent("sctx.pax.gd.downgrade", CATEGORY)
    @JvmField val HL_SCTX_PAX_GETDRIVERPOS_ERROR = HLMapCustomEvent("sctx.pax.getdriverpos.error", CATEGORY)
    @JvmField val HL_SCTX_PAX_INFO_DRVLOCATION = HLMapCustomEvent("sctx.pax.info.drvlocation", CATEGORY)
    @JvmField val HL_SCTX_PAX_INFO_ETA = HLMapCustomEvent("sctx.pax.info.eta", CATEGORY)
    @JvmField val HL_SCTX_PAX_LOADING_DONE = HLMapCustomEvent("sctx.pax.loading.done", CATEGORY)
    @JvmField val HL_SCTX_PAX_ZOOM_BY_USER = HLMapCustomEvent("sctx.pax.zoom.by.user", CATEGORY)
}
