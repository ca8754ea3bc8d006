package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.v2.data.SafeMap

/** The resolved values of one node: its style, text, condition and list, against the bound data. */
open class Template(private val viewModel: BaseViewModel) : BaseTemplate() {

    /** Resolves every expression of the node; widgets then read them with [resolve] / [getSafeMap]. */
    open fun prepareTemplate() {
        viewModel.style?.values()?.forEach { parseStringValue(it) }
        parseStringValue(viewModel.vIf)
        parseStringValue(viewModel.vFor)
        (viewModel as? TextViewModel)?.let { parseStringValue(it.text) }
    }

    /** Resolves [raw] now and gives its value. */
    fun resolve(raw: String?): SafeMap {
        if (raw.isNullOrBlank()) return getSafeMap(raw)
        parseStringValue(raw)
        return getSafeMap(raw)
    }
}
