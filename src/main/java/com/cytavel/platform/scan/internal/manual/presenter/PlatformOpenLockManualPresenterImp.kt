package com.cytavel.platform.scan.internal.manual.presenter

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The platform's manual entry: the typed code goes to the server as a scanned code would; a usable one opens its
 * page and closes the entry, another one is an input error.
 */
class PlatformOpenLockManualPresenterImp(context: Context, view: OpenLockManualPresenter.View) :
    OpenLockManualPresenterImpl(context, view) {

    override fun onInputFinished(code: String) {
        if (!isValid(code)) {
            view.onInputError()
            return
        }
        this.code = code
        openLock(currentScanId)
    }

    override fun openLock(scanId: String?) {
        val code = code ?: return view.onInputError()
        val request = GetResultRequest().apply { originalCode = code }
        ScanNetClient.get(ScanCodeService::class.java).getResult(request)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<ServerResult>(this) {
                override fun onApiSuccess(data: ServerResult?) {
                    view.onLoadingFinished()
                    if (data?.available == true && !data.realValue.isNullOrEmpty()) {
                        WebStarter.with(view.getContext()).setUrl(data.realValue).start()
                        view.getActivity().finish()
                    } else {
                        view.onInputError()
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    view.onLoadingFinished()
                    super.onApiFailed(code, msg)
                }
            })
    }
}
