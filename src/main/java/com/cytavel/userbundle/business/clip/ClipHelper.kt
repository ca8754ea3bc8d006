package com.cytavel.userbundle.business.clip

import android.content.ClipboardManager
import android.content.Context
import com.cytavel.networking.http.core.await
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.userbundle.business.clip.api.PincodeService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.PrizeAwardApi
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import com.cytavel.userbundle.net.UserNetClient

/** The clipboard command: reading it, and asking for the prize it gives. */
object ClipHelper {

    /** The text on the clipboard (trimmed), or null when there is none. */
    fun getClipContent(context: Context): String? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context)?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** The prize of [entity]'s command for this user and city; null when there is none or the call failed. */
    suspend fun getCoupon(entity: MatchEntity?, localCityInfo: LocalCityInfo?, context: Context): PrizeAwardEntity? {
        entity ?: return null
        val response = UserNetClient.createService(PincodeService::class.java)
            .awardPrize(PrizeAwardApi(entity.command, entity.channelCode, localCityInfo?.cityCode, localCityInfo?.adCode))
            .await(catchError = true)
        return if (response.isSuccess) response.data else null
    }
}
