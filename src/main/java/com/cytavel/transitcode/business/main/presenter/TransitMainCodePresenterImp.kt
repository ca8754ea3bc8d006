/*
 * Drives the transit code main screen. It fetches and renders the payment code, checks the user's
 * card list, claims tasks and benefits, fetches the best coupon and offers a home screen shortcut.
 * The current card, user id, token and city code all come from TransitCodeDataHolder, so a current
 * card must be set there before code generation or the card check can do anything. Results arrive
 * either through TransitCodeOperator callbacks or through service calls awaited in the presenter's
 * coroutine scope, and each is handed back to the view. On every resume the shortcut flow either
 * creates the shortcut and explains it, or asks the user to grant the shortcut permission.
 */
package com.cytavel.transitcode.business.main.presenter

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.core.content.pm.ShortcutInfoCompatV2
import androidx.core.content.res.ResourcesCompat

import com.cheyaoshi.cknetworking.utils.NetworkUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.ads.homepage.actions.model.api.ParamBean
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitBestCouponRequest
import com.cytavel.transitcode.network.model.request.TransitObtainBenefitRequest
import com.cytavel.transitcode.network.model.request.TransitReceiveTaskRequest
import com.cytavel.transitcode.network.model.response.TransitTaskResponse
import com.cytavel.transitcode.shortcut.core.ShortcutV2
import com.cytavel.transitcode.shortcut.setting.ShortcutPermission
import com.cytavel.transitcode.utils.TransitPermissionUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

import kotlinx.coroutines.launch

/**
 * The view is kept as a public property, and receiveTask's own view parameter shadows it inside
 * that method.
 */
