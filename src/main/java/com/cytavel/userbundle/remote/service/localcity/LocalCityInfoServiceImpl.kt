package com.cytavel.userbundle.remote.service.localcity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.google.gson.Gson

/** The city the user is in (as the home page last located it), kept across starts; saving one broadcasts it. */
class LocalCityInfoServiceImpl : ILocalCityInfoService {

    override fun getLocalCityInfo(context: Context?): LocalCityInfo? {
        context ?: return null
        val json = SPHandle.getInstance(context, SP_NAME).getString(KEY_CITY)
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, LocalCityInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override fun saveLocalCity(context: Context?, localCityInfo: LocalCityInfo?, extras: Bundle?) {
        context ?: return
        val sp = SPHandle.getInstance(context, SP_NAME)
        if (localCityInfo == null) sp.remove(KEY_CITY) else sp.putString(KEY_CITY, Gson().toJson(localCityInfo))
        localCityInfo ?: return
        val intent = Intent(ACTION_LOCAL_CITY).putExtra("localCity", localCityInfo)
        extras?.let { intent.putExtras(it) }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        private const val SP_NAME = "sp_user_local_city"
        private const val KEY_CITY = "local_city_info"
        const val ACTION_LOCAL_CITY = "com.cytavel.userbundle.local_city"
    }
}
