/*
 * Runs the flow for binding a new mobile number or keeping the old one. Each of the two request
 * paths shows loading, launches a coroutine on the presenter's scope, awaits a ChangeMobileService
 * call and then hides loading. On success the returned LoginInfo is merged into the stored login
 * record and written to shared preferences and the database. The network connection is then reset
 * with the saved credentials, and after that the view finishes or a follow-up check runs. On a
 * bind failure, code 7002 opens an information dialog; code 7003 uses an A/B result to either show
 * a confirm dialog that retries the request or open an H5 rebind page; other codes go to onFailed.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.environment.UserH5EnvHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import java.util.LinkedHashMap
import kotlinx.coroutines.launch

/**
 * Presenter over IChangeBindMobile.View. The same view is also passed to the base class cast to
 * ErrorMessageView, so any view given here must implement both types.
 */
class NewChangeBindMobileImpl(context:Context, private val view:IChangeBindMobile.View):AbstractMustLoginPresenter(context,
    view as ErrorMessageView), INewChangeBindMobile {



    /**
     * Built only on first use, through getLoginCheckZmFree, which onBindSuccess calls only when
     * the check is required. It is constructed with getView(), the view passed to this presenter.
     */
    private val loginCheckZmFree:Lazy<LoginCheckZmFreeImpl> = lazy { LoginCheckZmFreeImpl(context, getView()) }

    /**
     * Keeps the existing number: all four arguments go unchanged and in order to
     * cancelRebindNotice. On success that path saves the login info and finishes the view, with no
     * follow-up check.
     */
    override fun bindOldMobile(mobile: String?, code: String?, encryptUid: String?,
                               needRebindMobile: String?) {
        cancelRebindNotice(mobile, code, encryptUid, needRebindMobile)
    }

    /**
     * newHelloMobile is not part of the request. It is carried along with newZfbMobile so that the
     * 7002 dialog and a 7003 retry can reuse them.
     */
    override fun bindNewMobile(oldMobile: String?, newHelloMobile: String?,
                               newZfbMobile: String?, code: String?, encryptUid: String?,
                               isNeedCheckZmFree:Boolean) {
        // This same action instance is later changed (continueBindMobile = true) and sent again if
        // the user confirms in the 7003 dialog, so the retry keeps the original mobile, code and
        // encryptUid.
        val action = BindMobileForOffLineAction(oldMobile, code, encryptUid)
        bindNewMobile(action, oldMobile, newHelloMobile, newZfbMobile, isNeedCheckZmFree, encryptUid)
    }

    /**
     * When a lifecycle owner is set, the presenter counts as destroyed only in the DESTROYED
     * state. Without an owner, the base class decides.
     */
    override fun isDestroy(): Boolean {
        return if (lifecycleOwner != null){
            val lifecycle: Lifecycle = lifecycleOwner!!.lifecycle
            lifecycle.currentState == Lifecycle.State.DESTROYED
        }else
            super.isDestroy()
    }

    /**
     * Shared by the first attempt and by the confirmed retry from showNotCivilianDialog.
     */
    private fun bindNewMobile(action: BindMobileForOffLineAction, oldMobile: String?,
                              newHelloMobile: String?, newZfbMobile: String?, isNeedCheckZmFree: Boolean,
                              encryptUid: String?){

        view.showLoading()
        // Runs in the presenter's coroutine scope; await suspends until the response arrives.
        coroutine.launch {
            val call = UserNetClient.createService(ChangeMobileService::class.java).bindMobileForOffLine(action)
            val response = call.await()
            // Loading is hidden before the result is checked, so every outcome clears it. When a
            // response is neither a success nor an API failure, nothing else happens.
            getView().hideLoading()
            if (response.isSuccess) {
                Logger.info("Login bindMobileForOffLine success , mobile:${action.mobile}")
                val data = response.data
                if (data != null) {
                    // Order matters: saveLoginInfo returns the merged record, reconnectNetwork
                    // uses its token, key and guid, and onBindSuccess reads mobile and
                    // zmxyFreeResult from the same record.
                    val saveData = saveLoginInfo(data, action.mobile)
                    reconnectNetwork(saveData)
                    onBindSuccess(saveData, isNeedCheckZmFree)
                }else{
                    // A success without data is reported as a failure with code -1 and the generic
                    // network error text.
                    onFailed(-1,context.resources.getString(R.string.network_error))
                }
            } else if (response.isApiFailed) {
                Logger.info("Login bindMobileForOffLine fail ,  mobile:${oldMobile},code:${response.code},msg:${response.msg}")
                // Only two codes get special handling; any other code and its message go straight
                // to onFailed.
                when(response.code){
                    7002 ->{
                        showCivilianDialog(newZfbMobile)
                    }
                    // The uids come from the failure response's data, which may be null. They are
                    // used only to build the rebind URL.
                    7003 ->{
                        checkAbTestAndBind(action, oldMobile, newHelloMobile, newZfbMobile, isNeedCheckZmFree, response.data?.currentUid, response.data?.occupiedUid, encryptUid, action.code)
                    }
                    else->{
                        onFailed(response.code, response.msg)
                    }
                }

            }
        }

    }

    /**
     * 命中实验分组时展示确认弹窗，否则打开重绑页面
     */
    private fun checkAbTestAndBind(action: BindMobileForOffLineAction, oldMobile: String?,
                                   newHelloMobile: String?, newZfbMobile: String?, isNeedCheckZmFree: Boolean, currentUid: String?, occupiedUid: String?,
                                   encryptUid: String?,
                                   code: String?) {
        // The result callback compares its groupId to this value: a match shows the confirm
        // dialog, and any other group opens the rebind page.
        val abTestUuid = "202210251449209937"
        CytaVelAbTest.getInstance().fetchAbTestResult("202210251449205537",abTestUuid) {
            if (it.groupId == abTestUuid){
                showNotCivilianDialog(action, oldMobile, newHelloMobile, newZfbMobile, isNeedCheckZmFree,
                    encryptUid)
            }else{
                startRebindPage(currentUid, occupiedUid, encryptUid, oldMobile, code)
            }
        }
    }

    /**
     * Sends a local broadcast carrying the new mobile to listeners inside the app. It then either
     * hands over to the ZmFree check or finishes the view.
     */
    private fun onBindSuccess(saveData: LoginInfo, isNeedCheckZmFree:Boolean) {
        HMUIToast.toastSuccess(context,getString(R.string.change_mobile_success))
        val intent =
            Intent("com.cheyaoshi.mobile.change")
        intent.putExtra("newMobile", saveData.mobile)
        LocalBroadcastManager.getInstance(
            context
        ).sendBroadcast(intent)
        //需要进行芝麻认证检查
        if (isNeedCheckZmFree &&
            UserUtils.canCheckZmFree(saveData)
        ){
            // In this branch this method does not call finish on the view.
            getLoginCheckZmFree().checkZmFree(2,saveData.zmxyFreeResult,null)
        }else{
            view.finish()
        }
    }

    /**
     * Shown for code 7002. The dialog has a single button that dismisses it, and a hint built from
     * the masked newZfbMobile, which is inserted three times into the string resource.
     */
    private fun showCivilianDialog(newZfbMobile: String?) {
        val aliMobile = UserUtils.hideMobile(newZfbMobile)
        val dialogContentView = View.inflate(context, R.layout.dialog_context_change_phone, null)
        val hint = dialogContentView?.findViewById<TextView>(R.id.login_civilian_hint)
        val dialogBuilder = HMUIDialogHelper.ContentViewBuilder(context)
        dialogBuilder.setContentView(dialogContentView)
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.user_str_know) as CharSequence)
                    setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                    setOnClickListener(View
                        .OnClickListener { v ->
                            HMUIDialogHelper.dismiss(v)
                        })
                }
            )
        val contentView = dialogBuilder.build()
        val aliMobileString = getString(R.string.login_civilian_hint, aliMobile, aliMobile, aliMobile)
        val builder = SpannableString(aliMobileString)
        // The clickable range is the last six characters of the formatted text. For a 40-character
        // hint that is indices 34 to 39, with 40 as the exclusive end.
        builder.setSpan(
            Clickable(
                { v ->
                    val event =
                        ClickButtonEvent(
                            "usr",
                            "usr_AlipayLogin_Check_Code",
                            "usr_cannot_change_plan"
                        )
                    HiUBT.getInstance().track(event)
                    WebStarter.with(context).setUrl(cannotChangePlanUrl).start()
                }, contentView
            ), builder.length - 6, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        hint?.text = builder
        hint?.movementMethod = LinkMovementMethod.getInstance()
        // When this login is blocked, the dialog is built but never shown and only a custom event
        // is recorded. Otherwise the dialog is shown and an exposure event is tracked.
        if (UserUtils.isAlipayLoginBlocked(context)) {
            //屏蔽不支持zf登录
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
        } else {
            contentView.show()
            val event =
                ExposeEvent(
                    "usr",
                    "usr_AlipayLogin_Check_Code",
                    "usr_cannot_change_window",
                    "usr_cannot_change_window",
                    1
                )
            HiUBT.getInstance().track(event)
        }

    }

    /**
     * Opens the URL built by openRebindPage in the web container.
     */
    private fun startRebindPage(currentUid:String?, occupiedUid:String?, encryptUid: String?, mobilePhone:String?, code:String?){
        WebStarter.with(context).setUrl(openRebindPage(currentUid, occupiedUid, encryptUid, mobilePhone, code)).start()
    }

    /**
     * 拼接重绑页面地址
     */
    private fun openRebindPage(currentUid:String?, occupiedUid:String?, encryptUid: String?,
                               mobilePhone:String?, code:String?): String {
        // A null or empty environment path adds no path segment. A non-empty value is followed by
        // a slash before latest/.
        val envPath = UserComponent.getInstance()?.environment?.h5Environment?.envPath
        val url = "https://m.bikeshare.example/AppAuthH5/" +
                (if (envPath.isNullOrEmpty()) "" else "$envPath/") + "latest/index.html#/rebind"
        // LinkedHashMap keeps insertion order, so the parameters are appended in this order. Null
        // inputs become empty strings, so every key is always present, and scene is fixed at 5.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["currentUid"] = currentUid ?: ""
        map["occupiedUid"] = occupiedUid ?: ""
        map["encryptUid"] = encryptUid ?: ""
        map["mobilePhone"] = mobilePhone ?: ""
        map["code"] = code ?: ""
        map["scene"] = "5"
        return UserH5EnvHelper.addParams(url, map)
    }

    /**
     * Reading value runs the lazy construction on the first call only.
     */
    private fun getLoginCheckZmFree(): LoginCheckZmFreeImpl {
        return loginCheckZmFree.value
    }

    /**
     * Shown for code 7003 when the experiment group matches. Cancel only tracks an event and
     * dismisses the dialog. Continue tracks an event, sets continueBindMobile on the same action
     * and repeats the request with the original arguments.
     */
    private fun showNotCivilianDialog(action: BindMobileForOffLineAction,
                                      mobile: String?, newHelloMobile: String?,
                                      newZfbMobile: String?, isNeedCheckZmFree: Boolean, encryptUid:String?
    ) {
        val aliMobile = UserUtils.hideMobile(newZfbMobile)
        val dialogContentView = View.inflate(context, R.layout.dialog_context_change_phone, null)
        val hint = dialogContentView?.findViewById<TextView>(R.id.login_civilian_hint)
        val dialogBuilder = HMUIDialogHelper.ContentViewBuilder(context)
        dialogBuilder.setContentView(dialogContentView)
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.cancel) as CharSequence)
                    setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                    setOnClickListener(View
                        .OnClickListener { v ->
                            val event =
                                ClickButtonEvent(
                                    "usr",
                                    "usr_AlipayLogin_Check_Code",
                                    "usr_can_change_window_cannel"
                                )
                            HiUBT.getInstance().track(event)
                            HMUIDialogHelper.dismiss(v)
                        })
                }
            )
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.easybike_pay_continue) as CharSequence)
                    setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                    setOnClickListener(View
                        .OnClickListener { v ->
                            val event =
                                ClickButtonEvent(
                                    "usr",
                                    "usr_AlipayLogin_Check_Code",
                                    "usr_can_change_window_continue"
                                )
                            HiUBT.getInstance().track(event)
                            action.continueBindMobile = true
                            bindNewMobile(
                                action,
                                mobile,
                                newHelloMobile,
                                newZfbMobile,
                                isNeedCheckZmFree,
                                encryptUid
                            )
                        })
                }
            )
        val contentView = dialogBuilder.build()
        val aliMobileString = getString(R.string.login_not_civilian_hint, aliMobile)
        val builder = SpannableString(aliMobileString)
        // Here the span stops before the final character. For a 50-character hint it covers
        // indices 41 to 48, with 49 as the exclusive end.
        builder.setSpan(
            Clickable(
                { v ->
                    val event =
                        ClickButtonEvent(
                            "usr",
                            "usr_AlipayLogin_Check_Code",
                            "usr_can_change_window_plan"
                        )
                    HiUBT.getInstance().track(event)
                    WebStarter.with(context).setUrl(changeWindowPlanUrl).start()
                }, contentView
            ), builder.length - 9, builder.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        hint?.text = builder
        hint?.movementMethod = LinkMovementMethod.getInstance()
        // Same gating as in showCivilianDialog: a blocked login only records a custom event, and
        // the dialog stays hidden.
        if (UserUtils.isAlipayLoginBlocked(context)) {
            //屏蔽不支持zf登录
            UbtUtil.addPlatformCustomEvent(
                "change_bind_mobile_error",
                null
            )
        } else {
            contentView.show()
            val event =
                ExposeEvent(
                    "usr",
                    "usr_AlipayLogin_Check_Code",
                    "usr_can_change_window",
                    "usr_can_change_window",
                    1
                )
            HiUBT.getInstance().track(event)
        }

    }

    /**
     * 自定义点击事件
     */
    class Clickable constructor(
        private val mListener: View.OnClickListener,
        private val contentView:HMUIAlertDialog
    ) :
        ClickableSpan() {

        /**
         * Runs the supplied listener first, then dismisses the dialog the span belongs to. Opening
         * the linked page therefore also closes the dialog.
         */
        override fun onClick(v: View) {
            mListener.onClick(v)
            contentView.dismiss()
        }

        /**
         * Does not call the ClickableSpan default, so only the colour is set and the default link
         * underline is not applied.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ColorUtils.getColor(R.color.color_0b82f1)
        }

    }

    /**
     * Merges rather than replaces. If a stored record parses, token, key and ticket are always
     * taken from the server response, guid and userNewId only when non-empty, and all other stored
     * fields stay. If nothing parses, the server object itself is used. Either way, mobile is
     * overwritten with the argument.
     */
    private fun saveLoginInfo(loginInfo: LoginInfo, mobile: String?): LoginInfo {
        var loginInfo = loginInfo
        val json = SPHandle.getInstance(context, "sp_user_login_success_userinfo")
            .getString("user_login_success_userinfo")
        val theLoginInfo = JsonUtils.fromJson(json, LoginInfo::class.java)
        if (theLoginInfo != null) {
            theLoginInfo.token = loginInfo.token
            theLoginInfo.key =loginInfo.key
            theLoginInfo.ticket =loginInfo.ticket
            if (!TextUtils.isEmpty(loginInfo.guid)) {
                theLoginInfo.guid = loginInfo.guid
            }
            if (!TextUtils.isEmpty(loginInfo.userNewId)) {
                theLoginInfo.userNewId = loginInfo.userNewId
            }
            loginInfo = theLoginInfo
        }
        loginInfo.mobile = mobile
        // The same JSON goes to shared preferences and the database, and the mobile is saved
        // separately. The merged object is returned so the caller can reconnect with it.
        val loginInfoJson = JsonUtils.toJson(loginInfo)
        //存储修改成功的手机号
        SPHandle.getInstance(context, "sp_user_login_success_userinfo")
            .putString("user_login_success_userinfo", loginInfoJson)
        DBAccessor.getInstance().userAccessor.saveLoginInfo(loginInfoJson)
        DBAccessor.getInstance().userAccessor.saveMobile(mobile)
        return loginInfo
    }

    /**
     * 网络连接重置
     */
    private fun reconnectNetwork(loginInfo: LoginInfo) {
        // Without an environment no reset happens and the current connection is left as is.
        val environment =
            UserComponent.getInstance().environment
        if (environment != null) {
            val netData = NetData()
                .setGuid(loginInfo.guid)
                .setClientId(ClientIdUtils.getClientId(context))
                .setToken(loginInfo.token)
                .setKey(loginInfo.key)
            val tcpInfo = TcpInfo()
            tcpInfo.setTcpServer(environment.tcpServer)
            tcpInfo.setTcpPort(environment.tcpPort)
            // Resets the connection with the new guid, token and key, plus the client id and the
            // environment's TCP server and port.
            CKNetworkingHelper.resetConnection(context, false, netData, tcpInfo)
        }
    }

    /**
     * 保留原手机号
     */
    private fun cancelRebindNotice(mobile: String?, code: String?, encyptUid: String?,
                                   newAlipayMobile: String?
    ) {
        // Works like bindNewMobile but has no special codes: every API failure goes to onFailed.
        // On success it saves the login info, reconnects and finishes the view, with no toast,
        // broadcast or ZmFree check.
        view.showLoading()
        coroutine.launch {
            val call = UserNetClient.createService(ChangeMobileService::class.java)
                .cancelRebindNotice(NewCancelRebindNoticeAction(mobile, code, encyptUid, newAlipayMobile))
            val response = call.await()
            getView().hideLoading()
            if (response.isSuccess) {
                Logger.info("Login bindMobileForOffLine success , mobile:$mobile,aliMobile:$newAlipayMobile")
                val data = response.data
                if (data != null) {
                    val saveData = saveLoginInfo(data, mobile)
                    reconnectNetwork(saveData)
                    getView().finish()
                }else{
                    onFailed(-1,context.resources.getString(R.string.network_error))
                }
            } else if (response.isApiFailed) {
                Logger.info("Login bindMobileForOffLine fail , mobile:$mobile,aliMobile:$newAlipayMobile,code:${response.code},msg:${response.msg}")
                onFailed(response.code, response.msg)
            }
        }

    }

    /**
     * Pages opened by the clickable spans in the 7002 and 7003 dialogs respectively.
     */
    companion object {

        const val cannotChangePlanUrl =
            "https://m.bikeshare.example/h5-activity/latest/activity20210817094230185869.html"
        const val changeWindowPlanUrl = "https://short.bikeshare.example/1rQ5r9"
    }
    /**
     * Returns the typed view given to the constructor. It is used inside the coroutines and when
     * building the lazy ZmFree checker.
     */
    fun getView(): IChangeBindMobile.View = view
}
