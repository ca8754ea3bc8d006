package com.cytavel.advertbundle.ads.homepage.banner

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** One banner of the home page's banner module: its picture, link and picture ratio (width / height). */
data class HomeBanner(
    var imageUrl: String? = null,
    var link: String? = null,
    var ratio: Float = 0f
) {
    companion object {
        private val gson = Gson()

        /** The banners in a module's data (a list of banners); empty when the data is not one. */
        fun listOf(moduleData: Any?): List<HomeBanner> = try {
            gson.fromJson<List<HomeBanner>>(gson.toJson(moduleData), object : TypeToken<List<HomeBanner>>() {}.type)
                ?.filter { !it.imageUrl.isNullOrEmpty() } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
