/*
 * Keys, a format name and a dialog tag shared by the home page popups.
 */
package com.cytavel.homepage.config

object PopupWindowConst {

    /**
     * 弹窗数据key
     */
    const val SHOW_DATA_PARAM_KEY = "PopupWindowShowDataParam"

    /**
     * json
     */
    const val JSON_FORMAT = "json"

    /**
     * dialog tag
     */
    const val SPOT_LIGHT_DIALOG_TAG = "HomePageSpotLightDialog"
}
