/*
 * A FrameLayout that inflates a simple search-bar layout into itself and relays clicks on its back
 * image and its text field to each registered SearchBarBehaviorCallback, in the order they were
 * added. Callers add or remove callbacks, fill the field with setKeyword, and call expose to send
 * one exposure event that carries the keyword.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.databinding.HomepageSearchBarSimpleBinding

class SearchSimpleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    var viewBinding: HomepageSearchBarSimpleBinding? = null
    /**
     * A plain list: adding the same callback twice makes it fire twice per click, and remove drops
     * only its first occurrence.
     */
    var searchBarBehaviorCallbacks: MutableList<SearchBarBehaviorCallback>? = mutableListOf()

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // binding refers to them.
        viewBinding = HomepageSearchBarSimpleBinding.inflate(LayoutInflater.from(context), this, true)
        viewBinding?.imgBack?.setOnClickListener {
            searchBarBehaviorCallbacks?.forEach {
                it.onClickBack()
            }
        }
        viewBinding?.editSearch?.setOnClickListener {
            searchBarBehaviorCallbacks?.forEach {
                // The field's text is read when the click happens, so callbacks get whatever it
                // holds then, such as a keyword set earlier by setKeyword.
                it.onClickEditText(viewBinding?.editSearch?.text.toString())
            }
        }
    }

    fun addSearchBarBehaviorCallback(callback: SearchBarBehaviorCallback) {
        searchBarBehaviorCallbacks?.add(callback)
    }

    fun removeSearchBarBehaviorCallback(callback: SearchBarBehaviorCallback) {
        searchBarBehaviorCallbacks?.remove(callback)
    }

    fun setKeyword(keyword: String?) {
        viewBinding?.editSearch?.setText(keyword)
    }

    // 处理搜索框埋点
    fun expose(keyword: CharSequence?) {
        val event = ExposeEvent(
            "platform",
            "app_search_result",
            "result_search_box",
            "result_search_box",
            1
        )
        event.putBusinessInfo("search_history_content", keyword.toString())
        HiUBT.getInstance().track(event)
    }

    interface SearchBarBehaviorCallback {
        fun onClickEditText(text: CharSequence?)
        fun onClickBack()
    }
}
