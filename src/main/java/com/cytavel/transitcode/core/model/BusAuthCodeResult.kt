package com.cytavel.transitcode.core.model

import java.io.Serializable

/**
 * 授权码详细
 */
class BusAuthCodeResult (
    var memo: String = "",
    /**
     * 授权码串值
     */
    var result: String = "",
    var resultCode: String = ""
): Serializable