class TransitMainCodePresenterImp(
    context: Context,
    val view: TransitMainCodePresenter.View
) : AbstractMustLoginPresenter(context, view), TransitMainCodePresenter {

    companion object {
        /**
         * These are the mode values for generateTransitCode. MODE_SIMPLE gives the view only the
         * width, while any other value, MODE_SIZED included, gives it both width and height.
         */
        const val MODE_SIMPLE = 1
        const val MODE_SIZED = 2
    }

    /**
     * Asks for the user's cards and opens the guide when none of them has the current card's type.
     * For example, with cards of types A and B and a current card of type C, the flag stays true
     * and the guide opens. An empty list opens it too. If the response or its card list is null,
     * nothing happens, and the loading state is not hidden either.
     */
    override fun checkMyCardFromAlipay() {
        TransitCodeOperator.queryMyCard(
            context,
            TransitCodeDataHolder.aliPayUserId,
            TransitCodeDataHolder.accessToken,
            { cards ->
                if (cards != null) {
                    cards.cards?.let { cardsList ->
                        var isCurrentNotExistInMyCardList = true
                        for (card in cardsList) {
                            // Cards are compared only by type. When no current card is set, the
                            // right side is null, so only a card with a null type would match.
                            if (card.cardType == TransitCodeDataHolder.obtainCurrentCard()?.type) {
                                isCurrentNotExistInMyCardList = false
                            }
                        }
                        if (isCurrentNotExistInMyCardList) {
                            view.hideLoading()
                            view.showGuideFragment(true)
                        }
                        // The stored list is refreshed whether or not the guide was shown.
                        TransitCodeDataHolder.updateMyCards(cards.cards)
                    }
                }
            }
        )
    }

    override fun generateTransitCode(mode: Int) {
        // When offline, the view gets this fixed reason string and no request is made.
        if (!NetworkUtil.isNetworkConnected(context)) {
            view.showGenCodeFail("VALUE_NO_NETWORK")
            return
        }
        // Without a current card or card type the call is skipped, so neither callback runs and
        // the loading state stays as it was.
        TransitCodeDataHolder.obtainCurrentCard()?.type?.let {
            TransitCodeOperator.generateTransitCode(
                context,
                TransitCodeDataHolder.aliPayUserId,
                TransitCodeDataHolder.accessToken,
                it,
                { bitmap, width, height ->
                    view.hideLoading()
                    if (mode == MODE_SIMPLE) {
                        view.showCodeImage(bitmap, width)
                    } else {
                        view.showCodeImageWithSize(bitmap, width, height)
                    }
                },
                { reason, actionUrl ->
                    view.hideLoading()
                    view.showGenCodeFail(reason, actionUrl)
                }
            )
        }
    }

    override fun receiveTask(
        view: HBBannerAdView?,
        task: TransitTaskResponse
    ) {
        // Each of the three codes must be non-empty; if any one is missing, the method returns
        // without a request or a toast.
        val activityCode = task.activityCode
        if (activityCode.isNullOrEmpty()) {
            return
        }
        val taskCode = task.taskCode
        if (taskCode.isNullOrEmpty()) {
            return
        }
        val componentKey = task.componentKey
        if (componentKey.isNullOrEmpty()) {
            return
        }

        coroutine.launch {
            val service = AdvertNetClient.getMarketingService(TransitApi::class.java)
            // These non-null assertions rely on the early returns above.
            val taskActivityCode = task.activityCode!!
            // The three codes travel as one JSON string inside the request, next to the activity
            // code and the current card's city code.
            val elementParam = ParamBean(task.activityCode!!, task.taskCode!!, task.componentKey!!)
            val result = service.receiveTask(
                TransitReceiveTaskRequest(
                    taskActivityCode,
                    JsonUtils.toJson(elementParam),
                    TransitCodeDataHolder.obtainCurrentCardCityCode()
                )
            ).await()
            if (result.isSuccess) {
                HMUIToast.toastSuccess(context, result.msg)
                // Only a successful claim reloads the ad, and only when a banner was passed in.
                view?.loadAd()
            } else {
                HMUIToast.toastFail(context, result.msg)
            }
        }
    }

    override fun obtainBenefit() {

        // The call object is built at once but is only awaited inside the coroutine.
        val client = BusNetClient.createService(TransitApi::class.java)
        val response = client.obtainBenefit(TransitObtainBenefitRequest())
        coroutine.launch {
            val result = response.await()
            // A success is not reported to the view; only a failure reaches onApiFailed with its
            // code and message.
            if (!result.isSuccess) {
                onApiFailed(result.code, result.msg)
            }
        }
    }

    override fun getBestCoupon() {
        val client = BusNetClient.createService(TransitApi::class.java)
        val response = client.queryBestCoupon(TransitBestCouponRequest(TransitCodeDataHolder.obtainCurrentCardCityCode()))
        coroutine.launch {
            val result = response.await()
            // The data is passed on without checking isSuccess, so the view receives whatever the
            // response holds, even after a failed call.
            view.showBestCoupon(result.data)
        }
    }

    override fun onPageResume() {
        val state = ShortcutPermission.getPermissionState(context)
        // Only states 0 and 2 lead to creating the shortcut; any other state opens the settings
        // prompt instead.
        if (state == 0 || state == 2) {
            // 可以创建快捷方式：先创建，再弹出提示
            try {
                createShortcut()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showAddShortcutDialog()
        } else {
            showPermissionDialog()
        }
    }

    /**
     * The positive button closes the dialog and opens the shortcut permission settings; the
     * negative button only closes it.
     */
    private fun showPermissionDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale("请前往系统设置，为此应用打开\"创建桌面快捷方式\"的权限。")
            .setPositiveButton("确定")
            .setNegativeButton("取消")
            .build()
            .showDialog({ dialog, which -> onConfirmShortcutSetting(dialog, which) },
                { dialog, which -> dismissDialog(dialog, which)})
    }

    /**
     * The cancel button dismisses the dialog by itself, while the detail button opens a help
     * article. The message fills the string's format slot with the tip returned by
     * TransitPermissionUtils.
     */
    private fun showAddShortcutDialog() {
        val learnMoreButton = IDialogContentProvider.ButtonParams()
        learnMoreButton.setStyle(0)
        learnMoreButton.setText(getString(R.string.transit_dialog_setting_detail))
        learnMoreButton.setOnClickListener {
            openHelpArticle(it)
        }
        val cancelClick = IDialogContentProvider.ButtonParams()
        cancelClick.setStyle(1)
        cancelClick.setAutoDismiss(true)
        cancelClick.setText(getString(R.string.transit_dialog_setting_cancel))

        HMUIDialogHelper.Builder05(context)
            .setTitle(getString(R.string.transit_add_short_cut_setting_title))
            .setMessage(String.format(context.resources.getString(R.string.transit_add_short_cut_alert), TransitPermissionUtils.getPermissionSettingTip(context)))
            .addButton(cancelClick)
            .addButton(learnMoreButton)
            .build()
            .show()

    }

    private fun openHelpArticle(clickedView: View?) {
        // The address is mapped by BackendSetting.resolve before WebStarter opens it.
        WebStarter.with(context)
            .setUrl(BackendSetting.resolve("https://m.transit.example/ebike-h5/latest/article.html?guid=eda8ddca5f0f462ba6766adb361cf466"))
            .start()
    }

    private fun createShortcut() {
        // The portal activity is named explicitly by class name, and the in-app route is passed as
        // the schemePath extra.
        val launchIntent = Intent()
        launchIntent.component = ComponentName(context, "com.cytavel.atlas.business.portal.PortalActivity")
        launchIntent.putExtra("schemePath", "transitapp://app.example/transitcode/home?from=shortcut")
        // NEW_TASK lets the launcher start it as its own task, and CLEAR_TOP drops activities
        // stacked above an existing instance.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        // 应用内部页面创建快捷方式
        val shortcut = ShortcutInfoCompatV2.Builder(context, "hello_tranist_code_main")
            .setShortLabel(context.resources.getString(R.string.transit_short_cut_name))
            .iconShapeWithLauncher(true)
            .autoCreateWithSameName(true)
            .updateIfExist(true)
            .setIcon(
                ResourcesCompat.getDrawable(
                    context.resources, R.drawable.transit_launcher_icon, null
                )
            )
            .setIntent(launchIntent).build()

        // The shortcut id is fixed and updateIfExist is set on the builder, so every resume hands
        // ShortcutV2 the same shortcut.
        ShortcutV2.getInstance().addShortcut(context, shortcut)
    }

    private fun onConfirmShortcutSetting(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // The prompt is closed before the system permission screen opens.
        ShortcutV2.getInstance().openPermissionSetting(context)
    }

    /**
     * This is the negative button's handler; it only closes the dialog.
     */
    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
