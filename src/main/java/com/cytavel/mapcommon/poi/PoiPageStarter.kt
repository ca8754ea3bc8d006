package com.cytavel.mapcommon.poi

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import kotlin.coroutines.resume

/**
 * Opens the address search page from a screen and waits for the pick: the result intent carries the picked
 * place under "key.search.result" (null when the user leaves without one).
 */
class PoiPageStarter(private val context: Context) {

    class DynamicBuilder {
        private var context: Context? = null

        fun setActivity(context: Context): DynamicBuilder = apply { this.context = context }

        fun build(): PoiPageStarter = PoiPageStarter(context ?: throw IllegalStateException("setActivity first"))
    }

    /**
     * Searches an address of [addressType] (1 start, 2 end, 3 home, 4 company ...) near [latitude], [longitude] in
     * [cityName]; the other values and [extraParams] (tracking, see [buildParams]) go along with the page's intent.
     */
    suspend fun startForResult(
        requestCode: Int,
        title: String?,
        hint: String?,
        cityName: String?,
        cityCode: String?,
        latitude: Double,
        longitude: Double,
        searchText: String? = null,
        addressType: Int,
        mapType: Int,
        showMap: Boolean? = null,
        showCommonAddress: Boolean? = null,
        showHistory: Boolean? = null,
        extraParams: Map<String, String>? = null
    ): Intent? {
        val activity = context as? ComponentActivity ?: return null
        val intent = Intent(activity, SearchAddrActivity::class.java)
            .putExtra(KEY_SEARCH_TYPE, addressType)
            .putExtra(KEY_REQUEST_CODE, requestCode)
            .putExtra(KEY_TITLE, title)
            .putExtra(KEY_HINT, hint)
            .putExtra(KEY_CITY_NAME, cityName)
            .putExtra(KEY_CITY_CODE, cityCode)
            .putExtra(KEY_LAT, latitude)
            .putExtra(KEY_LNG, longitude)
            .putExtra(KEY_SEARCH_TEXT, searchText)
            .putExtra(KEY_MAP_TYPE, mapType)
        showMap?.let { intent.putExtra(KEY_SHOW_MAP, it) }
        showCommonAddress?.let { intent.putExtra(KEY_SHOW_COMMON_ADDRESS, it) }
        showHistory?.let { intent.putExtra(KEY_SHOW_HISTORY, it) }
        extraParams?.let { intent.putExtra(KEY_EXTRA_PARAMS, HashMap(it)) }
        return suspendCancellableCoroutine { cont ->
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = activity.activityResultRegistry.register(
                "poi_page_" + UUID.randomUUID(), ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher.unregister()
                if (cont.isActive) cont.resume(if (result.resultCode == Activity.RESULT_OK) result.data else null)
            }
            cont.invokeOnCancellation { launcher.unregister() }
            launcher.launch(intent)
        }
    }

    companion object {
        /** The prefix of the business names sent with a search ("$PREFIX.BusinessName_Express"). */
        const val PREFIX = "com.cytavel.poi"

        const val KEY_SEARCH_TYPE = "searchType"
        const val KEY_REQUEST_CODE = "key.search.request.code"
        const val KEY_TITLE = "key.search.title"
        const val KEY_HINT = "key.search.hint"
        const val KEY_CITY_NAME = "key.search.city.name"
        const val KEY_CITY_CODE = "key.search.city.code"
        const val KEY_LAT = "key.search.lat"
        const val KEY_LNG = "key.search.lng"
        const val KEY_SEARCH_TEXT = "key.search.text"
        const val KEY_MAP_TYPE = "key.search.map.type"
        const val KEY_SHOW_MAP = "key.search.show.map"
        const val KEY_SHOW_COMMON_ADDRESS = "key.search.show.common.address"
        const val KEY_SHOW_HISTORY = "key.search.show.history"
        const val KEY_EXTRA_PARAMS = "key.search.extra.params"

        /** The tracking values of a search: where it is used, the user's role, start or end, and the business. */
        @JvmStatic
        fun buildParams(applicationSituation: String, userRole: String, searchType: String, businessName: String): HashMap<String, String> =
            hashMapOf(
                "application_situation" to applicationSituation,
                "user_role" to userRole,
                "search_type" to searchType,
                "business_name" to businessName
            )
    }
}
