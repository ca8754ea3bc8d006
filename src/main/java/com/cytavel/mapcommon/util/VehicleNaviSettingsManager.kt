/*
 * Keeps navigation settings per user in shared preferences as JSON, under a key made of a fixed
 * prefix and the logged-in user id, with an in-memory map in front. Reads try the cache first,
 * then preferences, and fall back to a fresh NaviSettingModel. Saves write preferences first and
 * then the cache. The user id is looked up on the IO dispatcher on every call. All cache access
 * locks on the class object, which is also the lock used when the single instance is created.
 */
package com.cytavel.mapcommon.util

import android.app.Application
import android.text.TextUtils
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleNaviSettingsManager private constructor(val context: Application) {
    companion object {
        private const val naviSettingPrefix = "driver_navi_setting"
        private var instance: VehicleNaviSettingsManager? = null
        val naviSettingCache = HashMap<String, NaviSettingModel>(4)

        fun getInstance(context: Application): VehicleNaviSettingsManager {
            if (instance == null) {
                synchronized(VehicleNaviSettingsManager::class.java) {
                    if (instance == null) {
                        instance = VehicleNaviSettingsManager(context)
                    }
                }
            }
            // Only the first Application passed in is kept; the argument of any later call is
            // ignored.
            return instance!!
        }
    }

    /**
     * 加载导航设置信息，本地里面储存
     */
    suspend fun asyncLoadNaviSettings(needRequest: Boolean = false): NaviSettingModel {
        // A failing id lookup is treated like a logged-out user and yields the empty id.
        val userGuid = try {
            withContext(Dispatchers.IO) {
                loadUserGuid()
            }
        } catch (e: Exception) {
            ""
        }
        // needRequest = true or an empty id skips the cache and rereads preferences.
        if (!needRequest && !TextUtils.isEmpty(userGuid)) {
            synchronized(VehicleNaviSettingsManager::class.java) {
                if (naviSettingCache.containsKey(userGuid)) {
                    naviSettingCache[userGuid]?.let { return it }
                }
            }
        }

        val strModel = SPHandle.getInstance(context).getString(
            "${naviSettingPrefix}_${userGuid}",
            ""
        )
        var model: NaviSettingModel? = null
        if (!TextUtils.isEmpty(strModel)) {
            model = JsonUtils.fromJson(strModel, NaviSettingModel::class.java)
        }
        synchronized(VehicleNaviSettingsManager::class.java) {
            // Only a parsed model is cached. The default returned below is not, so a user with no
            // saved settings reads preferences on every call.
            model?.let { naviSettingCache[userGuid] = it }
        }
        return model ?: NaviSettingModel()
    }

    /**
     * 保存导航设置（设置页确认时调用），同时更新内存缓存
     */
    suspend fun saveNaviSettings(model: NaviSettingModel) {
        val userGuid = withContext(Dispatchers.IO) { loadUserGuid() }
        // Preferences are written before the cache, so a later read finds the new model by either
        // path.
        SPHandle.getInstance(context).putString("${naviSettingPrefix}_${userGuid}", JsonUtils.toJson(model))
        synchronized(VehicleNaviSettingsManager::class.java) {
            naviSettingCache[userGuid] = model
        }
    }

    /** 当前登录用户的 id，未登录时为 "" */
    private fun loadUserGuid(): String = Fetch.config().authInfoProvider?.getUserId() ?: ""

}
