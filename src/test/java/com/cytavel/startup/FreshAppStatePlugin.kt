package com.cytavel.startup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.SPUtils
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.config.SPHandlerImpl
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.imbundle.ImManager
import com.cytavel.freight.base.FreightHomeModule
import com.cytavel.homepage.HomeCache
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.networking.http.core.FetchProxy
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.sankuai.waimai.router.service.ServiceLoader
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric gives every test a new Application but keeps the JVM's statics (registered in
 * META-INF/services). Before each test's Application starts, this drops what earlier tests' Applications
 * left in the app-wide statics, as a JVM of its own would start: the cached preference handles (bound to
 * an old Application's files, which are emptied), the stored login, the carpool settings' handle and
 * module context, the router's service singletons, the gateway's answer listeners, the local broadcast
 * receivers, the ride-code cards held in memory, the foreground state and top page, the tap and sign-out throttles,
 * the crash handlers, the driver home's experiment flags and the home bar's search switch (read once a process), the device's position, the portal's bottom tabs and the update check's settings and dialogs,
 * the IM connection and its token (a new process connects its user afresh), the push channel's connection.
 */
class FreshAppStatePlugin : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        // a new process has only the platform's crash handler, which the app's handlers hand a crash on to (not an
        // earlier Application's); it lets the crash go on, so that the test fails with it
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        // the preferences an old handle is bound to are emptied too: a fallback context fixed to an earlier
        // test's Application (the carpool settings' one) reaches them again through a new handle
        val handles = field(SPHandle::class.java, "HANDLES").get(null) as MutableMap<*, *>
        handles.values.forEach { (it as SPHandle).sharedPreferences.edit().clear().commit() }
        handles.clear()
        field(SPHandle::class.java, "appContext").set(null, null)
        val spUtils = field(SPUtils::class.java, "SP_UTILS_MAP").get(null) as MutableMap<*, *>
        spUtils.values.forEach { (it as SPUtils).clear(true) }
        spUtils.clear()
        val hitchSp = field(SPHandlerImpl::class.java, "spHandle")
        val storage = field(HitchSp::class.java, "storage").get(null)
        (hitchSp.get(storage) as SPHandle?)?.sharedPreferences?.edit()?.clear()?.commit()
        hitchSp.set(storage, null)
        HitchHomeModule.context = null
        field(DBAccessor::class.java, "instance").set(null, null)
        field(LocalBroadcastManager::class.java, "mInstance").set(null, null)
        (field(ServiceLoader::class.java, "SINGLETONS").get(null) as MutableMap<*, *>).clear()
        field(RegisterManager::class.java, "instance").set(null, null)
        (field(FetchProxy::class.java, "listeners").get(null) as MutableList<*>).clear()
        field(TransitCodeDataHolder::class.java, "myCards").set(null, null)
        field(AppState::class.java, "backGround").setBoolean(AppState.getInstance(), false)
        field(AppState::class.java, "topActivity").set(AppState.getInstance(), null)
        InitDataHolder.context = null
        InitDataHolder.appConfig = AppUpdateConfig()
        InitDataHolder.customUIConfig.updateDialogFragment = null
        InitDataHolder.customUIConfig.downloadProgressFragment = null
        InitDataHolder.failureListener = null
        InitDataHolder.prompter = BaseUpdatePrompter()
        restartDriverHomeFlags()
        field(ImManager::class.java, "hasConnected").setBoolean(null, false)
        // a new process has no push connection (an earlier test's is registered for that test's Application)
        CKNetworking.getInstance().socketChannelManager.close()
        field(HitchImManager::class.java, "token").set(null, null)
        for (file in listOf("com.cytavel.hitchplatform.utils.HitchViewExtKt", "com.cytavel.support.kotlin.extensions.ViewExtensionsKt")) {
            field(Class.forName(file), "lastClickTime").setLong(null, Long.MIN_VALUE / 2)
        }
        field(FreightHomeModule::class.java, "lastSendLogoutBroadcastReceiverTime").setLong(FreightHomeModule, 0L)
        field(HomeCache::class.java, "cachedTopBarWithSearch").set(null, null)
        // the device stands where the run put it (the start command's settings), with no fix yet
        locationSettings().forEach { System.clearProperty(it) }
        startLocation.forEach { (key, value) -> System.setProperty(key, value) }
        field(LocationManager::class.java, "instance").set(null, null)
    }

    /** The driver home's flags, read from the settings on first use: they are to be read again, as in a new process. */
    private fun restartDriverHomeFlags() {
        val unset = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        HitchDriverMainFragmentManager::class.java.declaredFields.filter { it.name.endsWith("\$delegate") }.forEach { f ->
            val lazy = f.apply { isAccessible = true }.get(null)
            val initializer = field(lazy.javaClass, "initializer")
            initializers.getOrPut(f.name) { initializer.get(lazy) }?.let { initializer.set(lazy, it) }
            field(lazy.javaClass, "_value").set(lazy, unset)
        }
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    private companion object {
        /** What reads each flag, kept from before its first use. */
        val initializers = HashMap<String, Any?>()

        /** The location stand-in's settings (amap.location...) the run started with. */
        fun locationSettings() = System.getProperties().stringPropertyNames().filter { it.startsWith("amap.location") }
        val startLocation = locationSettings().associateWith { System.getProperty(it) }
    }
}
