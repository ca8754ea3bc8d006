package com.cytavel.nettoolkit

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.nettoolkit.entity.NetDiagnose
import com.cytavel.nettoolkit.entity.OutIp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL

/**
 * Network checks for the diagnosis page: ping, DNS, the device's own and outside address, and the report upload.
 * Each check runs on an IO thread and answers on the main thread. The outside-IP and report services are reached
 * through the app's backend setting.
 */
object NetToolkit {

    private val OUT_IP_URL get() = BackendSetting.resolve("https://netkit.example/outip")
    private val DIAGNOSE_URL get() = BackendSetting.resolve("https://netkit.example/diagnose")

    private fun <T : Any> check(work: () -> T): Observable<T> =
        Observable.fromCallable(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** The echo replies of three pings to [host] (the system ping tool); empty when none came back. */
    fun ping(host: String): Observable<List<String>> = check { pingLines(host) }

    /** The first DNS server of the active network. */
    fun getDnsServerIp(context: Context): Observable<String> = check { dnsServers(context).firstOrNull() ?: "" }

    /** Every DNS server of the active network. */
    fun getLocalDns(): Observable<List<String>> = check { dnsServers(Utils.getApp()) }

    /** The device's own IPv4 address (the first that is not a loopback one). */
    fun getLocalIp(context: Context): Observable<String> = check {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress ?: ""
    }

    /** The address the device is seen from outside, as the outside-IP service answers. */
    fun getOutIp(): Observable<OutIp> = check { outIp() }

    /** The addresses [host] resolves to. */
    fun resolveDns(host: String): Observable<List<String>> = check { resolve(host) }

    /** Runs the checks on [host] and uploads them as one report; emits the report once it was accepted. */
    fun diagnose(
        context: Context, appId: String, appVersion: Int, platform: String, uid: String, network: String,
        host: String, extra: String, countryCode: String, imsi: String, carrier: String
    ): Observable<NetDiagnose> = check {
        val report = NetDiagnose(
            appId, appVersion, platform, uid, network, host, countryCode, imsi, carrier,
            pingLines(host), runCatching { resolve(host) }.getOrDefault(emptyList()), dnsServers(context),
            runCatching { outIp() }.getOrNull()
        )
        val body = JSONObject().apply {
            put("appId", appId); put("appVersion", appVersion); put("platform", platform); put("uid", uid)
            put("network", network); put("host", host); put("extra", extra); put("countryCode", countryCode)
            put("imsi", imsi); put("carrier", carrier); put("ping", report.pingLines.joinToString("\n"))
            put("resolved", report.resolved.joinToString(",")); put("dns", report.dnsServers.joinToString(","))
            put("outIp", report.outIp?.ip ?: "")
        }
        http(DIAGNOSE_URL, body.toString())
        report
    }

    private fun pingLines(host: String): List<String> {
        val process = ProcessBuilder("ping", "-c", "3", "-W", "2", host).redirectErrorStream(true).start()
        val lines = process.inputStream.bufferedReader().readLines()
        process.waitFor()
        return lines.filter { it.contains("time=") }
    }

    private fun resolve(host: String): List<String> = InetAddress.getAllByName(host).mapNotNull { it.hostAddress }

    private fun dnsServers(context: Context): List<String> {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return emptyList()
        val network = manager.activeNetwork ?: return emptyList()
        return manager.getLinkProperties(network)?.dnsServers.orEmpty().mapNotNull { it.hostAddress }
    }

    private fun outIp(): OutIp {
        val answer = JSONObject(http(OUT_IP_URL, null))
        val json = answer.optJSONObject("data") ?: answer
        return OutIp(json.optString("ip").takeIf { it.isNotEmpty() }, json.optString("isp").takeIf { it.isNotEmpty() })
    }

    /** GET (or POST [body] as JSON) [url]; the answer's text, or an exception when it is no 2xx answer. */
    private fun http(url: String, body: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw IllegalStateException("HTTP $code from $url")
            return connection.inputStream.bufferedReader().readText()
        } finally {
            connection.disconnect()
        }
    }
}
