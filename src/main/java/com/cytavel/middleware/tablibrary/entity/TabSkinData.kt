package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/** The background skin of the tab bar: a picture or lottie (suffix "json"), its end time and the label colours. */
data class TabSkinData(
    var picUrl: String? = null,
    var suffix: String? = null,
    var endTime: Long? = null,
    var checkedColor: String? = null,
    var uncheckedColor: String? = null
) : Serializable
