/*
 * Holds the values parsed from an ad deep link, plus a button label filled in later by the
 * manager.
 */
package com.cytavel.homepage.service.deeplinkads

import android.net.Uri
import android.text.TextUtils
import com.cytavel.publicbundle.logger.Logger

data class DeeplinkAdsEntity(
    var uri: Uri? = null,
    var scene: String? = null,
    var source: String? = null,
    var backurl: String? = null,
    var buttonName: String? = null
) {

    /**
     * Only scene is checked. A null or empty scene is logged and rejected.
     */
    fun isValid(): Boolean {
        if (TextUtils.isEmpty(scene)) {
            Logger.error("Deeplink", "参数不合法")
            return false
        }
        return true
    }
}
