package com.cytavel.advertbundle.sparrow

import android.app.Activity
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * The order-share red packet for Flutter pages: "show" loads the order's share dialog ("pageId", "orderGuid") and
 * shows it; the callback tells whether there was one.
 */
@SparrowService("OrderShareRedPacket")
class OrderShareRedPacketService : BaseSparrowService() {

    @SparrowMethod("show")
    fun show(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.context as? Activity
        val pageId = serviceEntity.params["pageId"] as? String ?: ""
        val orderGuid = serviceEntity.params["orderGuid"] as? String
        val bundle = android.os.Bundle().apply { orderGuid?.let { putString("orderGuid", it) } }
        AdvertAgent.loadOperationDialog(activity, AdvertDialogTypeEnum.ORDER_SHARE_RED_PACKET,
            UbtPage(pageId, "platform", pageId), bundle, object : LoadDialogCallBack {
                override fun onLoadFailed(code: Int, msg: String?) {
                    serviceEntity.callback.onCallback(hashMapOf<String, Any>("shown" to false, "code" to code))
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    operationDialog.getActionDialog()?.show(activity)
                    serviceEntity.callback.onCallback(hashMapOf<String, Any>("shown" to true))
                }
            }, 0)
    }
}
