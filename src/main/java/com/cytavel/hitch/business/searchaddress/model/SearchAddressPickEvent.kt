package com.cytavel.hitch.business.searchaddress.model

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** A place was tapped in the search list: the search page answers it. */
class SearchAddressPickEvent(val info: SearchHisInfo, val position: Int)
