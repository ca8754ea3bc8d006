package com.cytavel.userbundle.business.login.model.entity

/**
 * A swipe check: the background with the gap, the piece to slide (both base64 PNG) and the row
 * the piece sits on.
 */
class CaptchaInfo {
    var captchaId: String? = null
    var bgImage: String? = null
    var swipeImage: String? = null
    var captchaType: Int = 0
    var pieceY: Int = 0
}
