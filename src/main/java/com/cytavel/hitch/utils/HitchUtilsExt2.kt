package com.cytavel.hitch.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

// Address, location, link and image helpers of the hitch pages.

/** Address type of a point picked on the map and named by reverse geocoding: at a POI, and a bare address. */
const val ADDR_TYPE_REGEO_POI = 1
const val ADDR_TYPE_REGEO_ADDRESS = 2

/** Address type of a recommended boarding point. */
const val ADDR_TYPE_RECOMMEND = 3

/**
 * The address type of a reverse-geocoded point: [ADDR_TYPE_RECOMMEND] when it is a recommended point, otherwise
 * [ADDR_TYPE_REGEO_POI] when a POI named it and [ADDR_TYPE_REGEO_ADDRESS] when only the address did; 0 (unknown)
 * without an address.
 */
fun getAddrType(address: HLReGeoAddress?, isRecommend: Boolean): Int = when {
    isRecommend -> ADDR_TYPE_RECOMMEND
    address == null -> 0
    address.pois.firstOrNull() != null -> ADDR_TYPE_REGEO_POI
    else -> ADDR_TYPE_REGEO_ADDRESS
}

/** See [getAddrType]. */
fun HLReGeoAddress?.toAddrType(isRecommend: Boolean): Int = getAddrType(this, isRecommend)

/**
 * One location fix: the location and 0, or null and the error code of the failed fix (-1 without a location
 * service).
 */
suspend fun getLocation(context: Context): Pair<AMapLocation?, Int> = suspendCancellableCoroutine { continuation ->
    LocationManager.getInstance().requestLocation(context, object : LocationListener {
        override fun onLocationSuccess(location: AMapLocation?) {
            if (continuation.isActive) continuation.resume(location to 0)
        }

        override fun onLocationFail(errorCode: Int, errorInfo: String?) {
            if (continuation.isActive) continuation.resume(null to (if (errorCode == 0) -1 else errorCode))
        }
    })
}

/** The address at a point (reverse geocoding by the app's map service); null when it could not be had. */
suspend fun getAddress(context: Context, lat: Double, lng: Double, tag: String = ""): HLReGeoAddress? =
    withContext(Dispatchers.IO) {
        try {
            LocationManager.getInstance().reGeoCode(context, LatLng(lat, lng))?.reGeoAddress
        } catch (e: Exception) {
            null
        }
    }

/** The static map picture of a point (see [getStaticMapUrl]). */
fun getMapImage(lat: String?, lon: String?): String = getStaticMapUrl(lat.orEmpty(), lon.orEmpty())

/** The link with [params] added to its query (values encoded). */
fun String.appendQueryParams(params: List<Pair<String, String?>>): String {
    val builder = Uri.parse(this).buildUpon()
    params.forEach { (key, value) -> builder.appendQueryParameter(key, value.orEmpty()) }
    return builder.build().toString()
}

/** See [appendQueryParams]. */
fun String.appendUrlParams(params: List<Pair<String, String?>>): String = appendQueryParams(params)

/** The link with the app's common parameters added (see appendCommonParams). */
fun String.appendCommonParams(): String = appendCommonParams(this)

/** The map as the "k=v&k=v" text of a tracking parameter. */
fun Map<String, Any?>.toParams(): String = entries.joinToString("&") { "${it.key}=${it.value ?: ""}" }

/** Fades the view in (from hidden). */
fun View.showWithAnim(duration: Long = 200) {
    animate().cancel()
    if (visibility != View.VISIBLE) alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setListener(null).start()
}

/** Fades the view out, then hides it. */
fun View.hideWithAnim(duration: Long = 200) {
    animate().cancel()
    if (visibility != View.VISIBLE) return
    animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
            alpha = 1f
        }
    }).start()
}

/** Loads the picture at [url] (nothing for an empty one). */
fun ImageView.loadUrl(url: String?) {
    if (!url.isNullOrEmpty()) loadImage(url)
}

/** Loads the picture at [url] over a grey placeholder. */
fun ImageView.loadImageWithPlaceHolder(url: String?) {
    if (!url.isNullOrEmpty()) loadImage(url, R.drawable.hitch_im_image_placeholder)
}

/** Loads a user's avatar: the picture at [url], or the built-in avatar [avatarIndex] while it loads or without one. */
fun ImageView.loadImageWithGlide(url: String?, avatarIndex: Int = 1) {
    loadAvatar(url.orEmpty(), avatarIndex)
}
