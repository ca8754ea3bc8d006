/*
 * Holds the ETA time text and distance text, both defaulting to empty.
 */
package com.cytavel.map.sctx.model.base

class UbtSCTXETA(
    /**
     *时间文案
     */
    var timeInfo: String = "",
    /*
    距离文案
     */
    var distanceInfo: String = ""
)
