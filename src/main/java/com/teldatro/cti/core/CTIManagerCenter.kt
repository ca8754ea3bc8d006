package com.teldatro.cti.core

import com.cytavel.networking.http.core.HiResponse
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.handler.CTIFunctionEventHandler
import com.teldatro.cti.handler.CTIGroupEventHandler
import com.teldatro.cti.handler.ICTIEventHandler
import com.teldatro.cti.handler.model.CTITargetInfo
import com.teldatro.cti.interceptor.CTIInterceptorChain
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.receiver.ICTIEventReceiver
import com.teldatro.cti.sender.CTILocalEventSender
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.track.CTITrackManager
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The hub of the CTI events.
 *
 * Sending: an event goes through the interceptors ([addInterceptor], then [addSendInterceptor]) to the first sender
 * ([addSender]) that takes its client type (cloud or this terminal) and business type; the answer of an HTTP sender
 * passes the response interceptors ([addResponseInterceptor]).
 * Receiving: an event that comes back or is pushed ([addReceiver]) goes through the receive interceptors to the
 * handler of its kind: a function event calls the annotated method on the live instances of its target (pages
 * [register] themselves; registered ICTIEventTarget services are found by their name), a group event handles its
 * parts. A failure is told to the error listener.
 */
object CTIManagerCenter {

    private val senders = CopyOnWriteArrayList<ICTIEventSender>(listOf(CTILocalEventSender))
    private val receivers = CopyOnWriteArrayList<ICTIEventReceiver>()
    private val handlers: List<ICTIEventHandler> = listOf(CTIFunctionEventHandler, CTIGroupEventHandler)

    private val eventInterceptors = CopyOnWriteArrayList<Interceptor<CTIEvent>>()
    private val sendInterceptors = CopyOnWriteArrayList<Interceptor<CTIEvent>>()
    private val receiveInterceptors = CopyOnWriteArrayList<Interceptor<CTIEvent>>()
    private val responseInterceptors = CopyOnWriteArrayList<Interceptor<Pair<CTIEvent, HiResponse<CTIEvent?>>>>()

    @Volatile
    private var errorListener: ((Constant.Result, CTIEvent) -> Unit)? = null

    /** Live instances by page id, and by class, as [register] got them. */
    private val pageInstances = HashMap<String, MutableList<WeakReference<Any>>>()
    private val classInstances = HashMap<Class<*>, MutableList<WeakReference<Any>>>()

    /** Handles the events that receivers bring in (on the main thread). */
    private val scope: CoroutineScope by lazy { MainScope() }

    /** This side: the app is a terminal. */
    fun clientType(): Constant.CTIClientType = Constant.CTIClientType.CTIClientTypeTerminal

    fun setErrorListener(listener: ((Constant.Result, CTIEvent) -> Unit)?) {
        errorListener = listener
    }

    /** An interceptor of every event sent (e.g. one that adds the position); it runs before the send interceptors. */
    fun addInterceptor(interceptor: Interceptor<CTIEvent>) {
        eventInterceptors.addIfAbsent(interceptor)
    }

    fun addSendInterceptor(interceptor: Interceptor<CTIEvent>) {
        sendInterceptors.addIfAbsent(interceptor)
    }

    fun addReceiveInterceptor(interceptor: Interceptor<CTIEvent>) {
        receiveInterceptors.addIfAbsent(interceptor)
    }

    /** An interceptor of the gateway's answers to the events sent over HTTP (see [interceptors]). */
    @Suppress("UNCHECKED_CAST")
    fun <R : CTIEvent?> addResponseInterceptor(interceptor: Interceptor<Pair<CTIEvent, HiResponse<R>>>) {
        responseInterceptors.addIfAbsent(interceptor as Interceptor<Pair<CTIEvent, HiResponse<CTIEvent?>>>)
    }

    /** The response interceptors, in the order they were added. */
    fun interceptors(): List<Interceptor<Pair<CTIEvent, HiResponse<CTIEvent?>>>> = ArrayList(responseInterceptors)

    fun addSender(sender: ICTIEventSender) {
        senders.addIfAbsent(sender)
    }

    /** Events that [receiver] brings in are received here. */
    fun addReceiver(receiver: ICTIEventReceiver) {
        if (!receivers.addIfAbsent(receiver)) return
        receiver.setEventListener { event ->
            scope.launch {
                val result = receiveEvent(event)
                notifyError(result.first, result.second)
            }
        }
    }

    // ---------------------------------------------------------------- targets

    /** [target] (a page) receives the calls of its target name, and those meant for the page [pageId]. */
    fun register(target: Any, pageId: String) {
        AnnotationUtils.getCTIClass(target.javaClass)
        synchronized(this) {
            pageInstances.getOrPut(pageId) { ArrayList() }.add(WeakReference(target))
            classInstances.getOrPut(target.javaClass) { ArrayList() }.add(WeakReference(target))
        }
    }

    fun unregister(target: Any) {
        synchronized(this) {
            for (map in listOf(pageInstances, classInstances)) {
                val iterator = map.values.iterator()
                while (iterator.hasNext()) {
                    val list = iterator.next()
                    list.removeAll { it.get() == null || it.get() === target }
                    if (list.isEmpty()) iterator.remove()
                }
            }
        }
    }

