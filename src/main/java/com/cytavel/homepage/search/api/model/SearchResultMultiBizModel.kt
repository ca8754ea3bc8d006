/*
 * Holds single-business results and turns them into sticky header entries, one for each titled
 * business.
 */
package com.cytavel.homepage.search.api.model

import com.cytavel.homepage.search.widget.SearchResultMultiStickyHeader

data class SearchResultMultiBizModel(
    var businessList: List<SearchResultSingleBizModel>? = null
) {

    fun getStickyHeaderData(): List<SearchResultMultiStickyHeader.StickyHeaderData> {
        val stickyHeaderDataList = ArrayList<SearchResultMultiStickyHeader.StickyHeaderData>()
        businessList?.forEach {
            // Untitled businesses are skipped, and a null list gives an empty result: three
            // businesses with one untitled give two headers.
            if (it.title == null) {
                return@forEach
            }

            SearchResultMultiStickyHeader.StickyHeaderData().also {d ->
                d.title = it.title
                d.businessLine = it.businessLine
                stickyHeaderDataList.add(d)
            }
        }

        return stickyHeaderDataList
    }

}
