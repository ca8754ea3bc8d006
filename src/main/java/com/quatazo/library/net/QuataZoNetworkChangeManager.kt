/*
 * Keeps QuataZoNetConfig's flags current and passes network changes on to registered listeners,
 * which are held by weak references. Init seeds the flags and registers this object with
 * ConnectivityManager. onAvailable and onLost update the flags at once and notify listeners on the
 * main thread. onCapabilitiesChanged throttles itself and then debounces a ping check whose result
 * picks onAvailable or onLost for each listener.
 */
package com.quatazo.library.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.publicbundle.logger.Logger
import java.lang.ref.WeakReference
import java.util.LinkedList

object QuataZoNetworkChangeManager : ConnectivityManager.NetworkCallback() {

    const val TAG = "netChange"

    /**
     * Last network reported by onCapabilitiesChanged and handed to listeners by the debounced
     * check; it is null until the first capabilities change.
     */
    private var mNetwork: Network?= null

    /**
     * Bound to the main looper, so the debounced check and all listener notifications start on the
     * main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private val mRunnable: Runnable
    /**
     * With this at 0, events at 1000, 1100 and 1400 ms: 1000 is accepted, 1100 is dropped (100 is
     * not over 300), and 1400 is accepted (400).
     */
    private var mLastTimestamp: Long = 0L

    /**
     * Weak references keep listeners collectable; entries that are already cleared stay in the
     * list and are skipped when notifying.
     */
    private var mWeakReferences: LinkedList<WeakReference<QuataZoNetworkCallback>> = LinkedList()

    init {
        // Seeds state before any callback arrives: if connected, the async check fills isAvailable
        // later; otherwise the device is marked unavailable at once.
        QuataZoNetConfig.isConnect = NetUtils.isNetConnected(Utils.getApp())
        if (QuataZoNetConfig.isConnect){
            QuataZoNetConfig.isAvailableAsync {  }
        } else {
            QuataZoNetConfig.isAvailable = false
        }
        val connectivityManager =
            Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        try {
            if(connectivityManager != null){
                // From API 24 only the default network is tracked; older versions use a general
                // request, so callbacks may arrive for more than one network.
                if(Build.VERSION.SDK_INT>=24){
                    connectivityManager.registerDefaultNetworkCallback(this)
                }else{
                    val builder= NetworkRequest.Builder().build()
                    connectivityManager.registerNetworkCallback(builder,this)
                }
            }

        }catch (e : Exception){
            // A registration failure is only logged, and the flags then keep their init values as
            // far as this object is concerned.
            e.printStackTrace()
        }
        mRunnable = Runnable {
            // The ping result, not isConnect, decides whether each live listener gets onAvailable
            // or onLost, and the stored mNetwork is passed in either case.
            val isConnect = NetUtils.isNetConnected(Utils.getApp())
            Logger.debug(TAG, "isConnect:$isConnect")
            QuataZoNetConfig.isConnect = isConnect
            NetworkUtils.isAvailableByPingAsync {
                QuataZoNetConfig.isAvailable = it
                Logger.debug("NetworkRequest", "onCapabilitiesChanged connect:${QuataZoNetConfig.isConnect},isAvailable:${QuataZoNetConfig.isAvailable}")
                try {
                    mWeakReferences.forEach { weakReference ->
                        weakReference.get()?.apply {
                            if (it){
                                Logger.debug(TAG, "onAvailable callback")
                                onAvailable(mNetwork)
                            } else {
                                Logger.debug(TAG, "onLost callback")
                                onLost(mNetwork)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }


    // Debounces availability checks: only the last request within 300 ms runs
    private fun checkAvailable() {
        // Removing the pending run first restarts the 300 ms window, so a burst of calls yields
        // one check 300 ms after the last call.
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable,300)

    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Logger.debug(TAG, "onAvailable call")
        QuataZoNetConfig.isConnect = true
        // Runs synchronously on the connectivity callback thread: a DNS check first, with a ping
        // as fallback only if DNS fails.
        QuataZoNetConfig.isAvailable = NetworkUtils.isAvailableByDns("api.company.example") || NetworkUtils.isAvailableByPing(null as String?)
        // Posted after the flags are set, so listeners read the updated values.
        mHandler.post {
            try {
                mWeakReferences.forEach { weakReference ->
                    weakReference.get()?.apply {
                        onAvailable(network)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        Logger.debug(TAG, "onCapabilitiesChanged call")
        mNetwork = network
        // Events inside the 300 ms window are dropped, although mNetwork is still updated above.
        if(System.currentTimeMillis() - mLastTimestamp > 300){
            Logger.debug(TAG, "00000000000")
            mLastTimestamp = System.currentTimeMillis()
            checkAvailable()
        }

    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Logger.debug(TAG, "onLost call")
        // Unlike onAvailable, both flags are cleared without any check.
        QuataZoNetConfig.isConnect = false
        QuataZoNetConfig.isAvailable = false
        mHandler.post {
            try {
                mWeakReferences.forEach { weakReference ->
                    weakReference.get()?.apply {
                        onLost(network)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onUnavailable() {
        super.onUnavailable()
        // Only logged; the flags and listeners are left untouched.
        Logger.debug(TAG, "onUnavailable call")

    }


    fun register(netWorkCallback: QuataZoNetworkCallback) {
        try {
            // Compares by equality; on a match register returns early and leaves the list
            // unchanged.
            mWeakReferences.forEach { weakReference ->
                if (weakReference.get() == netWorkCallback)
                    return
            }
            mWeakReferences.add(WeakReference(netWorkCallback))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when a live reference to an equal listener is removed; it returns false
     * for an empty list, an absent listener or one already collected.
     */
    fun unRegister(netWorkCallback: QuataZoNetworkCallback): Boolean {
        if (mWeakReferences.isNotEmpty()) {
            try {
                mWeakReferences.forEach { weakReference ->
                    weakReference.get()?.apply {
                        if (this == netWorkCallback) {
                            mWeakReferences.remove(weakReference)
                            // Returning right after the removal stops the iteration over the
                            // changed list.
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    interface QuataZoNetworkCallback {
        /**
         * Defaults to null; listeners get null from the debounced check when no capabilities
         * change has been seen yet.
         */
        fun onAvailable(network: Network? = null)
        fun onLost(network: Network? = null)
    }
}
