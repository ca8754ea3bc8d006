package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/** The server's (or the app's own) configuration of the bottom tabs: each tab's content, and the bar's skin. */
data class TabInfoEntity(
    var tabInfoList: ArrayList<TabInfo>? = null,
    var backgroundInfo: TabSkinData? = null
) : Serializable
