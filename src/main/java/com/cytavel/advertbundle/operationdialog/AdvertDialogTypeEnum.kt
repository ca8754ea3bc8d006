package com.cytavel.advertbundle.operationdialog

/** The operation dialogs the advert service can answer, by the type it is asked for. */
enum class AdvertDialogTypeEnum(val type: String) {
    FALL_RED_PACKET_DIALOG("fallRedPacket"),
    NEW_HOME_PAGE_PLATFORM_PUSH("homePagePlatformPush"),
    ORDER_SHARE_RED_PACKET("orderShareRedPacket");
}
