package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.OperationDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Loads operation dialogs (red packets, the home page's push, order shares) for a page. */
object AdvertAgent {

    const val CODE_NO_DIALOG = 404
    const val CODE_BUILD_FAILED = -1

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Asks the advert service for the dialog of [type] on [page] (with the page's [bundle] values as parameters) and
     * builds it; [callBack] hears it on the main thread. [priority] orders it among the page's dialogs.
     */
    @JvmStatic
    fun loadOperationDialog(
        context: Context?,
        type: AdvertDialogTypeEnum,
        page: UbtPage,
        bundle: Bundle?,
        callBack: LoadDialogCallBack,
        priority: Int
    ) {
        if (context == null) {
            callBack.onLoadFailed(CODE_BUILD_FAILED, "no context")
            return
        }
        val params = bundle?.keySet()?.associateWith { bundle.get(it)?.toString() ?: "" }
        scope.launch {
            val response = AdvertNetClient.advertService()
                .loadOperationDialog(AdvertNetClient.OperationDialogRequest(type.type, page.pageId, params))
                .await(catchError = true)
            if (!response.isSuccess) {
                callBack.onLoadFailed(response.code, response.msg)
                return@launch
            }
            val dialog = OperationDialogFactory.create(context, type, response.data, priority)
            if (dialog == null) {
                callBack.onLoadFailed(CODE_BUILD_FAILED, "content makes no dialog")
            } else {
                callBack.onLoadSuccess(dialog)
            }
        }
    }

    /** [loadOperationDialog] without page parameters. */
    @JvmStatic
    fun loadOperationDialog(
        context: Context?,
        type: AdvertDialogTypeEnum,
        page: UbtPage,
        callBack: LoadDialogCallBack,
        priority: Int
    ) = loadOperationDialog(context, type, page, null, callBack, priority)
}
