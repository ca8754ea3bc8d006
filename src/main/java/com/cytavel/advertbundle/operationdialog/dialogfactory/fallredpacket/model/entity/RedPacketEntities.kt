package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/** One prize of a red-packet dialog: what it is, how much, and where to use it. */
data class AwardBean(
    var awardName: String? = null,
    var awardDesc: String? = null,
    var awardAmount: String? = null,
    var awardUnit: String? = null,
    var awardIcon: String? = null,
    var expireDesc: String? = null,
    var useUrl: String? = null
)

/**
 * A background of a dialog part: a gradient ([backgroundStart] to [backgroundEnd], left to right when
 * [isHorizontal]) or one colour ([backgroundPure]); colours as "rgba(r,g,b,a)" or "#RRGGBB"; or an image.
 */
class StyleBean(
    var isGradient: Boolean = false,
    var isHorizontal: Boolean = false,
    var backgroundStart: String? = null,
    var backgroundEnd: String? = null,
    var backgroundPure: String? = null,
    private var backgroundImage: String? = null
) {
    fun getBackgroundImage(): String? = backgroundImage
}

/** The texts and styles of the falling red-packet dialog, before and after the prize is received. */
data class RedPacketPageContentBean(
    var showTemporary: Boolean? = null,
    var afterAppLink: String? = null,
    var isCloseDialog: Boolean? = null,
    var popupBgInfo: StyleBean? = null,
    var operationStyle: StyleBean? = null,
    var temporaryBtn: String? = null,
    var temporaryBtnColor: String? = null,
    var temporBtnStyle: StyleBean? = null,
    var receiveBtn: String? = null,
    var receiveBtnColor: String? = null,
    var receiveBtnStyle: StyleBean? = null,
    var afterCloseText: String? = null,
    var afterCloseTextColor: String? = null,
    var afterCloseBtnBg: StyleBean? = null,
    var afterBtnText: String? = null,
    var afterBtnColor: String? = null,
    var afterBtnBg: StyleBean? = null
)

/**
 * The texts and styles of the newer red-packet dialog. "get" buttons receive the prize, "cancel" buttons close it;
 * each has a state before and after receiving.
 */
class NewPageContentBean(
    var isCloseDialog: Boolean? = null,
    private var topBgNew: TopBg? = null,
    private var footBg: StyleBean? = null,
    private var showTemporary: Boolean? = null,
    var cancelBtnText: String? = null,
    var cancelBtnColor: String? = null,
    var cancelBtnBg: StyleBean? = null,
    var cancelBtnAfterText: String? = null,
    var cancelBtnAfterColor: String? = null,
    var cancelBtnAfterBg: StyleBean? = null,
    var getBtnText: String? = null,
    var getBtnColor: String? = null,
    var getBtnBg: StyleBean? = null,
    var getBtnAfterText: String? = null,
    var getBtnAfterColor: String? = null,
    var getBtnAfterBg: StyleBean? = null,
    var getBtnAfterAppLink: String? = null
) {
    fun getTopBgNew(): TopBg? = topBgNew

    fun getFootBg(): StyleBean? = footBg

    /** Whether the dialog has its "cancel" button. */
    fun showTemporary(): Boolean = showTemporary == true

    /** Whether a tap on the header does anything: click type 1 opens its link. */
    fun judgeClickable(clickType: Int?): Boolean = clickType == CLICK_TYPE_LINK

    /** The dialog's header: a picture (".json" a Lottie, ".gif" an animation), its colours and its link. */
    class TopBg(
        private var topImgJson: String? = null,
        private var redPacketColor: StyleBean? = null,
        private var btnUseBg: StyleBean? = null,
        private var clickType: Int? = null,
        private var targetUrl: TargetUrl? = null
    ) {
        fun getTopImgJson(): String? = topImgJson
        fun getRedPacketColor(): StyleBean? = redPacketColor
        fun getBtnUseBg(): StyleBean? = btnUseBg
        fun getClickType(): Int? = clickType
        fun getTargetUrl(): TargetUrl? = targetUrl
    }

    /** Where a header tap goes in the app. */
    data class TargetUrl(var app: String? = null)

    companion object {
        const val CLICK_TYPE_LINK = 1
    }
}
