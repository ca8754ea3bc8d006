package com.cytavel.middle.poi_bundle

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.utils.PoiSearchClient
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The search box and result list of the address search pages: typing searches, a tap picks. */
class PoiSearchPage(
    private val scope: CoroutineScope,
    private val input: EditText,
    list: RecyclerView,
    private val cityCode: () -> String?,
    private val onPick: (SearchResultItem) -> Unit
) {
    private var job: Job? = null

    val adapter = object : BaseQuickAdapter<SearchResultItem, BaseViewHolder>(R.layout.poi_item_search_result) {
        override fun convert(helper: BaseViewHolder, item: SearchResultItem?) {
            helper.setText(R.id.poi_result_name, item?.name ?: "")
            helper.setText(R.id.poi_result_address, item?.address ?: "")
        }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        adapter.setOnItemClickListener { a, _, position -> (a.getItem(position) as? SearchResultItem)?.let(onPick) }
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = search(s?.toString() ?: "")
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun search(keyword: String) {
        job?.cancel()
        job = scope.launch {
            adapter.setNewData(PoiSearchClient.search(keyword, cityCode()).toMutableList())
        }
    }
}
