package com.cytavel.vehicle.vb

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.db.VehicleLocalDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 语音播报模块：首页加载完成后整理本地库——去掉文件已不在的语音记录，删除一周前已同步的记录
 */
class VoiceBroadcastModule : IModule, IHomePageLoadService {

    companion object {
        private const val KEEP_SYNCED_MS = 7 * 24 * 3600 * 1000L
    }

    override fun initialize(application: Application, initConfig: Bundle?) {
        VehicleLocalDatabase.getInstance(application)
    }

    override fun afterHomePageLoad(context: Context) {
        val db = VehicleLocalDatabase.getInstance(context)
        GlobalScope.launch(Dispatchers.IO) {
            db.missingVoiceFileIds().forEach { db.voiceFileDao().deleteById(it) }
            db.syncRecordDao().deleteSyncedBefore(System.currentTimeMillis() - KEEP_SYNCED_MS)
        }
    }
}
