package com.cytavel.homepage.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.ComposeDialogRequest
import com.cytavel.homepage.dialog.handler.AttributionPopupHandler
import com.cytavel.homepage.dialog.handler.ComposeAttributionPopupHandler
import com.cytavel.homepage.dialog.handler.CrossDialogEntryHandler
import com.cytavel.homepage.dialog.handler.DisasterHandler
import com.cytavel.homepage.dialog.handler.LocationServiceDialogHandler
import com.cytavel.homepage.dialog.handler.ProtocolChangeHandler
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.getAndroidId
import com.cytavel.homepage.utils.getImei
import com.cytavel.homepage.utils.getOaid
import com.cytavel.homepage.utils.isFirstSignIn
import com.cytavel.homepage.utils.logDebug
import com.cytavel.homepage.utils.setNotFirstSignIn
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.IContainerLife
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home page's side of the pop-up queue. The page names the pop-up scenes it wants
 * ([refreshDialogs]); once the launch advert is over, the module list has loaded and no location
 * fix is awaited, those names are sent to the server (homepage.startup.popupWindow), and the
 * pop-ups it returns are shown one at a time by a [HomeDialog] queue while the page is visible.
 */
class HomeDialogManager(
    private val context: Context,
    private val coroutine: CoroutineSupport
) : IContainerLife {

    private val dialog = HomeDialog(context) { key -> builtInHandler(key) }.apply {
        homeVisible = { pageVisible }
    }
    private val lifeCycle = HomePageLifeCycle(context as? AppCompatActivity, this)

    private var launchAdsFinished = false
    private var apiFinished = false
    private var waitingLocation = false
    private var requesting = false
    private var pageVisible = true
    private var destroyed = false
    private val pendingNames = LinkedHashSet<String>()

    /** The home page's own pop-ups; other kinds come from registered or router handlers. */
    private fun builtInHandler(key: String): IHomeDialogHandler? = when (key) {
        "userDisasterWarningInfo" -> DisasterHandler()
        "protocolChangeNotice" -> ProtocolChangeHandler()
        "newAttributionPopup" -> ComposeAttributionPopupHandler()
        "attributionPopup" -> AttributionPopupHandler()
        "crossSpotLight" -> CrossDialogEntryHandler()
        "locationServiceClosed" -> LocationServiceDialogHandler()
        else -> null
    }

    fun onLaunchAdsFinished() {
        launchAdsFinished = true
        tryRequest()
    }

    fun onApiFinished() {
        apiFinished = true
        tryRequest()
    }

    /** The permission prompts are done; a pop-up no longer collides with them. */
    fun onPhonePermissionFinished() {
        tryRequest()
    }

    fun onLocationFinished() {
        waitingLocation = false
        tryRequest()
    }

    /** A location fix is on its way; pop-ups wait for it (they depend on the city). */
    fun markWaitingLocation() {
        waitingLocation = true
    }

    fun onBaseLocationSuccess() {
        waitingLocation = false
        tryRequest()
    }

    fun onPageResume() {
        pageVisible = true
        lifeCycle.setShow()
        dialog.resume()
    }

    fun onPageStop() {
        pageVisible = false
        dialog.pause()
    }

    override fun onPageHide() {
        pageVisible = false
        dialog.pause()
    }

    fun onPageDestroy() {
        destroyed = true
        pendingNames.clear()
        dialog.release()
        lifeCycle.removeObserver()
    }

    /** Asks for the pop-ups of these scenes (once the page is ready for them). */
    fun refreshDialogs(vararg names: String) {
        if (destroyed) return
        pendingNames.addAll(names)
        tryRequest()
    }

    private fun isReady() = launchAdsFinished && apiFinished && !waitingLocation

    private fun tryRequest() {
        if (destroyed || requesting || !isReady() || pendingNames.isEmpty()) return
        val names = pendingNames.toTypedArray()
        pendingNames.clear()
        requesting = true
        logDebug("homedialog", "request popups", names.joinToString())
        coroutine.launch(Dispatchers.IO) {
            val entities = try {
                val city = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
                val firstSignIn = context.isFirstSignIn()
                val request = ComposeDialogRequest(
                    imei = getImei(context),
                    oaid = getOaid(context),
                    androidid = getAndroidId(context),
                    cityCode = city?.cityCode ?: "",
                    adCode = city?.adCode ?: "",
                    sceneKeys = names,
                    firstSignIn = if (firstSignIn) 1 else 0
                )
                val response = HomePageClient.createService(HomePageService::class.java)
                    .getComposeDialog(request).await()
                if (response.isSuccess) {
                    if (firstSignIn) context.setNotFirstSignIn()
                    response.data.orEmpty()
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                logDebug("homedialog", "request failed", e.message ?: "")
                emptyList()
            }
            withContext(Dispatchers.Main) {
                requesting = false
                if (destroyed) return@withContext
                // Only the scenes asked for are shown, in the order the server gave.
                dialog.show(entities.filter { it.name != null && it.name in names })
                tryRequest()
            }
        }
    }
}
