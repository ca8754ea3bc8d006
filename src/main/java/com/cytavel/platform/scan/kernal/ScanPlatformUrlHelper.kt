/*
 * Turns a scanned string into navigation. A URL whose host and query name match a registered route
 * is sent on locally through the router, and anything else goes to the server to be resolved. The
 * route map is built lazily, and registerRoute can add to it; both open and openManual read it.
 * open moves the scan view through loading, restart and other-code callbacks, plays a success or
 * failure sound, and records a tracking event for each outcome.
 */
package com.cytavel.platform.scan.kernal

import android.net.Uri
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.helloscan.manager.ScanEcho
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.android.schedulers.AndroidSchedulers

object ScanPlatformUrlHelper {
    /**
     * Maps a query-parameter name, used as the code type, to a router route; the first lookup or
     * registerRoute call triggers buildScanHashMap.
     */
    private val scanHashMap: HashMap<String, String> by lazy { buildScanHashMap() }

    /**
     * A null scanBean is sent as an empty string, so the property is never missing.
     */
    private fun reportDispatchError(errorCode: Int, result: String?, scanBean: ScanBean?) {
        val event = BasePointUbtEvent("scan.dispatchError", "platform")
            .addProperty("errorCode", errorCode.toString())
            .addProperty("result", result)
            .addProperty("scanBean", scanBean?.toString() ?: "")
        HiUBT.getInstance().track(event)
    }

    private fun reportRescanException(exception: String?) {
        val event = BasePointUbtEvent("scan.exception.rescan", "platform")
            .addProperty("exception", exception ?: "")
        HiUBT.getInstance().track(event)
    }

    private fun reportDispatchSuccess(result: String?, scanBean: ScanBean?) {
        val event = BasePointUbtEvent("scan.dispatch_success", "platform")
            .addProperty("result", result)
            .addProperty("scanBean", scanBean?.toString() ?: "")
        HiUBT.getInstance().track(event)
    }

    /**
     * 扫码结果失败，处理重新扫描
     */
    private fun rescan(result: String?, scanView: IAutoScanView) {
        scanView.onOtherCodeScanned()
    }

