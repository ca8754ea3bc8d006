package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

/**
 * The order-share red packet: what is shared (title, text, picture, link; a mini program through [shareConfig]),
 * which dialog shows it ([shareEntry] 1 a plain dialog, 2 with the channels) and its title parts.
 */
data class PageContentBean(
    var shareTitle: String? = null,
    var shareDesc: String? = null,
    var shareThumb: String? = null,
    var shareUrl: String? = null,
    var shareEntry: Int? = null,
    var popSwitch: Boolean? = null,
    var shareConfig: ShareConfig? = null,
    var dialog2TitleTextPre: String? = null,
    var dialog2TitleTextMiddle: String? = null,
    var dialog2TitleTextEnd: String? = null
) {
    data class ShareConfig(
        var miniPath: String? = null,
        var shareMiniGramOriginId: String? = null,
        var wxMiniImg: String? = null
    )
}
