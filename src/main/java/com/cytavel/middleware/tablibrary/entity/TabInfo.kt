/*
 * Holds one tab's checked and unchecked picture and suffix, name, show type and expiry;
 * TabDataParse copies these into a matching register's default and selected item data.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

data class TabInfo(
    var checkedPicUrl: String? = null,
    var uncheckedPicUrl: String? = null,
    var tabType: String? = null,
    var tabName: String? = null,
    var showType: String? = null,
    var alwaysShow: Int? = 1,
    var endTime: Long? = null,

    var checkedSuffix: String? = null,
    var uncheckedSuffix: String? = null,
    var useCache: Int? = 1,
    var content: String? = null,
    var guid: String? = null,
    var showMomentRedPoint: Boolean? = false
):Serializable
