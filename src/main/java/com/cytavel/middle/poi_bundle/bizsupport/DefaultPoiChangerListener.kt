package com.cytavel.middle.poi_bundle.bizsupport

import com.cytavel.middle.poi_bundle.search.model.PoiChangerListener
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves the POI chosen for a common address of [type] (home or company) and then runs the changed-callback; other
 * types are not saved.
 */
class DefaultPoiChangerListener(private val type: Int, private val scope: CoroutineScope) : PoiChangerListener {

    private var onChanged: (() -> Unit)? = null

    fun setOnChangedCallback(callback: () -> Unit) {
        onChanged = callback
    }

    override fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?) {
        val item = searchResultItem ?: return
        val searchType = SearchType.of(type)?.takeIf { it == SearchType.HOME || it == SearchType.COMPANY } ?: return
        scope.launch {
            val saved = PoiAddressManager().saveCommonAddress(searchType, PoiCommonAddressInfo(
                id = item.poiId, poiId = item.poiId, shortAddr = item.name, longAddr = item.address,
                lat = item.lat, lon = item.lng, cityCode = item.cityCode, adCode = item.adCode
            ))
            if (saved) onChanged?.invoke()
        }
    }
}
