/*
 * Links a page to TCPCenter and turns its messages into adverts. subscribe registers this object
 * under a pageId, TCPCenter then delivers messages to onEvent, and AdvertFactory builds an advert
 * whose result goes to the callback given through setCallback. triggerBlockAdvert takes a stored
 * event for the current pageId and eventType from TCPCenter and passes it to a blocking advert
 * with a delay, while pendingEvents refuses a second trigger for a type that is still running.
 * Each entry point first checks that the weakly held context is alive and unsubscribes when it is
 * not. unsubscribe, which also runs on lifecycle destroy, clears both callbacks and the pageId.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.adverts.AdvertFactory
import com.cytavel.advertbundle.interact.adverts.IAdvert
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import com.cytavel.advertbundle.utils.logInfo
import java.util.concurrent.ConcurrentHashMap

internal class AdvertReceiverImpl(context: Context, private val params: AdvertParams): BaseLifecycle(context), TCPCenter.IOnTCPCenterCallback, IAdvertReceiver {

	private val tcpCenter = TCPCenter.getInstance(context)
	/**
	 * Stays null until setCallback and is cleared by unsubscribe; results that arrive while it is
	 * null are dropped by the safe calls.
	 */
	private var callback: IOnAdvertCallback? = null
	private var blockCallback: IOnBlockAdvertCallback? = null
	/**
	 * An empty value means not subscribed. It is also the key for event lookups and appears in
	 * error messages.
	 */
	private var pageId = ""
	/**
	 * Holds one entry per eventType from the moment its event is fetched until its advert reports
	 * success or error, or until no advert can be built.
	 */
	private val pendingEvents = ConcurrentHashMap<String, MsgContentModel>()

	/**
	 * A non-empty pageId is taken as the sign of a subscription; without one nothing is unregistered.
	 */
	private fun unsubscribeIfNeeded() {
		if(pageId.isNotEmpty()) {
			unsubscribe(pageId)
		}
	}

	/**
	 * super.onDestroy runs first and removes the lifecycle observer, then the TCP registration is
	 * dropped.
	 */
	override fun onDestroy() {
		super.onDestroy()
		"AdvertReceiver onDestroy!".logInfo()
		unsubscribeIfNeeded()
	}

	override fun setCallback(callback: IOnAdvertCallback) {
		// A callback offered after the context has died is ignored.
		if(!ContextUtils.isContextAlive(getContext())) return
		this.callback = callback
	}

	override fun onEvent(model: MsgContentModel) {
		val weakReferenceContext = getContext()
		if(!ContextUtils.isContextAlive(weakReferenceContext)) {
			unsubscribeIfNeeded()
			return
		}
		"收到普通事件消息! 开始处理！".logInfo()
		// The listener reads the callback field when the result arrives, so a callback that is
		// replaced or cleared in the meantime decides where the result goes.
		val advert: IAdvert? = AdvertFactory.createAdvert(weakReferenceContext!!, model, object: IOnAdvertListener {
			override fun onError(code: Int, msg: String) {
				"事件处理失败！[$code: $msg]".logInfo()
				this@AdvertReceiverImpl.callback?.onError(code, msg)
			}

			override fun onSuccess(advertDialog: IAdvertDialogAdapter) {
				"事件处理完成!".logInfo()
				this@AdvertReceiverImpl.callback?.onSuccess(advertDialog)
			}
		}, params)

		if(advert == null){
			// The message names the pageId because no advert type matched the event.
			callback?.onError(AdvActivityCenter.ErrorCode, "\"$pageId\" 没有找到对应的事件处理程序")
			return
		}
		advert.show(model)
	}

	override fun subscribe(pageId: String) {
		if(!ContextUtils.isContextAlive(getContext())) return
		this.pageId = pageId
		tcpCenter.register(pageId, this)
		"[$pageId] 订阅事件".logInfo()
	}

	override fun triggerBlockAdvert(eventType: String, delay: Long, callback: IOnBlockAdvertCallback) {
		val weakReferenceContext = getContext()
		if(!ContextUtils.isContextAlive(weakReferenceContext)) {
			unsubscribeIfNeeded()
			return
		}

		// When an entry exists, the same eventType is still in flight; the call only logs, and the
		// callback passed here is never invoked.
		val isExists: MsgContentModel? = pendingEvents[eventType]
		if(isExists == null) {
			// The field keeps the newest callback until unsubscribe; in-flight results go to the
			// callback passed with their own trigger, and are dropped once unsubscribed.
			this.blockCallback = callback
			// Looked up under the current pageId, which is "" after an unsubscribe.
			val model: MsgContentModel? = tcpCenter.getEvent(pageId, eventType)
			if(model != null) {
				// Marked pending before handling starts, so triggers that arrive during the delay
				// are refused.
				pendingEvents[eventType] = model
				val blockAdvert: IBlockAdvert? = AdvertFactory.createBlockAdvert(weakReferenceContext!!,
					model, object: IOnAdvertListener {
						override fun onError(code: Int, msg: String) {
							if (this@AdvertReceiverImpl.blockCallback != null) callback.onError(code, msg)
							pendingEvents.remove(eventType)
							"$eventType 事件受理失败！[$code: $msg]".logInfo()
						}

						override fun onSuccess(advertDialog: IAdvertDialogAdapter) {
							if (this@AdvertReceiverImpl.blockCallback != null) callback.onSuccess(advertDialog)
							pendingEvents.remove(eventType)
							"$eventType 事件受理成功！".logInfo()
						}
					}, params)

				if(blockAdvert == null){
					// The entry is removed so that a later trigger can try again.
					pendingEvents.remove(eventType)
					blockCallback?.onError(AdvActivityCenter.ErrorCode, "\"$pageId\" 没有找到对应的阻塞事件处理程序 \"$eventType\"")
					return
				}
				blockAdvert.handle(model, delay)
			}else{
				// No entry was added, so a later trigger for this type is not blocked.
				blockCallback?.onError(AdvActivityCenter.ErrorCode, "\"$pageId\" 没有找到对应的事件 \"$eventType\"")
				"$eventType 没有可供受理的事件！".logInfo()
			}
		}else{
			"$eventType 正在受理! 不需要频繁操作！".logInfo()
		}
	}

	override fun unsubscribe(pageId: String) {
		callback = null
		blockCallback = null
		this.pageId = ""
		// Unregisters the id that was passed in, while the pageId field is reset whatever its
		// value was.
		tcpCenter.unregister(pageId)
		"[$pageId] 取消订阅事件".logInfo()
	}

}
