package com.cytavel.httpdns

import android.content.Context
import com.cytavel.httpdns.cache.BeaconConfig
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's resolver: answers from its cache while an answer is fresh ([BeaconConfig.TTL_MILLIS]), otherwise asks the
 * system resolver and caches the answer; each answer is reported to the [IDnsResult] listener.
 */
class CytaVelDns(context: Context) : Dns {

    private class Entry(val addresses: List<InetAddress>, val time: Long)

    private val cache = ConcurrentHashMap<String, Entry>()
    private var listener: IDnsResult? = null

    fun setDnsResultListener(listener: IDnsResult?) {
        this.listener = listener
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        val cached = cache[hostname]
        if (cached != null && System.currentTimeMillis() - cached.time < BeaconConfig.TTL_MILLIS) {
            listener?.onDnsResult(cached.addresses.firstOrNull()?.hostAddress, hostname, true)
            return cached.addresses
        }
        val addresses = try {
            Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            listener?.onDnsResult(null, hostname, false)
            throw e
        }
        cache[hostname] = Entry(addresses, System.currentTimeMillis())
        val ip = addresses.firstOrNull()?.hostAddress
        ip?.let { BeaconConfig.remember(it) }
        listener?.onDnsResult(ip, hostname, false)
        return addresses
    }
}
