/*
 * Wraps a set of bus-code operations behind callback-style methods: authorize, revoke
 * authorization, list the user's cards, receive a card, generate a ride code as a bitmap, and log
 * out. Each public method logs its arguments, hands the work to ExecutorFactory, fills a request
 * model through setBaseModel, calls InsideOperationService.startAction, and maps the returned code
 * mostly to onSuccess or onFailure posted on the main looper. Most paths then send telemetry
 * through TransitUbt via the ubtAction overloads, reading the current card title from
 * TransitCodeDataHolder. Query, receive and generate end with no callback at all when
 * TransitCodeDataHolder reports the token expired.
 */
package com.cytavel.transitcode.core

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel
import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel
import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel
import com.alipay.android.phone.inside.api.model.buscode.BusCardListModel
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel
import com.alipay.android.phone.inside.api.result.account.AccountLogoutCode
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode
import com.alipay.android.phone.inside.api.result.buscode.BusCardListCode
import com.alipay.android.phone.inside.api.result.buscode.BusGenCode
import com.alipay.android.phone.inside.api.result.buscode.BusReceiveCardCode
import com.alipay.android.phone.inside.api.result.buscode.BusUnauthCode
import com.alipay.android.phone.inside.service.InsideOperationService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.transitcode.core.model.BusAuthCodeResult
import com.cytavel.transitcode.core.model.CardViewModel
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.ubt.TransitCustomerEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.ubt.event.TransitEvent
import com.jingyao.freight.R
import org.json.JSONObject

/**
 * 对外提供的功能关联类
 */
object TransitCodeOperator {

    private const val TAG = "TransitCodeOperator"

    /**
     * Bound to the main Looper; every onSuccess, onFailure and onUnAuth call is posted through it,
     * so callers may touch UI directly, while the SDK call and telemetry stay on the executor's
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Process-wide listeners on this object; onUnAuth is posted to the main thread when
     * queryMyCard receives BusCardListCode.UNAUTH, instead of calling that query's onFailure.
     */
    var onUnAuth: (() -> Unit)? = null
    var onTokenExpire: (() -> Unit)? = null

