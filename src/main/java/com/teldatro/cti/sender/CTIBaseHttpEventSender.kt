/*
 * Sends a CTI event over HTTP for cloud clients. It stamps the event's action from the login
 * state, posts the event through a service built from the fetcher for this sender's biz type, and
 * records how long the call took. It then passes the response through the interceptor chain and
 * maps the outcome to a Result. Subclasses supply bizType, loginAction and logoutAction. The biz
 * type and the service are resolved lazily on first use.
 */
package com.teldatro.cti.sender

import android.text.TextUtils
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.interceptor.CTIInterceptorChain
import com.teldatro.cti.repo.CTIHttpService
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class CTIBaseHttpEventSender : CTIBaseEventSender() {

    /**
     * Read once and cached, so supportSenderType and the fetcher lookup both use the same value.
     */
    private val _bizType: String by lazy { bizType() }

    private val mCTIHttpService by lazy {
        FetchManager.getInstance()
            .getFetcher(_bizType).create(CTIHttpService::class.java)
    }


    /**
     * The login check is switched onto the Main dispatcher before the action is chosen. An empty
     * action throws RuntimeException, which aborts send before any request is made.
     */
    private suspend fun action(): String {
        // 在切换后的调度器上判断登录状态
        val isLogin = withContext(Dispatchers.Main) {
            CTIAccountManager.checkLogin()
        }
        val action = if (isLogin) {
            loginAction()
        } else {
            logoutAction()
        }
        return if (TextUtils.isEmpty(action)) {
            throw RuntimeException("确保action不能为空")
        } else action
    }

    abstract fun logoutAction(): String

    abstract fun loginAction(): String

    /**
     * 封包外部事件处理
     */
    override suspend fun send(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        //请求参数赋值
        event.action = action()

        // The measured cost covers only the HTTP call, not the action lookup or the interceptors.
        val startMillis = System.currentTimeMillis()
        val response = sendEventByHttp(event)

        val dealCost = System.currentTimeMillis() - startMillis
        CTIUbt.ubtCtiEventExecuteSend(dealCost, event)

        // The chain starts at interceptor index 0 with the raw event/response pair. The pair that
        // proceed returns replaces the response for every check below.
        val ctiInterceptorChain =
            CTIInterceptorChain(CTIManagerCenter.interceptors(), 0, Pair(event, response))

        val interceptedResponse = ctiInterceptorChain.proceed(Pair(event, response))

        // A failed response with no data becomes NetError with the response code, and a null
        // message becomes "".
        if (interceptedResponse.second.isSuccess.not() && interceptedResponse.second.data == null) {
            return Pair(
                Constant.Result.NetError(
                    interceptedResponse.second.code,
                    interceptedResponse.second.msg.orEmpty()
                ), event
            )
        }

        // A successful response with no body yields Success(code) paired with the original event.
        // Any non-null body, even on a failed response, is passed to handlerEvent.
        return if (interceptedResponse.second.data == null) {
            if (interceptedResponse.second.isSuccess) {
                Pair(
                    Constant.Result.Success(
                        interceptedResponse.second.code
                    ), event
                )
            } else {
                Pair(
                    Constant.Result.NetError(interceptedResponse.second.code, interceptedResponse.second.msg.orEmpty()),
                    event
                )
            }
        } else {
            // The server-returned event, not the sent one, is handled, and handlerEvent supplies
            // the final pair.
            val response: CTIEvent = interceptedResponse.second.data!!
            handlerEvent(response)
        }
    }

    /**
     * 通过网络发送事件
     */
    open suspend fun sendEventByHttp(event: CTIEvent): HiResponse<CTIEvent?> {
        // Open so that subclasses can replace the transport.
        return mCTIHttpService.postEvent(event).await()
    }

    /**
     * Matches only the cloud client type combined with exactly this sender's cached biz type.
     */
    override fun supportSenderType(
        clientType: Constant.CTIClientType,
        bizType: String
    ): Boolean {
        //只支持发送Cloud事件
        // 同时绑定的app端要一直，这个不能用于多app事件分发；
        // 多app事件分发需要增加一个动态设置业务类型的方法
        return clientType is Constant.CTIClientType.CTIClientTypeCloud
                && bizType == _bizType
    }
}
