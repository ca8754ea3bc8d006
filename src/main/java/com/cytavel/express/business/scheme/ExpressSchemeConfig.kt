package com.cytavel.express.business.scheme

import com.cytavel.bundlelibrary.scheme.SchemeConfig

class ExpressSchemeConfig : SchemeConfig() {


    companion object {
        /**
         * Matched exactly, including case, against the path in createIntent.
         */
        const val PATH_SENDER_MATCH = "/express_sender_match"
        const val PATH_SENDER_DETAIL = "/express_sender_detail"
        const val PATH_THIRD_PAGE_HOME = "/express_third_pageHome"
    }
}