    @JvmStatic
    fun openManual(activity: BaseManualActivity, type: String, code: String): Boolean {
        // An unknown type returns false without navigating; true only means routing was started,
        // not that it succeeded.
        val scanRoute = scanHashMap[type] ?: return false
        val request = HelloRouter.build(activity, scanRoute)
        request.putExtra("code", code)
        request.putExtra("type", type)
        // Unlike the camera path in open, a manual launch also passes manual=true.
        request.putExtra("manual", true)
        request.setOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(uriRequest: HelloUriRequest) {
                activity.finish()
            }

            override fun onError(
                helloUriRequest: HelloUriRequest,
                errorCode: Int
            ) {
                // On a routing error the activity stays open and only its loading state ends.
                activity.onLoadingFinished()
            }
        })
        request.start()
        return true
    }

    private fun reportDone(result: String?) {
        val event = BasePointUbtEvent("scan.done", "platform")
            .addProperty("time", System.currentTimeMillis().toString())
            .addProperty("handler", "ScanPlatformUrlHelper")
            .addProperty("result", result)
        HiUBT.getInstance().track(event)
    }

    private fun parseScanBean(result: String?): ScanBean? {
        // Only a URI whose host is exactly scan.example can map locally; any other host returns
        // null and goes to the server lookup.
        val uri = Uri.parse(result)
        if ("scan.example" != uri.host) {
            return null
        }
        for (type in uri.queryParameterNames) {
            val scanRoute = scanHashMap[type] ?: continue
            val code = uri.getQueryParameter(type)
            return ScanBean(type, code).withRoute(scanRoute)
        }
        return null
    }

    fun open(
        scanView: IAutoScanView,
        scanResult: String,
        convert: AutoDisposeConverter<HiResponse<ServerResult>>,
        presenter: OpenLockPresenterImpl?
    ) {
        val scanEcho = ScanEcho()
        scanEcho.setContext(scanView.getContext())
        val activity = scanView.getActivity()
        try {
            val scanBean = parseScanBean(scanResult)
            var mark: String
            // A null bean means the string is not a recognized local URL, so the server is asked
            // to resolve the raw code.
            if (scanBean == null) {
                val request = GetResultRequest()
                request.originalCode = scanResult
                scanView.showLoading()
                ScanNetClient.get(ScanCodeService::class.java).getResult(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(convert)
                    .subscribe(object : ApiObserver<ServerResult>(presenter) {
                        override fun onApiSuccess(serverResult: ServerResult?) {
                            handleResult(serverResult)
                        }

                        fun handleResult(serverResult: ServerResult?) {
                            try {
                                // Results that arrive after the activity is finishing or destroyed
                                // are dropped entirely, and the loading state is not hidden.
                                if (!activity.isDestroyed() && !activity.isFinishing()) {
                                    scanView.hideLoading()
                                    // A null result hides loading but does not restart scanning or
                                    // play a sound.
                                    if (serverResult == null) {
                                        return
                                    }
                                    // An available result opens realValue in a web page and closes
                                    // the scanner; otherwise the view is told that another kind of
                                    // code was scanned.
                                    if (serverResult.available) {
                                        HiUBT.getInstance().track(BasePointUbtEvent("scan.activity", "platform"))
                                        WebStarter.with(activity).setUrl(serverResult.realValue).start()
                                        activity.finish()
                                        scanEcho.play(
                                            scanView.getContext(),
                                            ScanEcho.success()
                                        )
                                    } else {
                                        HiUBT.getInstance().track(BasePointUbtEvent("scan.code.other", "platform"))
                                        rescan(scanResult, scanView)
                                        scanEcho.play(
                                            scanView.getContext(),
                                            ScanEcho.failure()
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                // An exception while handling the result is tracked and plays the
                                // failure sound, but scanning is not restarted here.
                                HiUBT.getInstance().track(BasePointUbtEvent("scan.code.exception", "platform"))
                                e.printStackTrace()
                                scanEcho.play(
                                    scanView.getContext(),
                                    ScanEcho.failure()
                                )
                            }
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            HiUBT.getInstance().track(BasePointUbtEvent("scan.activity.fail", "platform"))
                            // A failed request restarts scanning directly, unlike an unavailable
                            // code, which goes through rescan.
                            scanView.restartScan()
                            scanEcho.play(
                                scanView.getContext(),
                                ScanEcho.failure()
                            )
                        }
                    })
                // The mark is set as soon as the request is subscribed, so reportDone fires before
                // the server answers.
                mark = "$scanResult>接口"
            } else {
                // On the local branch the success sound plays before routing starts, so it plays
                // even if routing later fails.
                scanEcho.play(
                    scanView.getContext(),
                    ScanEcho.success()
                )
                val request = HelloRouter.build(activity, scanBean.getRoute())
                request.putExtra("code", scanBean.getCode())
                request.putExtra("type", scanBean.getType())
                request.setOnCompleteListener(object :
                    OnCompleteListener {
                    override fun onSuccess(uriRequest: HelloUriRequest) {
                        reportDispatchSuccess(scanResult, scanBean)
                        activity.finish()
                    }

                    override fun onError(helloUriRequest: HelloUriRequest, code: Int) {
                        reportDispatchError(code, scanResult, scanBean)
                        scanView.restartScan()
                    }
                })
                request.start()
                mark = "$scanResult;bean:$scanBean;>路由"
            }

            // reportDone runs only if neither branch threw during setup.
            reportDone(mark)
        } catch (e: Exception) {
            // Anything thrown synchronously, such as during parsing or while starting the request,
            // plays the failure sound, is logged and reported, and restarts scanning.
            scanEcho.play(scanView.getContext(), ScanEcho.failure())
            Logger.error("Scan", e)
            reportRescanException(e.message)
            scanView.restartScan()
        }
    }

    fun registerRoute(key: String, value: String) {
        // Registering triggers the lazy build first, so a key that is already in the built map has
        // its route replaced.
        scanHashMap[key] = value
    }
}
