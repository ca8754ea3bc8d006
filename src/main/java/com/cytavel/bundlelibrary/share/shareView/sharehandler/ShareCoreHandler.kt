package com.cytavel.bundlelibrary.share.shareView.sharehandler

import android.content.Context
import android.content.Intent
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Shares one [ShareInfo] on a channel (1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo, 8 link). The
 * social apps' SDKs are not part of this app, so the content goes out through the system's share
 * sheet, which lists the apps that take it.
 */
class ShareCoreHandler @JvmOverloads constructor(
    private val context: Context,
    private var shareInfo: ShareInfo? = null
) {

    fun shareInfo(info: ShareInfo?): ShareCoreHandler = apply { shareInfo = info }

    fun getShareInfo(): ShareInfo? = shareInfo

    /** Shares on [channel]; [from] names the page that shares (analytics). */
    fun share(channel: Int, from: Int) {
        val info = shareInfo ?: return
        val text = listOfNotNull(info.title, info.desc, info.shareUrl).filter { it.isNotEmpty() }.joinToString("\n")
        if (text.isEmpty()) return
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "share", "share_channel")
                .putBusinessInfo("channel", channel)
                .putBusinessInfo("from", from)
                .putBusinessInfo("share_type", info.shareType)
        )
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, info.title)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, info.title)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
