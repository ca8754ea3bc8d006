/*
 * Turns a TCP notify broadcast, which carries a numeric code and a string body, into calls on the
 * receivers registered for that code. Receivers are stored by code, then by the result class they
 * asked for, as weak references, so registering does not keep a receiver alive. init must run
 * before anything is delivered, and later calls return at once. Delivery runs on the main scope:
 * String receivers get the raw body, and for any other class the body is first converted by
 * JsonWrapper on the IO dispatcher. Registering, unregistering and dispatching all lock on this
 * object.
 */
package com.cytavel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.vehicle.wrapper.JsonWrapper

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VehicleTcpReceiverCenter {

    /**
     * 消息结果分发
     * key : notifyCode
     * value : map -> key : 改code对应的返回值
     *                 value : list -> List : 对应change的 data-list (List<T>) -> item : 监听返回值数据回调
     */
    val receivers: HashMap<Int, HashMap<Class<*>, HashSet<WeakReference<ITcpReceiver<*>>>>> by lazy {
        hashMapOf()
    }

    /**
     * 协程作用域
     */
    private val tcpScope: CoroutineScope by lazy { MainScope() }

    /**
     * Read and written only inside the synchronized init, so a second init call returns before
     * registering another broadcast receiver.
     */
    @Volatile
    private var isInit = false

    @Synchronized
    fun init(application: Application) {
        if (!isInit) {
            isInit = true
        } else {
            return
        }
        BroadcastUtils.registerAction(application, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify") {
                    // A broadcast whose code extra is missing or not an integer is dropped, while
                    // a missing body is dispatched as an empty string.
                    val code =
                        intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")
                            ?.toIntOrNull() ?: return
                    val data = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody") ?: ""
                    dispatch(code, data)
                }
            }
        })
    }


    @Synchronized
    private fun dispatch(code: Int, data: String) {
        // A code with no registrations does nothing.
        if (receivers.containsKey(code)) {
            receivers[code]?.let {
                for (map in it) {
                    // The set is copied now, so the coroutine iterates this snapshot after the
                    // lock is released, even if registrations change meanwhile.
                    val references = map.value.toList()
                    // One coroutine is launched per result class registered under the code.
                    tcpScope.launch {
                        if (map.key == String::class.java) {
                            for (reference in references) {
                                @Suppress("UNCHECKED_CAST")
                                (reference.get() as? ITcpReceiver<String>)?.receive(data)
                            }
                        } else {
                            // The body is converted once per class and shared by every receiver of
                            // that class.
                            val result = withContext(Dispatchers.IO) {
                                val wrap = JsonWrapper.wrap(data, map.key)
                                wrap
                            }
                            // A null conversion result means no receiver of this class is called.
                            result?.let {
                                for (reference in references) {
                                    @Suppress("UNCHECKED_CAST")
                                    (reference.get() as? ITcpReceiver<Any>)?.receive(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The reified T gives the class key. For example, an ITcpReceiver<String> registered for code
     * 5 lands in receivers[5][String::class.java] and gets the raw body. Each call adds a new
     * WeakReference, so registering the same receiver twice makes two entries and two calls per
     * dispatch.
     */
    inline fun <reified T> registerReceiver(
        code: Int,
        tcpReceiver: ITcpReceiver<T>
    ) {
        synchronized(VehicleTcpReceiverCenter@ this) {
            val map = receivers[code] ?: hashMapOf()
            val list = map[T::class.java] ?: hashSetOf()
            list.add(WeakReference(tcpReceiver))
            map[T::class.java] = list
            // Only a newly created inner map needs storing, because an existing one is the same
            // instance and was mutated in place.
            if (receivers[code] != map) {
                receivers[code] = map
            }
        }
    }

    /**
     * Each set under every code and class is rebuilt without this receiver and without cleared
     * references. Empty sets and maps stay in place. Replacing the value of an existing key is not
     * a structural change, so writing while iterating keys is allowed.
     */
    @Synchronized
    fun <T> unregisterReceiver(tcpReceiver: ITcpReceiver<T>) {
        receivers.values.forEach {
            it.keys.forEach { key ->
                val list = it[key] ?: return@forEach
                val newList = HashSet(list.filter {
                    it.get() != null && it.get() != tcpReceiver
                })
                it[key] = newList
            }
        }
    }

}
