/*
 * Loads recent search history from a local DAO and hot-word recommendations from a remote
 * compose-data call, then hands both to the view on the main thread. It can also clear the
 * history. Both operations run in the caller-supplied coroutine scope, and nothing happens if that
 * scope is null. The DAO is built lazily from the application context on first use, and the
 * lifecycle callbacks do nothing.
 */
package com.cytavel.homepage.search.suggestion.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.search.api.model.SuggestionHotWordResponse
import com.cytavel.homepage.search.api.model.SuggestionHotWordResponse.SuggestionHotWordItem
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryDao
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.library.lego.service.api.LegoDataService
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

class SearchSuggestionDefaultFragmentPresenterImpl(var context: Context?, var scope: CoroutineScope?, var view: SearchSuggestionDefaultFragmentPresenter.View?) : SearchSuggestionDefaultFragmentPresenter {

    /**
     * This is null if context is null at first access, and because it is lazy, a context assigned
     * later is never picked up.
     */
    private val searchHistoryDao: SearchHistoryDao? by lazy {
        context?.applicationContext?.let { SearchHistoryDao(it) }
    }

    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onLowMemory() {
    }

    override fun onDestroy() {
    }

    /**
     * Requests the search_hot_word module with the user id, location and local city codes, then
     * awaits the call. It converts the first module's map data into the hot-word response. It
     * returns null if the call is unsuccessful, the list is empty, the first module lacks that
     * key, or parsing throws.
     */
    private suspend fun loadRecommends(): List<SuggestionHotWordItem>? {

        var hotWordResponse: SuggestionHotWordResponse? = null

        val req = ComposeRequest()
        req.pageCode = "PLATFORM_SEARCH_SUGGESTION"
        req.moduleKey = arrayOf("search_hot_word")
        req.params = mutableMapOf()
        req.uid = DBAccessor.getInstance().getUserAccessor().getUserId()
        req.lat = LocationManager.getInstance().getLatitude().toString()
        req.lng = LocationManager.getInstance().getLongitude().toString()
        req.originCityCode = LocationManager.getInstance().getCurrentCityCode()
        req.originAdCode = LocationManager.getInstance().getCurrentAdCode()
        val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCityInfo = localCityInfoService?.getLocalCityInfo(context)
        // Falls back to empty strings when the router has no city service or the service returns
        // no info.
        req.cityCode = localCityInfo?.cityCode ?: ""
        req.adCode = localCityInfo?.adCode ?: ""

        val call: Call<HiResponse<List<ModuleEntity>?>> = HomePageClient.createService(LegoDataService::class.java).composeData(req)

        val result = call.await()

        result.data?.let { list ->
            if (result.isSuccess) {
                //单个module的情况
                if (list.isNotEmpty()) {
                    // Only the first module is examined, and any further modules in the response
                    // are ignored.
                    val module = list[0]
                    if (module.moduleKey.contains("search_hot_word")) {
                        module.moduleData?.let { mapData ->
                            try {
                                val g = Gson()
                                // Round-trips the untyped map through a JSON string so Gson can
                                // bind it to the typed response class.
                                val jsonStr = g.toJson(mapData)
                                hotWordResponse = g.fromJson(jsonStr, object : TypeToken<SuggestionHotWordResponse>() {}.type)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        return hotWordResponse?.hotWordList
    }

    override fun loadData() {

        scope?.launch {

            // History, capped at 20 entries, and recommendations load one after the other. The
            // view is called once with both results, either of which may be null.
            val histories = searchHistoryDao?.queryList(limit = 20)
            val recommendsList = loadRecommends()

            withContext(Dispatchers.Main) {
                view?.onLoadData(histories, recommendsList)
            }
        }
    }

    override fun deleteAllHistory() {

        scope?.launch {
            // If the DAO is null, success is null and the view is told false.
            val success = searchHistoryDao?.clearAll()
            withContext(Dispatchers.Main) {
                view?.onDeleteAllHistory(success ?: false)
            }
        }
    }

}
