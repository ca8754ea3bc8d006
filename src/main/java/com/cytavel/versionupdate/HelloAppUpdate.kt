package com.cytavel.versionupdate

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.api.AppUpdateService
import com.cytavel.versionupdate.api.UpdateCheckRequest
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The app's update check: [init] once with the settings, then
 * `HelloAppUpdate.setOnUpdateFailureListener(..).setCustomUpdatePrompter(..).param(k, v).update()`
 * asks the update server; a newer version is offered through the prompter (by default the update
 * screen), anything else goes to the failure listener.
 */
object HelloAppUpdate {

    private val params = LinkedHashMap<String, String>()

    fun init(context: Context, config: AppUpdateConfig) {
        InitDataHolder.context = context.applicationContext
        InitDataHolder.appConfig = config
    }

    /** The address of the update server ([gateway]: its name; [envTag]: the test environment, if any). */
    fun getGatewayUrl(gateway: String, envTag: String?): String {
        val env = if (envTag.isNullOrEmpty()) "" else "$envTag/"
        return "https://appupdate.example/update/$gateway/$env"
    }

    /** The app's own update dialog, instead of the library's. */
    fun setCustomUpdateDialogFragment(fragment: BaseDialogFragment): HelloAppUpdate {
        InitDataHolder.customUIConfig.updateDialogFragment = fragment
        return this
    }

    /** The app's own download progress dialog, instead of the library's. */
    fun setCustomDownloadProgressFragment(fragment: BaseDownloadProgressFragment): HelloAppUpdate {
        InitDataHolder.customUIConfig.downloadProgressFragment = fragment
        return this
    }

    /** Whether an optional update downloads in the background (the screen closes at once). */
    fun isBackgroundDownload(background: Boolean): HelloAppUpdate {
        InitDataHolder.appConfig.isBackgroundDownload = background
        return this
    }

    fun setOnUpdateFailureListener(listener: OnUpdateFailureListener?): HelloAppUpdate {
        InitDataHolder.failureListener = listener
        return this
    }

    fun setCustomUpdatePrompter(prompter: BaseUpdatePrompter?): HelloAppUpdate {
        InitDataHolder.prompter = prompter ?: BaseUpdatePrompter()
        return this
    }

    /** A parameter of the next check. */
    fun param(key: String, value: String): HelloAppUpdate {
        params[key] = value
        return this
    }

    /** Asks the update server whether a newer version is out. */
    fun update() {
        val context = InitDataHolder.context
        val retrofit = InitDataHolder.appConfig.retrofit
        if (context == null || retrofit == null) {
            UpdateUtils.onUpdateError(UpdateError.CHECK_NET_ERROR)
            return
        }
        val appInfo = InitDataHolder.appConfig.appInfo
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        val request = UpdateCheckRequest(
            version, appInfo?.getSourceId(), appInfo?.getCityCode(), appInfo?.getAdCode(),
            appInfo?.getCityGuid(), LinkedHashMap(params)
        ).apply { systemCode = appInfo?.getSystemCode() }
        params.clear()
        retrofit.create(AppUpdateService::class.java).check(request)
            .enqueue(object : Callback<HiResponse<UpdateInfo?>> {
                override fun onResponse(call: Call<HiResponse<UpdateInfo?>>, response: Response<HiResponse<UpdateInfo?>>) {
                    val body = response.body()
                    val info = body?.takeIf { it.isSuccess }?.data
                    when {
                        body == null || !body.isSuccess -> UpdateUtils.onUpdateError(UpdateError.CHECK_NET_ERROR)
                        info == null || info.url.isNullOrEmpty() -> UpdateUtils.onUpdateError(UpdateError.NO_NEW_VERSION)
                        else -> InitDataHolder.prompter.showPromptActivity(context, info)
                    }
                }

                override fun onFailure(call: Call<HiResponse<UpdateInfo?>>, t: Throwable) {
                    UpdateUtils.onUpdateError(UpdateError.CHECK_NET_ERROR)
                }
            })
    }
}
