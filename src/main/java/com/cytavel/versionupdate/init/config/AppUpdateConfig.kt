package com.cytavel.versionupdate.init.config

import retrofit2.Retrofit

/**
 * The settings of the update library: the server to check at, the app's info, the texts of its
 * dialogs, and how packages are downloaded (in the background, or on wifi only).
 */
class AppUpdateConfig {

    /** Texts of the dialogs; null takes the library's own. */
    class TextConfig {
        var wifiTipsTitleText: String? = null
        var wifiTipsContentText: String? = null
        var wifiTipsCancelBtnText: String? = null
        var wifiTipsConfirmBtnText: String? = null
    }

    var retrofit: Retrofit? = null
    var appInfo: IAppInfo? = null
    var textConfig: TextConfig = TextConfig()
    var isBackgroundDownload: Boolean = false
    var isWifiOnly: Boolean = false
}
