package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.view.View
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

private val HOME_PAGE = UbtPage("app_home_new", "platform", "home")

/** The home page's red-packet pop-up ("activityAppUsageScene"): the falling red packet of the advert service. */
class HomeRedPackageDialogHandler : IHomeDialogHandler {

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        AdvertAgent.loadOperationDialog(context, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, HOME_PAGE,
            object : LoadDialogCallBack {
                override fun onLoadFailed(code: Int, msg: String?) {
                    callback.onFailed(msg ?: "no red packet ($code)")
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    val dialog = operationDialog.getActionDialog()
                    if (dialog == null || !callback.isHomeVisible) {
                        callback.onSkip("home page not visible")
                        return
                    }
                    dialog.setOnDismissListener { callback.onDismiss() }
                    dialog.show(context)
                    callback.onShow()
                }
            }, 0)
    }
}

/** The home page's insert advert ("marketAd"): the ad SDK's insert ad, shown when it has one. */
open class HomeInsertDialogHandler : IHomeDialogHandler {

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val adView = HBInsertAdView(context)
        adView.setOnAdInsertEventListener(object : AdInsertEventListener {
            override fun onAdLoaded(view: View) {
                callback.onShow()
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                callback.onFailed(message ?: "no ad ($errorCode)")
            }

            override fun onAdClosed() {
                callback.onClose()
            }
        })
        adView.loadAd()
    }
}

/** The cross-business insert advert of the home page: shown like [HomeInsertDialogHandler]. */
class HomeCrossInsertDialogHandler : HomeInsertDialogHandler()