    /** The target named [targetName]: a page class seen so far, or a registered ICTIEventTarget. */
    fun getTargetInfo(targetName: String?): CTITargetInfo? {
        if (targetName.isNullOrEmpty()) return null
        AnnotationUtils.getTargetInfo(targetName)?.let { return it }
        val cls = ServiceLoader.load(ICTIEventTarget::class.java).getClass<ICTIEventTarget>(targetName) ?: return null
        return AnnotationUtils.getCTIClass(cls, targetName)
    }

    /** The live instances of the page [pageId]. */
    fun getInstanceTarget(pageId: String?): List<WeakReference<Any>>? {
        if (pageId.isNullOrEmpty()) return null
        return synchronized(this) { pageInstances[pageId]?.toList() }?.takeIf { it.isNotEmpty() }
    }

    /** The live instances of [targetInfo]: the registered pages of its class, or the registered service. */
    fun getInstanceTarget(targetInfo: CTITargetInfo): List<WeakReference<Any>>? {
        val instances = ArrayList<WeakReference<Any>>()
        synchronized(this) { classInstances[targetInfo.targetClass]?.let { instances.addAll(it) } }
        if (ICTIEventTarget::class.java.isAssignableFrom(targetInfo.targetClass)) {
            val loader = ServiceLoader.load(ICTIEventTarget::class.java)
            loader.keys.firstOrNull { loader.getClass<ICTIEventTarget>(it) == targetInfo.targetClass }
                ?.let { loader.get<ICTIEventTarget>(it) }
                ?.let { instances.add(WeakReference(it)) }
        }
        return instances.takeIf { it.isNotEmpty() }
    }

    // ---------------------------------------------------------------- sending

    /** Sends [event] of the business [bizType] to the server. */
    suspend fun sendEvent(event: CTIEvent, bizType: String): Constant.Result {
        event.bizType = bizType
        return dispatchEvent(event, Constant.CTIClientType.CTIClientTypeCloud).first
    }

    /** Calls a function of the business [bizType] on [clientType] (the server, or a target of this app). */
    suspend fun sendFunctionCall(
        event: CTIFunctionEvent,
        bizType: String,
        clientType: Constant.CTIClientType
    ): Constant.Result {
        event.bizType = bizType
        return dispatchEvent(event, clientType).first
    }

    /**
     * Sends [event] (of its business type) to [clientType] through the interceptors and the sender that takes it;
     * the result is the sender's, an exception on the way becomes an [Constant.Result.Error]. Failures are told to
     * the error listener.
     */
    suspend fun dispatchEvent(
        event: CTIEvent,
        clientType: Constant.CTIClientType = Constant.CTIClientType.CTIClientTypeCloud
    ): Pair<Constant.Result, CTIEvent> {
        if (event.fromType.isNullOrEmpty()) event.fromType = clientType().type
        if (event.chainId.isNullOrEmpty()) event.chainId = event.eventId
        val result: Pair<Constant.Result, CTIEvent> = try {
            val chain = ArrayList(eventInterceptors).apply { addAll(sendInterceptors) }
            val sent = CTIInterceptorChain(chain, 0, event).proceed(event)
            val bizType = sent.bizType ?: ""
            val sender = senders.firstOrNull { it.supportSenderType(clientType, bizType) }
            sender?.send(sent) ?: (Constant.Result.Error(
                Constant.Result.CODE_SENDER_NOT_FOUND,
                "no sender for $clientType/$bizType"
            ) to sent)
        } catch (e: Throwable) {
            CTILogUtils.logE(event, Constant.Result.CODE_SEND_FAILED, e)
            Constant.Result.Error(Constant.Result.CODE_SEND_FAILED, e.message ?: e.javaClass.simpleName, e) to event
        }
        notifyError(result.first, result.second)
        return result
    }

    // ---------------------------------------------------------------- receiving

    /** An event from the other side: through the receive interceptors to its handler. */
    suspend fun receiveEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        if (event.fromType.isNullOrEmpty()) event.fromType = Constant.CTIClientType.CTIClientTypeCloud.type
        val received = try {
            CTIInterceptorChain(ArrayList(receiveInterceptors), 0, event).proceed(event)
        } catch (e: Throwable) {
            CTILogUtils.logE(event, Constant.Result.CODE_NOT_HANDLED, e)
            return Constant.Result.Error(Constant.Result.CODE_NOT_HANDLED, e.message ?: "", e) to event
        }
        return handleEvent(received)
    }

    /** Hands [event] to the handler of its kind. */
    internal suspend fun handleEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        CTITrackManager.track(event)
        val handler = handlers.firstOrNull { it.isSupported(event) } ?: return Constant.Result.notHandled() to event
        return handler.handleEvent(event)
    }

    private fun notifyError(result: Constant.Result, event: CTIEvent) {
        if (result is Constant.Result.Success) return
        CTILogUtils.log("CTIManagerCenter", "$result for $event")
        errorListener?.invoke(result, event)
    }
}