    /**
     * 授权认证
     */
    fun authTransitCode(
        context: Context, authBizData: String, pushDeviceId: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        Logger.log(TAG, "授权:" + authBizData + ", deviceid = " + pushDeviceId)
        // User id and token are passed as empty strings to setBaseModel, so this request carries
        // only authBizData and pushDeviceId when the token is not expired.
        ExecutorFactory.execute {
            val busAuthModel = BusAuthModel()
            setBaseModel(busAuthModel, "", "")
            busAuthModel.authBizData = authBizData
            busAuthModel.pushDeviceId = pushDeviceId
            try {
                val authResult = InsideOperationService.getInstance().startAction(context, busAuthModel)
                // A null result from startAction is reported to the caller as the fixed string
                // VALUE_SDK_FAIL, and telemetry gets empty code and message.
                if (authResult == null) {
                    ubtAction(context, TransitCustomerEventValue.getAuthAction(), "", "")
                    mainHandler.post {
                        onFailure?.invoke("VALUE_SDK_FAIL")
                    }
                    return@execute
                }
                Logger.log(TAG, "授权:" + authResult.toJsonString())
                val authResultCode = authResult.code as BusAuthCode
                if (authResultCode === BusAuthCode.SUCCESS) {
                    mainHandler.post {
                        // The result JSON is parsed on the main thread, and authCodeInfo is stored
                        // before onSuccess runs, so the success callback can already read it from
                        // TransitCodeDataHolder.
                        val authCodeResult = JsonUtils.fromJson(authResult.getResult(), BusAuthCodeResult::class.java)
                        TransitCodeDataHolder.authCodeInfo = authCodeResult.result
                        onSuccess?.invoke()
                    }
                } else {
                    mainHandler.post { onFailure?.invoke((authResult.code as BusAuthCode).value) }
                }
                // Telemetry is sent twice: once as the auth event with the code value and memo,
                // once as a generic server-call event that includes the current card name.
                ubtAction(context, TransitCustomerEventValue.getAuthAction(),
                    (authResult.code as BusAuthCode).value,
                    (authResult.code as BusAuthCode).memo
                )
                ubtAction(context, "授权",
                    (authResult.code as BusAuthCode).value, true
                )
            } catch (e: InsideOperationService.RunInMainThreadException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 解除授权
     */
    fun revokeAuth(context: Context, alipayUserId: String, authToken: String,
                   onSuccess: (() -> Unit)? = null,
                   onFailure: ((String) -> Unit)? = null
    ) {
        Logger.log(TAG, "解除授权:alipayUserId = " + alipayUserId + ", authToken = ***")
        ExecutorFactory.execute {
            val authModel = BusUnauthModel()
            // Unlike authorization, this request carries the caller's alipayUserId and authToken,
            // unless the token is already marked expired, in which case setBaseModel leaves them
            // unset.
            setBaseModel(authModel, alipayUserId, authToken)
            try {
                val unAuthResult = InsideOperationService.getInstance().startAction(context, authModel)
                if (unAuthResult == null) {
                    ubtAction(context, TransitCustomerEventValue.getCloseAuth(), "", "")
                    mainHandler.post { onFailure?.invoke("VALUE_SDK_FAIL") }
                    return@execute
                }
                Logger.log(TAG, "解除授权:" + unAuthResult.toJsonString())
                val authResultCode = unAuthResult.code as BusUnauthCode
                if (authResultCode === BusUnauthCode.SUCCESS) {
                    mainHandler.post { onSuccess?.invoke() }
                } else {
                    mainHandler.post { onFailure?.invoke((unAuthResult.code as BusUnauthCode).value) }
                }
                ubtAction(context, TransitCustomerEventValue.getCloseAuth(),
                    (unAuthResult.code as BusUnauthCode).value,
                    (unAuthResult.code as BusUnauthCode).memo
                )
                // The server-call event for revocation is sent without the card name.
                ubtAction(context, "解除授权",
                    (unAuthResult.code as BusUnauthCode).value, false
                )
            } catch (e: InsideOperationService.RunInMainThreadException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 查询我的卡
     */
    fun queryMyCard(
        context: Context, alipayUserId: String, authToken: String,
        onSuccess: ((MyTransitCards) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        Logger.log(TAG, "查询我的卡:alipayUserId = " + alipayUserId + ", authToken = ***")
        ExecutorFactory.execute {
            // When the token is expired the method returns before building a request, with no
            // callback and no telemetry.
            if (TransitCodeDataHolder.isTokenExpire()) {
                return@execute
            }
            val model = BusCardListModel()
            setBaseModel(model, alipayUserId, authToken)
            try {
                val queryResult = InsideOperationService.getInstance().startAction(context, model)
                if (queryResult == null) {
                    ubtAction(context, TransitCustomerEventValue.getQueryMyCards(), "", "")
                    mainHandler.post { onFailure?.invoke("VALUE_SDK_FAIL") }
                    return@execute
                }
                Logger.log(TAG, "查询我的卡:" + queryResult.toJsonString())
                val cardListCode = queryResult.code as BusCardListCode
                when {
                    cardListCode === BusCardListCode.SUCCESS -> {
                        mainHandler.post {
                            // Parsing happens inside the posted block, so the success callback and
                            // the card-name telemetry both run on the main thread, while the later
                            // ubtAction calls run on the executor thread and may happen first.
                            val result = JsonUtils.fromJson(queryResult.getResult(), MyTransitCards::class.java)
                            onSuccess?.invoke(result)
                            //ubt
                            if (result.cards.size > 0) {
                                // Card titles are joined with commas and the trailing comma is cut
                                // off, e.g. titles A and B give "A,B," and then "A,B". No
                                // card-name event is sent when the list is empty.
                                val stringBuilder = StringBuilder()
                                for (card in result.cards) {
                                    stringBuilder.append(card.cardTitle).append(",")
                                }
                                var cards = stringBuilder.toString()
                                if (cards.isNotEmpty()) {
                                    cards = cards.substring(0, cards.length - 1)
                                    TransitUbt.onEvent(
                                        context, TransitCustomerEventValue.getMyCards(),
                                        "card_name" to cards
                                    )
                                } else {
                                    TransitUbt.onEvent(
                                        context, TransitCustomerEventValue.getMyCards(),
                                        "card_name" to ""
                                    )
                                }
                            }
                        }
                    }
                    cardListCode === BusCardListCode.UNAUTH -> {
                        mainHandler.post { onUnAuth?.invoke() }
                    }
                    // FAILED and any other code take the same path: onFailure with the code's
                    // value string.
                    cardListCode === BusCardListCode.FAILED -> {
                        mainHandler.post {
                            onFailure?.invoke((queryResult.code as BusCardListCode).value)
                        }
                    }
                    else -> {
                        mainHandler.post {
                            onFailure?.invoke((queryResult.code as BusCardListCode).value)
                        }
                    }
                }
                ubtAction(context, TransitCustomerEventValue.getQueryMyCards(),
                    (queryResult.code as BusCardListCode).value,
                    (queryResult.code as BusCardListCode).memo
                )
                ubtAction(context, "查询我的卡",
                    (queryResult.code as BusCardListCode).value, false
                )
            } catch (e: InsideOperationService.RunInMainThreadException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 领取交通卡
     */
    fun receiveTransitCard(
        context: Context,
        alipayUserId: String, authToken: String, cardType: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null,
        onUbt: ((String, String, Boolean) -> Unit)? = null
    ) {
        Logger.log(TAG,
            "领卡:alipayUserId = " + alipayUserId + ", authToken = ***, cardType = " +
                    cardType
        )
        ExecutorFactory.execute {
            if (TransitCodeDataHolder.isTokenExpire()) {
                return@execute
            }
            val model = BusReceiveCardModel()
            setBaseModel(model, alipayUserId, authToken)
            model.cardType = cardType
            // The receive request always carries a fixed minVersionCode of 131.
            model.minVersionCode = 131
            try {
                val unAuthResult = InsideOperationService.getInstance().startAction(context, model)
                if (unAuthResult == null) {
                    ubtAction(context, TransitCustomerEventValue.getOpenCard(), "", "")
                    // onUbt is invoked directly on the executor's thread, not posted to
                    // mainHandler; here it gets empty code and memo and a false success flag.
                    onUbt?.invoke("", "", false)
                    mainHandler.post { onFailure?.invoke("VALUE_SDK_FAIL") }
                    return@execute
                }
                Logger.log(TAG, "领卡:" + unAuthResult.toJsonString())
                val authResultCode = unAuthResult.code as BusReceiveCardCode
                if (authResultCode === BusReceiveCardCode.SUCCESS) {
                    mainHandler.post { onSuccess?.invoke() }
                } else {
                    mainHandler.post { onFailure?.invoke((unAuthResult.code as BusReceiveCardCode).value) }
                }
                ubtAction(context, TransitCustomerEventValue.getOpenCard(),
                    (unAuthResult.code as BusReceiveCardCode).value,
                    (unAuthResult.code as BusReceiveCardCode).memo
                )
                // The third argument is true only for BusReceiveCardCode.SUCCESS, so onUbt can
                // tell success apart without inspecting the code.
                onUbt?.invoke(
                    (unAuthResult.code as BusReceiveCardCode).value,
                    (unAuthResult.code as BusReceiveCardCode).memo,
                    unAuthResult.code === BusReceiveCardCode.SUCCESS
                )
                ubtAction(context, "领卡",
                    (unAuthResult.code as BusReceiveCardCode).value, true
                )
            } catch (e: InsideOperationService.RunInMainThreadException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 生成乘车码
     */
    fun generateTransitCode(
        context: Context,
        alipayUserId: String, authToken: String, cardType: String,
        onSuccess: ((Bitmap, Int, Int) -> Unit)? = null,
        onFailure: ((String, String) -> Unit)? = null
    ) {
        Logger.log(TAG,
            "生成乘车码:alipayUserId = " + alipayUserId + ", authToken = ***" +
                    ", cardType = " + cardType
        )
        ExecutorFactory.execute {
            if (TransitCodeDataHolder.isTokenExpire()) {
                return@execute
            }
            val model = BusGenModel()
            setBaseModel(model, alipayUserId, authToken)
            model.cardType = cardType
            try {
                val genResult = InsideOperationService.getInstance().startAction(context, model)
                if (genResult == null) {
                    ubtAction(context, TransitCustomerEventValue.getGenCode(), "", "")
                    mainHandler.post { onFailure?.invoke("VALUE_SDK_FAIL", "") }
                    return@execute
                }
                Logger.log(TAG, "生成乘车码:" + genResult.toJsonString())
                //通过BusGenModel对象的操作生成code对象
                val busGenCodeActionCode = genResult.code as BusGenCode
                when {
                    busGenCodeActionCode === BusGenCode.SUCCESS -> {
                        // The code string is taken from the parsed CardViewModel, decoded by
                        // GenCodeUtils.parseCode and drawn at the width from
                        // R.dimen.transit_guide_code_width. The bitmap is built on the executor
                        // thread, and only the finished image is posted.
                        val codeModel = CardViewModel.from(genResult.getResult())
                        //通过GenCodeUtils生成乘车码图片
                        val qrBmp = GenCodeUtils.createBitmap(GenCodeUtils.parseCode(codeModel?.cardCode), context.resources
                            .getDimensionPixelSize(R.dimen.transit_guide_code_width))
                        mainHandler.post {
                            // The two integers passed with the bitmap are fixed constants here,
                            // not read from the result.
                            onSuccess?.invoke(qrBmp, 30, 5)
                        }
                    }
                    busGenCodeActionCode === BusGenCode.FAILED -> {
                        try {
                            // For FAILED, the detailed reason is read from indicator.errorCode in
                            // the result JSON. If the JSON or that key is missing, the catch below
                            // reports the plain BusGenCode value instead.
                            val code = JSONObject(genResult.getResult()).getJSONObject("indicator").getString("errorCode")
                            // Four error codes are passed through to onFailure by name. Any other
                            // code is resolved through the tips field below.
                            when (code) {
                                "CARD_GENCODE_NOT_OPEN" -> {
                                    mainHandler.post {
                                        onFailure?.invoke("CARD_GENCODE_NOT_OPEN", "")
                                    }
                                }
                                "CARD_STATUS_OFF" -> {
                                    mainHandler.post { onFailure?.invoke("CARD_STATUS_OFF", "") }
                                }
                                "NEED_EPIDEMIC_DECLARATION" -> {
                                    mainHandler.post {
                                        // Every backslash is stripped from actionUrl, so a value
                                        // such as a\/b reaches the caller as a/b; this is the only
                                        // branch that fills onFailure's second argument.
                                        val replace = JSONObject(genResult.getResult()).getJSONObject("indicator")
                                            .getString("actionUrl").replace("\\", "")
                                        onFailure?.invoke("NEED_EPIDEMIC_DECLARATION", replace)
                                    }
                                }
                                "HEALTH_CODE_STATUS_FORBIDDEN" -> {
                                    mainHandler.post {
                                        onFailure?.invoke("HEALTH_CODE_STATUS_FORBIDDEN", "")
                                    }
                                }
                                else -> {
                                    // A non-empty tips field turns the failure into
                                    // HEALTH_CODE_STATUS_TIPS; the tips text itself is not passed
                                    // to the caller, only to telemetry below. Without tips, the
                                    // BusGenCode value is reported.
                                    val prompt: String? = JSONObject(genResult.getResult())
                                        .getJSONObject("indicator").getString("tips")
                                    when {
                                        (prompt != null && prompt.isNotEmpty()) -> {
                                            mainHandler.post { onFailure?.invoke("HEALTH_CODE_STATUS_TIPS", "") }
                                        }
                                        else -> mainHandler.post {
                                            onFailure?.invoke(busGenCodeActionCode.value, "")
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            mainHandler.post { onFailure?.invoke(busGenCodeActionCode.value, "") }
                        }
                    }
                    else -> mainHandler.post { onFailure?.invoke(busGenCodeActionCode.value, "") }
                }
                // Telemetry has its own try block: the generic gen-code event is sent first, then
                // tips are parsed again from the result. If that parse throws, ubtGenCodeAction is
                // skipped silently, but the first event has already gone out.
                try {
                    ubtAction(context,
                        TransitCustomerEventValue.getGenCode(),
                        busGenCodeActionCode.value,
                        busGenCodeActionCode.memo
                    )
                    // Tips are only looked up for FAILED; every other code reports an empty tips
                    // string.
                    val prompt = if ((genResult.code === BusGenCode.FAILED)) JSONObject(genResult.getResult()).getJSONObject("indicator")
                        .getString("tips") else ""
                    ubtGenCodeAction(context, busGenCodeActionCode.value, prompt)
                } catch (e: Exception) {
                }
            } catch (e: InsideOperationService.RunInMainThreadException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 注销
     */
    fun accountLogout(
        context: Context, alipayUserId: String, authToken: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        Logger.log(TAG, "账号登出:alipayUserId = " + alipayUserId + ", authToken = ***")
        ExecutorFactory.execute {
            val model = AccountLogoutModel()
            setBaseModel(model, alipayUserId, authToken)
            try {
                val unAuthResult = InsideOperationService.getInstance().startAction(context, model)
                // Unlike the other operations, a null result here records no telemetry, only the
                // VALUE_SDK_FAIL callback.
                if (unAuthResult == null) {
                    mainHandler.post { onFailure?.invoke("VALUE_SDK_FAIL") }
                    return@execute
                }
                val code = unAuthResult.code as AccountLogoutCode
                Logger.log(TAG, "账号登出:" + unAuthResult.toJsonString())
                if (code === AccountLogoutCode.SUCCESS) {
                    mainHandler.post { onSuccess?.invoke() }
                } else {
                    mainHandler.post { onFailure?.invoke((unAuthResult.code as AccountLogoutCode).value) }
                }
                ubtAction(context,"登出",
                    (unAuthResult.code as AccountLogoutCode).value, false
                )
            } catch (e: InsideOperationService.RunInMainThreadException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the fields shared by every request model. The token-expired check decides the login
     * mode: when expired, isOpenAuthLogin is false and the user id and token are never copied in.
     * When not expired, both are set even if they are empty, as in authTransitCode.
     */
    private fun setBaseModel(model: BaseOpenAuthModel<*>, alipayUserId: String, authToken: String) {
        model.appKey = ""
        model.trojan = false
        model.prisonBreak = false
        model.thirdPartyApp = true
        if (TransitCodeDataHolder.isTokenExpire()) {
            model.isOpenAuthLogin = false
        } else {
            model.isOpenAuthLogin = true
            model.alipayUserId = alipayUserId
            model.authToken = authToken
        }
    }

    /**
     * 对外透传的事件，上报什么就传什么
     */
    private fun ubtAction(context: Context, event: TransitEvent, code: String, msg: String) {
        // Sends the given event with the current card title, or an empty string when no card is
        // held, plus the SDK code value and memo.
        val obtainCurrentCard = TransitCodeDataHolder.obtainCurrentCard()
        TransitUbt.onEvent(
            context, event, "card_name" to (obtainCurrentCard?.title ?: ""), "code" to code,
            "msg" to msg
        )
    }


    /**
     * 接口调用的上报,自己定义
     */
    private fun ubtAction(context: Context, type: String, code: String, needCardName: Boolean = false) {
        // Every call goes out as the same server-call event, with type naming the operation.
        // needCardName only controls whether the current card title is attached; authorization and
        // card receiving pass true.
        if (needCardName) {
            val obtainCurrentCard = TransitCodeDataHolder.obtainCurrentCard()
            TransitUbt.onEvent(
                context, TransitCustomerEventValue.getCallServer(),
                "card_name" to (obtainCurrentCard?.title ?: ""),
                "interface_type" to type, "interface_code" to code
            )
        } else {
            TransitUbt.onEvent(
                context, TransitCustomerEventValue.getCallServer(),
                "interface_type" to type, "interface_code" to code
            )
        }
    }

    /**
     * Server-call event for code generation; it adds the indicator tips text, which is an empty
     * string for any result other than FAILED.
     */
    private fun ubtGenCodeAction(context: Context, code: String, tips: String) {
        val obtainCurrentCard = TransitCodeDataHolder.obtainCurrentCard()
        TransitUbt.onEvent(
            context, TransitCustomerEventValue.getCallServer(),
            "card_name" to (obtainCurrentCard?.title ?: ""),
            "interface_type" to "生码", "interface_code" to code, "tips" to tips
        )
    }
}
