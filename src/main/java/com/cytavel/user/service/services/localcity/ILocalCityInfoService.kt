package com.cytavel.user.service.services.localcity

import android.content.Context
import android.os.Bundle
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/**
 * The city the user is in (located or picked by hand). Saving one broadcasts it locally with
 * action "com.cytavel.userbundle.local_city" (extra "localCity", plus the extras given).
 */
interface ILocalCityInfoService {
    fun getLocalCityInfo(context: Context?): LocalCityInfo?

    fun saveLocalCity(context: Context?, localCityInfo: LocalCityInfo?, extras: Bundle?)
}
