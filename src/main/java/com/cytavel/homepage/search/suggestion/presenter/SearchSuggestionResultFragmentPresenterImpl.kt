/*
 * Builds the suggestion list shown for a typed search text. It reads up to 20 matching entries
 * from a local search-history store and requests a suggestion module from a remote compose
 * endpoint, sending the keyword with the user id, location and city codes. The remote items are
 * merged with the history, items left without a phrase are dropped, and if none remain one default
 * item echoing the text is added. The result goes to the view on the main dispatcher, and the
 * lifecycle callbacks do nothing.
 */
package com.cytavel.homepage.search.suggestion.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.search.api.model.SuggestionResponse
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryDao
import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.library.lego.service.api.LegoDataService
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchSuggestionResultFragmentPresenterImpl (
    var context: Context,
    var scope: CoroutineScope,
    var view: SearchSuggestionResultFragmentPresenter.View)
    : SearchSuggestionResultFragmentPresenter {

    /**
     * Created on first use, and given the application context rather than the context held in the
     * field.
     */
    private val searchHistoryDaoLazy = lazy {
        SearchHistoryDao(context.applicationContext)
    }

    private fun getSearchHistoryDao(): SearchHistoryDao {
        return searchHistoryDaoLazy.value
    }


    /**
     * The DAO query and the network call run on the scope's own dispatcher; only the view callback
     * switches to Main. A null text becomes the string "null" through toString().
     */
    override fun loadSuggestions(text: CharSequence?) {
        scope.launch {
            val searchHistories = getSearchHistoryDao().queryList(text.toString(), 20) ?: emptyList()
            val response = loadSuggestion(text) ?: ArrayList()
            // Counts the history entries used so far, so the nth history hit gets the nth local
            // keyword.
            var index = 0
            // History hits take their phrases from the local search history, in order
            for (suggestionItem in response) {
                if (suggestionItem.hitType == SuggestionResponse.SuggestionItem.HIT_TYPE_HISTORY) {
                    // The phrase is cleared first, so a history hit with no local entry left stays
                    // empty and is dropped by the filter below. For example, 3 history hits and 2
                    // local entries leave the third hit empty.
                    suggestionItem.phrase = ""
                    if (index < searchHistories.size) {
                        val topItem = searchHistories[index]
                        suggestionItem.phrase = topItem.keyword
                        suggestionItem.phraseHighLight = text.toString()
                        index++
                    }
                }
            }

            val raw = ArrayList<SuggestionResponse.SuggestionItem>()
            for (item in response) {
                if (item.phrase.isNotNullOrEmpty()) {
                    raw.add(item)
                }
            }

            // If no item has a usable phrase, the view still gets one default entry that searches
            // the raw text.
            if (raw.isEmpty()) {
                val item = SuggestionResponse.SuggestionItem()
                item.hitType = SuggestionResponse.SuggestionItem.HIT_TYPE_DEFAULT
                item.phrase = text.toString()
                item.phraseShow = "搜索 \"$text\""
                item.phraseHighLight = text.toString()
                item.highLightIndex = null
                raw.add(item)
            }

            withContext(Dispatchers.Main) {
                view.onLoadData(text, raw)
            }
        }
    }

    /**
     * Returns null on an unsuccessful or empty response, when the first module lacks the
     * suggestion key, when moduleData is null, or when parsing fails. Only the first module in
     * data is examined.
     */
    private suspend fun loadSuggestion(text: CharSequence?): List<SuggestionResponse.SuggestionItem>? {
        val request = ComposeRequest()
        request.pageCode = "PLATFORM_SEARCH_SUGGESTION"
        request.moduleKey = arrayOf("suggestion_module")

        request.params = mapOf("keyword" to text.toString())

        request.uid = DBAccessor.getInstance().getUserAccessor().getUserId()
        request.lat = LocationManager.getInstance().getLatitude().toString()
        request.lng = LocationManager.getInstance().getLongitude().toString()
        request.originCityCode = LocationManager.getInstance().getCurrentCityCode()
        request.originAdCode = LocationManager.getInstance().getCurrentAdCode()

        // If the city service or its info is missing, both codes are sent as empty strings.
        val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
        request.cityCode = localCityInfo?.cityCode ?: ""
        request.adCode = localCityInfo?.adCode ?: ""

        val service = HomePageClient.createService(LegoDataService::class.java)
        val response = service.composeData(request).await()
        if (response.isSuccess && response.data != null && response.data!!.isNotEmpty()) {
            val module = response.data!![0]
            if (module.moduleKey.contains("suggestion_module")) {
                val checkSum = module.moduleData
                var rst: SuggestionResponse? = null
                try {
                    if (checkSum != null) {
                        val gson = Gson()
                        // moduleData is serialized back to JSON and parsed into the typed model. A
                        // parse error is printed and leaves rst null.
                        rst = gson.fromJson(gson.toJson(checkSum), object : TypeToken<SuggestionResponse>() {}.type)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (rst != null) {
                    return rst.items
                }
            }
        }
        return null
    }

    /**
     * The lifecycle callbacks hold no state or logic.
     */
    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onLowMemory() {
    }
}
