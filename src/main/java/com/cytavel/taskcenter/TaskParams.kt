package com.cytavel.taskcenter

import java.io.Serializable

/** Which task card to load: the business ([bizType]) and the page of it ([pageType]) the card sits on. */
class TaskParams @JvmOverloads constructor(
    var bizType: String = "",
    var pageType: String = ""
) : Serializable {

    class Builder {
        private val params = TaskParams()

        fun bizType(bizType: String) = apply { params.bizType = bizType }

        fun pageType(pageType: String) = apply { params.pageType = pageType }

        fun build(): TaskParams = TaskParams(params.bizType, params.pageType)
    }
}
